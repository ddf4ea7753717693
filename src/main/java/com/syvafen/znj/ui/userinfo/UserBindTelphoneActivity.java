/*
 * Binds a phone number to the logged-in account in two steps. The code button validates the
 * number, starts a 61-second countdown and asks the server to send an SMS code; the title bar's
 * right button then sends uid, number and code to the bind endpoint. Each request reports to its
 * own NetHandler. A send failure stops the countdown. A bind success saves the number to
 * preferences and application state, closes the activities registered for finishing, and finishes
 * this one.
 */
package com.syvafen.znj.ui.userinfo;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.UserItem;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.logic.request.ForumHttpRequestUtil;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.NetHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定手机号码
 */
public class UserBindTelphoneActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText telphoneEditText = null;
	private EditText codeEditText = null;
	private Button codeButton = null;
	private View rightLayout;
	private String telphone = "";

	/**
	 * With a 1000 ms tick, the label shows whole seconds minus one; for example, 30500 ms left
	 * gives 30 - 1 = 29. onFinish restores the button.
	 */
	private CountDownTimer timer = new CountDownTimer(61000L, 1000L) {
		@Override
		public void onTick(long millisUntilFinished) {
			codeButton.setText(getString(R.string.ysh_get_validate_number_again)
					+ "(" + (millisUntilFinished / 1000 - 1) + ")");
		}

		@Override
		public void onFinish() {
			codeButton.setEnabled(true);
			codeButton.setText(getString(R.string.ysh_get_validate_number));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// Stopping the timer here keeps onTick and onFinish from writing to the button after
		// destroy.
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this,
				getString(R.string.ysh_bind_telphone), "绑定", false, false);
		rightLayout = findViewById(R.id.common_title_right);
		telphoneEditText = (EditText) findViewById(R.id.telphone_edittext);
		codeEditText = (EditText) findViewById(R.id.code_edittext);
		codeButton = (Button) findViewById(R.id.code_button);
	}

	@Override
	public void bindListener() {
		codeButton.setOnClickListener(this);
		rightLayout.setOnClickListener(this);
	}

	@Override
	public void getBundle() {
		if (getIntent().getExtras() != null) {
			try {
				// Any phone extra is only a starting value, since onClick replaces telphone with
				// the edit text content.
				telphone = getIntent().getExtras().getString("phone");
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void initAdapter() {
	}

	@Override
	public int getActivityLayout() {
		return R.layout.bind_telphone_activity;
	}

	@Override
	public void onClick(View v) {
		// Both inputs are read on every click, and the bind success handler later saves whatever
		// telphone holds at that point.
		telphone = telphoneEditText.getText().toString().trim();
		String code = codeEditText.getText().toString().trim();
		if (v == codeButton) {
			if (StringUtil.isEmpty(telphone)) {
				showToast(getString(R.string.ysh_telphone_empty));
			} else if (!Util.isPhone(telphone)) {

				showToast(getString(R.string.publish_info_phone_check_toast));
			} else {

				// The button is disabled and the countdown started before the request, so further
				// taps cannot send again until onFinish or a failure re-enables it.
				codeControl();
				showToast(getString(R.string.ysh_send_sms));

				Map<String, Object> reqMap = new HashMap<String, Object>();
				reqMap.put("mobile", telphone);
				reqMap.put("type", "sendbindingcode");

				ForumHttpRequestUtil.sendHttpPostRequest(this,
						"https://api.app.example/siteapp/users/sendmobile", reqMap,
						CommonResp.class, codeHandler);
			}
		}

		// Checked separately from the code-button branch because the title bar's right view is a
		// different view.
		if (v.getId() == R.id.common_title_right) {
			if (StringUtil.isEmpty(telphone)) {
				showToast(getString(R.string.ysh_telphone_empty));
			} else if (!Util.isPhone(telphone)) {
				showToast(getString(R.string.publish_info_phone_check_toast));
			} else if (StringUtil.isEmpty(code)) {
				showToast("请输入短信验证码");
			} else {
				ProgressUtil.showProgressDialog(this,
						getString(R.string.ysh_bind_mobile));
				// The login check params form the base map, which is extended with uid, number and
				// code.
				Map<String, Object> reqMap = LoginUtil.getCheckLoginParams();
				reqMap.put("uid", ZNJApplication.getInstance().uid);
				reqMap.put("mobile", telphone);
				reqMap.put("vcode", code);
				ForumHttpRequestUtil.sendHttpPostRequest(this,
						"https://api.app.example/siteapp/users/bindphone", reqMap, CommonResp.class,
						bindHandler);
			}
		}
	}

	/**
	 * 禁用验证码按钮并开始倒计时
	 */
	private void codeControl() {
		codeButton.setEnabled(false);
		timer.start();
	}

	/**
	 * Undoes codeControl at once; used when sending the code fails.
	 */
	private void cancelCodeControl() {
		timer.cancel();
		codeButton.setEnabled(true);
		codeButton.setText(getString(R.string.ysh_get_validate_number));
	}

	private NetHandler codeHandler = new NetHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			showToast(getString(R.string.ysh_codetophone));
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
			// Lets the user ask again immediately instead of waiting out the countdown.
			cancelCodeControl();
		}

	};

	private NetHandler bindHandler = new NetHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			// Closing the progress dialog before passing the message to NetHandler dismisses it on
			// success and failure alike.
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			showToast("绑定成功");
			// The number goes to the userinfo_preference file, the cached login item and the
			// application fields, so other screens see it as bound.
			SharedPreferences preferences = getSharedPreferences(
					"userinfo_preference", MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("phone", telphone);
			editor.commit();
			UserItem userItem = LoginUtil.getLoginInfo(mContext);
			userItem.setTelphone(telphone);
			ZNJApplication.getInstance().phone = telphone;
			ZNJApplication.getInstance().loginUserItem = userItem;
			ZNJApplication.getInstance().hasBind = true;
			// Closes activities registered through addFinishActivity, such as
			// UserChangephoneActivity, before this one finishes.
			ZNJApplication.getInstance().closedFinishActivity();
			finish();
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
		}
	};
}

/*
 * Resets a password using an SMS code. uid and phone arrive as intent extras through getBundle.
 * The user types the new password twice plus the code, and the title-bar save button checks them
 * in a fixed order before posting. Replies go to mHandler, which closes the progress dialog for
 * each message. On success it closes the screen; on failure it shows the server's message.
 */
package com.syvafen.znj.ui.userinfo.setup;

import android.annotation.SuppressLint;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.logic.request.ForumHttpRequestUtil;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.NetHandler;

import java.util.HashMap;

/**
 * @Description 通过手机验证码重置密码
 * @关键类 UserPswSearchBackActivity.java
 */
public class UserPswSearchBackActivity extends BaseActivity {
	private String uid, phone;
	private View titleRight;
	private EditText newPsw, confrimEditText, codeEditText;

	/**
	 * The same map is reused for every try, which is why initParamsMap clears it first so no old
	 * keys carry over.
	 */
	private HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
	@SuppressLint("HandlerLeak")
	private NetHandler mHandler = new NetHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed here, for every message, so it closes whether the request
			// succeeded or failed.
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
		}

		@Override
		public void onSuccess(Message msg) {
			// A reply counts as success only when its object is a CommonResp; none of its fields
			// are read.
			if (msg.obj != null && msg.obj instanceof CommonResp) {
				CommonResp obj = (CommonResp) msg.obj;
				showToast("密码重置成功");
				finish();
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
		}
	};

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "重置密码", "保存", false, false);
		titleRight = findViewById(R.id.common_title_right);
		newPsw = (EditText) findViewById(R.id.user_search_back_password);
		confrimEditText = (EditText) findViewById(R.id.user_search_back_confirm_password);
		codeEditText = (EditText) findViewById(R.id.user_search_back_code);
	}

	@Override
	public void bindListener() {
		titleRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String newPswStr = newPsw.getText().toString();
				String confirmStr = confrimEditText.getText().toString();
				String codeStr = codeEditText.getText().toString();
				// Checks stop at the first failure, in this order: empty, allowed characters,
				// length 6 to 20, confirmation empty, mismatch, code empty. For example, a
				// 5-character password shows the length error even when the confirmation is blank.
				// Nothing is trimmed here.
				if (StringUtil.isEmpty(newPswStr)) {
					Toast.makeText(mContext, "新密码不能为空", Toast.LENGTH_SHORT).show();
				} else if (!Util.isHasTChar(newPswStr)) {
					showToast("登录密码只能使用数字、英文或下划线哦！");
				} else if (newPswStr.length() < 6 || newPswStr.length() > 20) {
					showToast(getString(R.string.ysh_password_error));
				} else if (StringUtil.isEmpty(confirmStr)) {
					Toast.makeText(mContext, "请确认新密码", Toast.LENGTH_SHORT).show();
				} else if (!confirmStr.equals(newPswStr)) {
					showToast("两次密码输入不一致");
				} else if (StringUtil.isEmpty(codeStr)) {
					Toast.makeText(mContext, "验证码不能为空", Toast.LENGTH_SHORT).show();

				} else {
					ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
					sendRequest();
				}
			}
		});
	}

	protected void sendRequest() {
		initParamsMap();
		ForumHttpRequestUtil.sendHttpPostRequest(mContext, "https://uc.example-app.example/usercenter/user/resetpass",
				paramHashMap, CommonResp.class, mHandler);
	}

	private void initParamsMap() {
		paramHashMap.clear();
		// uid and phone come from getBundle. The password and code are sent exactly as typed, the
		// same text that was validated.
		paramHashMap.put("uid", uid);
		paramHashMap.put("mobile", phone);
		paramHashMap.put("password", newPsw.getText().toString());
		paramHashMap.put("vcode", codeEditText.getText().toString());

	}

	@Override
	public int getActivityLayout() {
		return R.layout.user_psw_search_back_activity;
	}

	@Override
	public void initAdapter() {
	}

	@Override
	public void getBundle() {
		// Both values are read from the launching intent's extras before the request can be built.
		uid = getIntent().getExtras().getString("uid");
		phone = getIntent().getExtras().getString("phone");
	}

}

/*
 * Validates the entered digits locally, then talks to the server through one of two request
 * chains. Modify mode first posts the old password to checkpaypwd and, only on success, posts the
 * new one to setPwd from checkHandler; the other modes post straight to setPwd or resetpwd. Both
 * chains end in setHandler, which reports the result and closes the screen with RESULT_OK on
 * success. newPwd is stored as a field because the second request is sent from a callback.
 */
package com.syvafen.znj.ui.userinfo.paypassword;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.NetHandler;

import java.util.HashMap;

/**
 * 设置支付密码 (6位数字, 输两遍).
 * 三种进入方式: 短信验证后设置 (extras vcode, mobile); 忘记密码验证后重置 (再加 forget = "forget");
 * 记得原密码时修改 (flag = true, 先校验原密码).
 */
public class PayPasswordSetActivity extends BaseActivity implements View.OnClickListener {

	private EditText oldEdit, newEdit, confirmEdit;
	private View oldLayout;
	private Button submitButton;

	/** 记得原密码的修改 */
	private boolean isModify;
	/** 忘记密码后的重置 */
	private boolean isForget;
	private String vcode, mobile;
	private String newPwd;

	@SuppressLint("HandlerLeak")
	private NetHandler checkHandler = new NetHandler(this) {
		@Override
		public void onSuccess(Message msg) {
			// The progress dialog opened in onClick stays up through this second request;
			// setHandler closes it.
			sendSetRequest("paymentPasswordApp/setPwd");
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			// checkHandler does not override handleMessage, so each failure path must close the
			// dialog itself.
			ProgressUtil.dismissProgressDialog();
			showToast(errMsg);
		}

		@Override
		public void netTimeout() {
			super.netTimeout();
			ProgressUtil.dismissProgressDialog();
		}

		@Override
		public void networkErr() {
			super.networkErr();
			ProgressUtil.dismissProgressDialog();
		}
	};

	@SuppressLint("HandlerLeak")
	private NetHandler setHandler = new NetHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			// Closing the dialog here covers every message this handler receives.
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
		}

		@Override
		public void onSuccess(Message msg) {
			showToast("支付密码设置成功");
			// RESULT_OK lets a caller that started this screen for a result know that a password
			// now exists.
			setResult(RESULT_OK);
			finish();
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
		}
	};

	@Override
	public void getBundle() {
		Intent intent = getIntent();
		isModify = intent.getBooleanExtra("flag", false);
		// Compared from the literal side, so a missing extra gives false instead of throwing.
		isForget = "forget".equals(intent.getStringExtra("forget"));
		vcode = intent.getStringExtra("vcode");
		mobile = intent.getStringExtra("mobile");
	}

	@Override
	public void initViews() {
		// Modify wins over forget when both extras are set.
		CommonTitleUtil.initCommonTitle(this, isModify ? "修改支付密码" : (isForget ? "重置支付密码" : "设置支付密码"), 0, false, true);
		oldLayout = findViewById(R.id.pay_pwd_set_old_layout);
		oldEdit = (EditText) findViewById(R.id.pay_pwd_set_old_input);
		newEdit = (EditText) findViewById(R.id.pay_pwd_set_new_input);
		confirmEdit = (EditText) findViewById(R.id.pay_pwd_set_confirm_input);
		submitButton = (Button) findViewById(R.id.pay_pwd_set_submit);
		oldLayout.setVisibility(isModify ? View.VISIBLE : View.GONE);
	}

	@Override
	public void initAdapter() {
	}

	@Override
	public void bindListener() {
		submitButton.setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.pay_password_set_activity;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.pay_pwd_set_submit) {
			return;
		}
		String oldPwd = oldEdit.getText().toString().trim();
		newPwd = newEdit.getText().toString().trim();
		String confirm = confirmEdit.getText().toString().trim();
		// Checks run in order and stop at the first failure. matches with \d{6} means exactly six
		// digits after trimming, so "12345" and "12345a" fail while " 123456 " passes.
		if (isModify && !oldPwd.matches("\\d{6}")) {
			showToast("请输入6位数字的原支付密码");
		} else if (!newPwd.matches("\\d{6}")) {
			showToast("支付密码为6位数字");
		} else if (!newPwd.equals(confirm)) {
			showToast("两次密码输入不一致");
		} else if (isModify) {
			ProgressUtil.showProgressDialog(this, getString(R.string.loading));
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("uid", ZNJApplication.getInstance().uid);
			map.put("paypwd", oldPwd);
			// The old password is verified before anything is changed; the new one is sent only
			// from checkHandler.onSuccess.
			HttpRequestUtil.sendHttpPostRequest(mContext, "paymentPasswordApp/checkpaypwd", map, CommonResp.class, checkHandler);
		} else {
			ProgressUtil.showProgressDialog(this, getString(R.string.loading));
			sendSetRequest(isForget ? "paymentPasswordApp/resetpwd" : "paymentPasswordApp/setPwd");
		}
	}

	private void sendSetRequest(String url) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", ZNJApplication.getInstance().uid);
		map.put("paypwd", newPwd);
		// Entry paths without an SMS code send only uid and the password; mobile goes along only
		// with a code.
		if (vcode != null) {
			map.put("vcode", vcode);
			map.put("mobile", mobile);
		}
		HttpRequestUtil.sendHttpPostRequest(mContext, url, map, CommonResp.class, setHandler);
	}
}

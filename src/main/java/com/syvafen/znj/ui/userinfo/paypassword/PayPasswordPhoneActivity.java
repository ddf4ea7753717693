/*
 * Verifies the user's bound phone by SMS code before the payment password is set or reset. On
 * every resume it asks the server whether the user has a bound phone. A bound number is stored in
 * shared preferences, the login item and the application, and it enables the code button; no
 * number disables the button and offers a dialog to bind one. The code button starts a 60-second
 * countdown and posts a send request. The next button posts the entered code for checking, and on
 * success opens PayPasswordSetActivity with the code, the mobile and, in the forget flow, a
 * "forget" marker.
 */
package com.syvafen.znj.ui.userinfo.paypassword;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.UserItem;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.logic.model.response.ContactUsResp;
import com.syvafen.znj.logic.request.ForumHttpRequestUtil;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.userinfo.UserBindTelphoneActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.NoticeDialogUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.VerifyCodeCount;
import com.syvafen.znj.widget.NetHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 输入手机号码界面
 * 
 */
public class PayPasswordPhoneActivity extends BaseActivity implements
		View.OnClickListener {
	// 手机显示控件
	private TextView mPhoneTextView;
	// 获取验证码
	private Button mGetVerificationButton;
	// 输入核对码
	private EditText mInputEdit;
	// 下一步
	private Button mNextButton;
	// 是否是忘记（记得）状态
	private boolean isForget = false;

	private VerifyCodeCount verifyCodeCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ZNJApplication.getInstance().addFinishActivity(this);
	}

	@Override
	public void initViews() {
		String title;
		if (isForget) {
			title = "忘记支付密码";
		} else {
			title = "支付密码设置";
		}
		CommonTitleUtil.initCommonTitle(this, title, null,
				false, true);
		mPhoneTextView = (TextView) findViewById(R.id.pay_pwd_phone_text);
		mGetVerificationButton = (Button) findViewById(R.id.pay_pwd_phone_get_verification_code);
		mInputEdit = (EditText) findViewById(R.id.pay_pwd_phone_verification_input);
		mNextButton = (Button) findViewById(R.id.pay_pwd_phone_next);
		// Counts down 60,000 ms in 1,000 ms ticks on the code button. The failure callbacks of
		// verifyCodeHandler call onFinish to end it early.
		verifyCodeCount = new VerifyCodeCount(60 * 1000, 1000,
				mGetVerificationButton);
		mPhoneTextView.setText(ZNJApplication.getInstance().phone);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning from the phone-binding screen re-checks the binding
		// and refreshes the shown number.
		sendPhoneCheck();
	}

	@Override
	public void bindListener() {
		mGetVerificationButton.setOnClickListener(this);
		mNextButton.setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.pay_password_phone_activity;
	}

	@Override
	public void initAdapter() {
	}

	@Override
	public void getBundle() {
		isForget = getIntent().getBooleanExtra("flag",
				false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_pwd_phone_get_verification_code: {// 发送验证码
			String phone = mPhoneTextView.getText().toString().trim();
			// With no phone shown, the button re-runs the binding check instead of sending a code.
			if (StringUtil.isEmpty(phone)) {
				sendPhoneCheck();
				break;
			}
			// The countdown starts before the request is posted; any failure reported to
			// verifyCodeHandler ends it.
			verifyCodeCount.start();
			Map<String, Object> reqMap = new HashMap<String, Object>();
			reqMap.put("mobile", phone);
			// The type separates forget-flow codes from set-flow codes, and the check request
			// below sends the same type for the same flow.
			if (isForget) {
				reqMap.put("type", "sendfindpaypwdcode");
			} else {
				reqMap.put("type", "sendpaypwdcode");
			}

			ForumHttpRequestUtil.sendHttpPostRequest(this,
					"https://app.service.example/siteapp/users/sendmobile",reqMap,
					CommonResp.class, verifyCodeHandler);
		}
			break;
		case R.id.pay_pwd_phone_next:// 下一步
			// An empty code shows a toast and sends nothing.
			if (TextUtils.isEmpty(mInputEdit.getText())) {
				showToast("请输入验证码");
				break;
			}
			ProgressUtil.showProgressDialog(PayPasswordPhoneActivity.this,
					getString(R.string.loading));
			Map<String, Object> reqMap = new HashMap<String, Object>();
			if (isForget) {
				reqMap.put("type", "sendfindpaypwdcode");
			} else {
				reqMap.put("type", "sendpaypwdcode");
			}
			reqMap.put("mobile", mPhoneTextView.getText().toString().trim());
			reqMap.put("vcode", mInputEdit.getText().toString().trim());
			ForumHttpRequestUtil.sendHttpPostRequest(PayPasswordPhoneActivity.this,"https://app.service.example/siteapp/users/checkVerify", reqMap,
					CommonResp.class, verifyHandler);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取验证码响应
	 */
	@SuppressLint("HandlerLeak")
	private NetHandler verifyCodeHandler = new NetHandler(this) {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
		}

		@Override
		public void onSuccess(Message msg) {
			showToast(getString(R.string.ysh_codetophone));
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
			// Each failure path calls onFinish on the countdown rather than letting the full 60
			// seconds run.
			verifyCodeCount.onFinish();
		}

		@Override
		public void netTimeout() {
			verifyCodeCount.onFinish();
		}

		@Override
		public void networkErr() {
			verifyCodeCount.onFinish();
		}

		@Override
		public void otherErr() {
			verifyCodeCount.onFinish();
		}
	};

	/**
	 * 验证码请求响应
	 */
	private NetHandler verifyHandler = new NetHandler(this) {

		@Override
		public void handleMessage(android.os.Message msg) {
			// The progress dialog opened by the next click is dismissed before the base class
			// handles the message, so it closes on success and on failure alike.
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			showToast("验证成功");
			Intent intent = new Intent(PayPasswordPhoneActivity.this.mContext,
					PayPasswordSetActivity.class);
			// The "forget" extra is added only in the forget flow, while vcode and mobile are
			// always passed on.
			if (isForget) {
				intent.putExtra("forget", "forget");
			}
			intent.putExtra("vcode", mInputEdit.getText().toString().trim());
			intent.putExtra("mobile", mPhoneTextView.getText().toString()
					.trim());
			PayPasswordPhoneActivity.this.mContext
					.startActivity(intent);
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
		}
	};

	/**
	 * 检查手机是否已绑定
	 */
	private NetHandler hasBindHandler = new NetHandler(this) {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			// The response context holds the bound number; an empty value or "0" means no phone is
			// bound.
			if (msg.obj != null && msg.obj instanceof ContactUsResp) {
				ContactUsResp resp = (ContactUsResp) msg.obj;
				String bindString = resp.getContext();
				if (!StringUtil.isEmpty(bindString)
						&& !"0".equals(bindString)) {
					// Mode 0 is MODE_PRIVATE. The number is written to the "phone" key, the cached
					// login item and the application fields, so all three agree.
					SharedPreferences usersp = getSharedPreferences(
							"userinfo_preference", 0);
					SharedPreferences.Editor editor = usersp.edit();
					editor.putString("phone", bindString);
					editor.commit();
					UserItem userItem = LoginUtil.getLoginInfo(mContext);
					userItem.setTelphone(bindString);
					ZNJApplication.getInstance().phone = bindString;
					ZNJApplication.getInstance().loginUserItem = userItem;
					ZNJApplication.getInstance().hasBind = true;
					mPhoneTextView.setText(ZNJApplication.getInstance().phone);
					mGetVerificationButton.setEnabled(true);
					mGetVerificationButton
							.setBackgroundResource(R.drawable.common_new_red_corner_bg_160);
				} else {
					// With no bound phone, the code button is disabled and greyed. The dialog's
					// button opens UserBindTelphoneActivity, and onResume re-checks on return.
					mGetVerificationButton.setEnabled(false);
					mGetVerificationButton
							.setBackgroundResource(R.drawable.common_new_red_corner_gray_bg);
					ZNJApplication.getInstance().hasBind = false;
					NoticeDialogUtil.showNoticeDialog(
							PayPasswordPhoneActivity.this, "您还未绑定手机，请先绑定手机。", "去绑定",
							true, new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									startActivity(new Intent(mContext,
											UserBindTelphoneActivity.class));
								}
							});
				}
			}
		}

		// A failed binding check is ignored, leaving the button state unchanged.
		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {

		}
	};

	private void sendPhoneCheck() {
		Map<String, Object> reqMap = new HashMap<String, Object>();
		// The check is keyed by the application's current uid and is sent through HttpRequestUtil
		// with a relative path, unlike the two code requests.
		reqMap.put("uid", ZNJApplication.getInstance().uid);
		HttpRequestUtil.sendHttpPostRequest(mContext,
				"users/hasbindphone", reqMap, ContactUsResp.class,
				hasBindHandler);
	}
}

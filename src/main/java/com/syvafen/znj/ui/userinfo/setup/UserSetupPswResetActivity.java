/*
 * Changes the logged-in user's password. The screen shows the current username and takes old, new
 * and confirm fields. The save button validates them in order before posting uid, old and new
 * password. On success, mHandler stores the trimmed new password in shared preferences under
 * "loginpassword" and closes the screen. On failure it shows the server's message. The progress
 * dialog is closed for every reply.
 */
package com.syvafen.znj.ui.userinfo.setup;

import android.annotation.SuppressLint;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.logic.request.ForumHttpRequestUtil;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.SharedPreferencesUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.NetHandler;

import java.util.HashMap;

/**
 * @Description 密码修改
 * @关键类 UserSetupPswResetActivity.java
 */
public class UserSetupPswResetActivity extends BaseActivity {
	private TextView loginName;
	private EditText oldPsw, newPsw, confirmPsw;
	private View titleRight;

	/**
	 * The map is never cleared, but every request puts the same three keys, so each value
	 * overwrites the previous one.
	 */
	private HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
	@SuppressLint("HandlerLeak")
	private NetHandler mHandler = new NetHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
		}

		@Override
		public void onSuccess(Message msg) {
			if (msg.obj != null && msg.obj instanceof CommonResp) {
				// The field is read when the reply arrives, so whatever it holds at that moment is
				// what gets saved.
				SharedPreferencesUtil.saveSharedPreferences(mContext, "loginpassword", newPsw.getText().toString()
						.trim());
				showToast("修改成功");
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
		CommonTitleUtil.initCommonTitle(this, "密码修改", "保存", false, false);
		titleRight = findViewById(R.id.common_title_right);
		loginName = (TextView) findViewById(R.id.user_setup_pswreset_loginname);
		oldPsw = (EditText) findViewById(R.id.user_setup_oldpsw);
		newPsw = (EditText) findViewById(R.id.user_setup_newpsw);
		confirmPsw = (EditText) findViewById(R.id.user_setup_confirm_psw);
		loginName.setText(ZNJApplication.getInstance().username);
	}

	@Override
	public void bindListener() {
		// The hint is cleared on any focus change, whether gaining or losing focus, and is never
		// restored.
		newPsw.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				newPsw.setHint("");
			}
		});
		titleRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// newPswStr is not trimmed, but the other two fields are. So the character and
				// length checks see the text as typed, while the mismatch check and the request
				// use the trimmed text. For example, "abc123 " is 7 characters for the length
				// check but is sent as "abc123".
				String newPswStr = newPsw.getText().toString();
				String confirmPswStr = confirmPsw.getText().toString().trim();
				String oldPsdStr = oldPsw.getText().toString().trim();
				// The first failing check shows its message and stops. The order is: old empty,
				// new empty, allowed characters, confirm empty, new length 6 to 20, confirm length
				// 6 to 20, old equals new, then mismatch.
				if (StringUtil.isEmpty(oldPsdStr)) {
					Toast.makeText(mContext, "旧密码不能为空", Toast.LENGTH_SHORT).show();
				} else if (StringUtil.isEmpty(newPswStr)) {
					Toast.makeText(mContext, "新密码不能为空", Toast.LENGTH_SHORT).show();
				} else if (!Util.isHasTChar(newPswStr)) {
					showToast("登录密码只能使用数字、英文或下划线哦！");
				} else if (StringUtil.isEmpty(confirmPswStr)) {
					Toast.makeText(mContext, "确认密码不能为空", Toast.LENGTH_SHORT).show();
				} else if (newPswStr.length() < 6 || newPswStr.length() > 20) {
					showToast(getString(R.string.ysh_password_error));
				} else if (confirmPswStr.length() < 6 || confirmPswStr.length() > 20) {
					showToast(getString(R.string.ysh_sure_password_error));
				} else if (oldPsdStr.equals(newPswStr)) {
					showToast(getString(R.string.ysh_sure_old_pwd_eq_new_pwd));
				} else if (!newPsw.getText().toString().trim().equals(confirmPsw.getText().toString().trim())) {
					Toast.makeText(mContext, "新密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
				} else {
					ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
					sendRequest();
				}
			}
		});
	}

	protected void sendRequest() {
		initParamsMap();
		ForumHttpRequestUtil.sendHttpPostRequest(mContext, "https://uc.example-app.example/usercenter/user/editpass",
				paramHashMap, CommonResp.class, mHandler);
	}

	private void initParamsMap() {
		// uid comes from the application instance, not from an intent extra.
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		paramHashMap.put("oldpassword", oldPsw.getText().toString().trim());
		paramHashMap.put("newpassword", newPsw.getText().toString().trim());
	}

	@Override
	public int getActivityLayout() {
		return R.layout.user_setup_psw_reset_activity;
	}

	@Override
	public void initAdapter() {
	}

	@Override
	public void getBundle() {
	}

}

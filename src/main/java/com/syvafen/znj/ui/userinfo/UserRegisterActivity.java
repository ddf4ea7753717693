/*
 * Collects the username, password, confirmation and optional invitation value for a phone number
 * and verification code that arrive in the Intent, and checks them locally before any request is
 * sent. A passing form starts a chain of requests: register, then log in with the phone number as
 * login name, then fetch user info, and finally loginSuccess. loginSuccess saves state, fires
 * follow-up requests, may open gesture-password setup, and finishes the activity. Each step is
 * started from the previous handler's onSuccess. The handlers rely on telphoneString, passString
 * and userItem, which are set earlier in the chain.
 */
package com.syvafen.znj.ui.userinfo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.UserItem;
import com.syvafen.znj.logic.model.response.ContactUsResp;
import com.syvafen.znj.logic.model.response.HasSignInResp;
import com.syvafen.znj.logic.model.response.LoginResp;
import com.syvafen.znj.logic.model.response.RegisterResp;
import com.syvafen.znj.logic.request.ForumHttpRequestUtil;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.broadcast.GalnefenVideoManager;
import com.syvafen.znj.ui.gesture.GesturePasswordActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.JsonUtils;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.SharedPreferencesUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.NetHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Second registration step, opened by UserRegisterFirstActivity with "mobile" and "vcode" extras.
 */
@SuppressLint("ShowToast")
public class UserRegisterActivity extends BaseActivity implements View.OnClickListener {

	/**同意注册协议复对框(手机版)**/
	private CheckBox agreeByPhone;

	/**注册协议(手机版)**/
	private TextView protocolByPhone;
	/**注册按钮(手机版)**/
	private Button registerByPhone;
	/**输入密码框(手机版)**/
	private EditText inputPswByPhone;
	/**输入重复密码框(手机版)**/
	private EditText inputPswAgainByPhone;
	/**输入用户名框**/
	private EditText inputUsername;

	/**
	 * Set from the password field on each submit click. After registration it is read back to log
	 * in, and loginSuccess stores it under "loginpassword".
	 */
	private String passString;// 输入密码的内容

	/**邀请码输入框**/
	private EditText registerTelEt = null;
	/**邀请码**/
	private String telString = null;
	/**手机号码**/
	private String telphoneString;
	/**验证码**/
	private String codeString;
	/**用户名**/
	private String usernameString;

	/**
	 * Filled only by userInfoHandler, and only when the uid is non-empty. loginSuccess
	 * dereferences it, so it must be set before that method runs.
	 */
	private UserItem userItem;

	@SuppressLint("HandlerLeak")
	private NetHandler registerHandler = new NetHandler(this) {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs after NetHandler's dispatch, so it follows onSuccess or onFailed.
			ProgressUtil.dismissProgressDialog();
		};

		@Override
		public void onSuccess(Message msg) {
			if(msg.obj != null && msg.obj instanceof RegisterResp) {
				// Both values come from getBundle and onClick. If either is empty, registration
				// succeeds but no login is attempted and the screen stays open.
				if (!StringUtil.isEmpty(telphoneString)&&!StringUtil.isEmpty(passString)) {
					toLogin(telphoneString, passString);
				}
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
		}
	};

	/**
	 * Handles the phone-binding check. The response context holds either a bound phone number or
	 * "0", and only a non-empty value other than "0" counts as bound. Failures are ignored, which
	 * leaves hasBind unchanged.
	 */
	private NetHandler hasBindHandler = new NetHandler(this) {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		};

		@Override
		public void onSuccess(Message msg) {
			if (msg.obj != null && msg.obj instanceof ContactUsResp) {
				ContactUsResp resp = (ContactUsResp) msg.obj;
				String bindString = resp.getContext();
				if (!StringUtil.isEmpty(bindString) && !"0".equals(bindString)) {
					// The bound number is written to the "userinfo_preference" file and to the
					// cached login item, so later reads of either source see it.
					SharedPreferences preferences = getSharedPreferences("userinfo_preference", MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("phone", bindString);
					editor.commit();
					UserItem userItem = LoginUtil.getLoginInfo(mContext);
					userItem.setTelphone(bindString);
					ZNJApplication.getInstance().phone = bindString;
					ZNJApplication.getInstance().loginUserItem = userItem;
					ZNJApplication.getInstance().hasBind = true;
				} else {
					ZNJApplication.getInstance().hasBind = false;
				}
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
		}

	};

	@SuppressLint("HandlerLeak")
	private Handler hasSignInHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1000:
					if (msg.obj != null && msg.obj instanceof HasSignInResp) {
						HasSignInResp resp = (HasSignInResp) msg.obj;
						String hasSignIn = resp.hasSignIn;
						if ("1".equals(hasSignIn)) {
							ZNJApplication.getInstance().hasSignIn = true;
						}
					}
					break;

				default:
					break;
			}
		};
	};


	/** 登录方式**/
	private int loginType = 0;

	@SuppressLint("HandlerLeak")
	private NetHandler loginHandler = new NetHandler(this) {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		};

		@Override
		public void onSuccess(Message msg) {
			if(msg.obj != null && msg.obj instanceof LoginResp) {
				sendUserInfoRequest();
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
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

		@Override
		public void otherErr() {
			super.otherErr();
			ProgressUtil.dismissProgressDialog();
		}
	};

	@SuppressLint("HandlerLeak")
	private NetHandler userInfoHandler = new NetHandler(this) {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
		}

		@Override
		public void onSuccess(Message msg) {
			if(msg.obj != null && msg.obj instanceof LoginResp) {
				LoginResp resp = (LoginResp) msg.obj;

				userItem = resp.getUserItem();
				if (userItem != null && !StringUtil.isEmpty(userItem.getUid())) {
					//登录Butel直播
					GalnefenVideoManager.getInstance().reloginGalnefenTopic(userItem, UserRegisterActivity.this);
					loginSuccess();
				}
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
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

		@Override
		public void otherErr() {
			super.otherErr();
			ProgressUtil.dismissProgressDialog();
		}
	};

	/**
	 * @category 判断用户是否绑定手机号
	 */
	private void sendhasBindRequest() {
		Map<String, Object> reqMap = new HashMap<String, Object>();
		// The uid is read from the application object at send time.
		reqMap.put("uid", ZNJApplication.getInstance().uid);
		HttpRequestUtil.sendHttpPostRequest(mContext, "users/hasbindphone", reqMap,
				ContactUsResp.class,
				hasBindHandler);
	}


	/**
	 * @category 判断用户是否签到过
	 */
	private void sendHasSignInRequest() {
		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("uid", ZNJApplication.getInstance().uid);
		HttpRequestUtil.sendHttpPostRequest(mContext, "ecsQianDao/hasreg",
				reqMap,
				HasSignInResp.class,
				hasSignInHandler);
	}


	/**
	 * Opens gesture-password setup only when the stored page flag is not "4" and no gesture
	 * password has been saved yet. In any other case it does nothing.
	 */
	private void startGesturePwdActivity() {
		String isShowGesturePage = SharedPreferencesUtil.getData(mContext, "gesture.pwd.input.page.key");
		if (!"4".equals(isShowGesturePage)) {
			Intent intent = new Intent(UserRegisterActivity.this, GesturePasswordActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP drops activities above an existing GesturePasswordActivity
			// instance instead of stacking a new one.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			String gesturPwd = SharedPreferencesUtil.getGesturePassword(mContext);
			if (TextUtils.isEmpty(gesturPwd)) {
				intent.putExtra("intent.gesture.pwd.key", GesturePasswordActivity.GESTURE_PWD_TYPE_SET);
				startActivity(intent);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}



	public void initViews() {
		// Binds the title and fields of R.layout.user_register_activity. It must run before
		// bindListener and onClick, which dereference these views.
		CommonTitleUtil.initCommonTitle(this, "注册", 0, false, false);
	
		inputPswByPhone = (EditText) findViewById(R.id.input_psw_byPhone);
		inputPswAgainByPhone = (EditText) findViewById(R.id.input_pswagain_byPhone);
	
		inputUsername = (EditText) findViewById(R.id.input_username_edittext);
	
		agreeByPhone = (CheckBox) findViewById(R.id.agree_byPhone);
		protocolByPhone = (TextView) findViewById(R.id.maomao_protocol);
		registerByPhone = (Button) findViewById(R.id.register_submit_byPhone);
		registerTelEt = (EditText) findViewById(R.id.register_tel_et);
	
		//用户名输入监听
		inputUsername.addTextChangedListener(new TextWatcher() {
	
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The filter output is compared with the current text. setText re-enters this
				// watcher, but the second pass finds no change and stops, so there is no loop. The
				// cursor is then moved to the end of the filtered text.
				String editable = inputUsername.getText().toString();
				String str = Util.StringFilter2(editable);
				if (!editable.equals(str)) {
					inputUsername.setText(str);
					inputUsername.setSelection(str.length());
				}
			}
	
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	
			}
	
			@Override
			public void afterTextChanged(Editable s) {
	
			}
		});
	}

	@Override
	public void bindListener() {
		protocolByPhone.setOnClickListener(this);
		registerByPhone.setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.user_register_activity;
	}

	@Override
	public void initAdapter() {

	}

	@Override
	public void getBundle() {
		// These extras come from the previous step's verify success. onClick rejects an empty or
		// malformed phone number or an empty code before anything is sent.
		telphoneString = getIntent().getStringExtra("mobile");
		codeString = getIntent().getStringExtra("vcode");
	}

	/*** 调用用户中心注册接口*/
	private void toRegist() {
		// invitation_code is added only when the field is non-empty. The other keys are always
		// sent with the constant values shown.
		HashMap<String,Object> paramHashMap = new HashMap<String,Object>();
		paramHashMap.put("rtype", 0);
		paramHashMap.put("mobile", telphoneString);
		paramHashMap.put("vcode", codeString);
		paramHashMap.put("username", usernameString);
		if (!TextUtils.isEmpty(telString)) {
			paramHashMap.put("invitation_code", telString);
		}
		paramHashMap.put("password", passString);
		paramHashMap.put("deviceType", "2");
		paramHashMap.put("appType", "80");

		// The dialog is non-cancelable, and registerHandler dismisses it.
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading), false);
		String url = "https://uc.account-service.example/usercenter/user/register";
		ForumHttpRequestUtil.sendHttpPostRequest(mContext, url, paramHashMap,RegisterResp.class, registerHandler);
	}

	/**
	 * 登录接口
	 * @param loginname 用户名
	 * @param password 密码
	 */
	private void toLogin(String loginname, String password) {
		// The phone number is passed as loginname. logintype is sent as the loginType field value,
		// which is 0 in this class.
		HashMap<String,Object> paramHashMap = new HashMap<String,Object>();
		paramHashMap.put("logintype", loginType);
		paramHashMap.put("loginname", loginname);
		paramHashMap.put("password", password);

		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading), false);
		String url = "https://uc.account-service.example/usercenter/user/login";
		ForumHttpRequestUtil.sendHttpPostRequest(mContext, url, paramHashMap,
				LoginResp.class,
				loginHandler);
	}

	/**
	 * 获取用户信息，抽离出数据保存在本地
	 */
	private void sendUserInfoRequest() {
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading), false);
		// Sends no parameters; the response is parsed as LoginResp and must carry a uid to
		// continue.
		HttpRequestUtil.sendHttpPostRequest(mContext, "users/findUserInfoById", null,
				LoginResp.class,
				userInfoHandler);
	}

	private void loginSuccess() {
		// Runs only from userInfoHandler with a non-null userItem that has a uid. It saves
		// credentials, sets the push alias to the uid, and persists the login item. It then closes
		// activities registered for finishing, sends the sign-in, extra-info and binding requests,
		// and stores the cookie list as JSON. Finally it clears the gesture error entry, possibly
		// opens gesture setup, and finishes.
		showToast("登录成功");


		SharedPreferencesUtil.saveSharedPreferences(mContext, "loginname",telphoneString);
		SharedPreferencesUtil.saveSharedPreferences(mContext, "loginpassword",passString);

		//友盟设置alias
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.setAlias(userItem.getUid(), "zailoudiPush");


		LoginUtil.saveLoginInfo(mContext, null, null, userItem);
		hideSoftInputFromWindow(inputUsername);
		// Closes activities added through addFinishActivity, which includes
		// UserRegisterFirstActivity.
		ZNJApplication.getInstance().closedFinishActivity();
		sendHasSignInRequest();

		setResult(RESULT_OK);

		LoginUtil loginUtil = new LoginUtil();
		loginUtil.sendUserInfoExtraRequest(mContext);
		sendhasBindRequest();
		// The application's cookie list is serialized to JSON and stored under
		// "sp_key_login_cookie".
		String cookieStr = JsonUtils.listToJson(ZNJApplication.getInstance().cookieList);
		SharedPreferencesUtil.saveSharedPreferences(mContext,
				"sp_key_login_cookie", cookieStr);
		SharedPreferencesUtil.saveSharedPreferences(mContext, "znj.getsture.pwd.type.input.error", "");

		// 登录成功后，设置手势密码
		startGesturePwdActivity();
		// Runs after startGesturePwdActivity, so gesture setup, when started, is launched before
		// this screen closes.
		finish();
	}

	public void onClick(View v) {
		// Checks run in order, and the first failure shows its toast and breaks, so only one
		// message appears per click. The username is checked for 2 to 15 characters with no
		// spaces. The password is checked against Util.isHasTChar and for 6 to 20 characters, and
		// must match the trimmed confirmation. Then come isCheck and the agreement box. Only when
		// every check passes is toRegist called.
		switch (v.getId()) {
			case R.id.register_submit_byPhone://完成
				usernameString = inputUsername.getText().toString();
				passString = inputPswByPhone.getText().toString();
				String passAgainString = inputPswAgainByPhone.getText().toString().trim();
				telString = registerTelEt.getText().toString().trim();
				if (StringUtil.isEmpty(telphoneString)) {
					showToast(getString(R.string.ysh_telphone_empty));
					break;
				}
			
				if (!Util.isPhone(telphoneString)) {
					showToast(getString(R.string.publish_info_phone_check_toast));
					break;
				}

				if (StringUtil.isEmpty(codeString)) {
					showToast("请输入手机验证码");
					break;
				}
		
				if (StringUtil.isEmpty(usernameString)) {
					showToast("请输入用户名");
					break;
				}
		
				// Length counts UTF-16 chars. "ab" passes, while "a" or a 16-character name is
				// rejected.
				if (usernameString.length()<2 || usernameString.length()>15) {
					showToast("用户名长度为2-15字符");
					break;
				}
		
				int j1 = usernameString.indexOf(" ");
				if (j1 >= 0) {
					showToast("用户名中不能含有空格");
					break;
				}
		
				if (StringUtil.isEmpty(passString)) {
					showToast("请输入密码");
					break;
				}
		
				if (!Util.isHasTChar(passString)) {
					showToast("登录密码只能使用数字、英文或下划线哦！");
					break;
				}
		
				if (passString.length()<6 || passString.length()>20) {
					showToast("密码必须是6-20位的字符串");
					break;
				}
		
				if (StringUtil.isEmpty(passAgainString)) {
					showToast("请输入确认密码");
					break;
				}
		
				if (!passString.equals(passAgainString)) {
					showToast("两次输入的密码不一致！");
					break;
				}
		
				if (!isCheck()) {
					showToast("手机号或邀请码有误，请重新输入");
					break;
				}

				if(!agreeByPhone.isChecked()){
					showToast("请勾选注册协议");
					break;
				}

				toRegist();
				break;
		
			// Opens the agreement screen only; it does not change the checkbox.
			case R.id.maomao_protocol://注册协议
				Intent intent = new Intent(mContext,UserAgreementActivity.class);
				startActivity(intent);
			
				break;
		
		}
	}

	/**
     * 检测邀请码或邀请人手机号格式是否正确，未填写时视为通过
     */
	private boolean isCheck() {
		// An empty field passes. "000" fails. An 11-character value passes only if
		// Util.isPhoneNumber accepts it. Any 3-character value passes. Anything else fails. For
		// example, "12345" (length 5) fails, and an 11-character value rejected by isPhoneNumber
		// falls to the length-3 test and also fails.
		boolean isTrue = true;

		if (!StringUtil.isEmpty(telString)) {
			//判断是手机号还是邀请码
			if ("000".equals(telString)) { // 此邀请码无效

				isTrue = false;

			} else if (telString.length() == 11
					&& Util.isPhoneNumber(telString)) { // 手机号

			} else if (telString.length() == 3) { // 邀请码

			} else { //输入错误
				isTrue = false;
			}
		}

		return isTrue;

	}
}

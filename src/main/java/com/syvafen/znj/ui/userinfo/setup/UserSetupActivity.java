/*
 * Builds the account-and-settings screen and routes each row to its target page, to a popup, or to
 * a server request. initViews looks up the views, bindListener wires them to onClick and the two
 * switches, and onResume reloads the switch states from preferences and fires the pay-password and
 * real-name queries. Those queries' handlers fill hasPayPassword and hasAuthNameCode, which
 * onClick later reads to choose a destination. The version check runs updateHandler, then
 * dealVersionUpdate, updateDialog and downClient, whose worker thread reports through
 * downClientHandler. The static logout helpers can be called with any Context.
 */
package com.syvafen.znj.ui.userinfo.setup;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.message.PushAgent;
import com.umeng.message.proguard.k;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.global.GlobalConstant;
import com.syvafen.znj.logic.global.GlobalVariable;
import com.syvafen.znj.logic.model.UserItem;
import com.syvafen.znj.logic.model.VersionItem;
import com.syvafen.znj.logic.model.response.AuthRealNameResp;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.logic.model.response.LoginResp;
import com.syvafen.znj.logic.model.response.VersionResp;
import com.syvafen.znj.logic.request.DownClientApkRequest;
import com.syvafen.znj.logic.request.ForumHttpRequestUtil;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.gesture.GesturePasswordActivity;
import com.syvafen.znj.ui.home.SearchMenuActivity;
import com.syvafen.znj.ui.refund.AuthRealNameActivity;
import com.syvafen.znj.ui.refund.AuthRealResultActivity;
import com.syvafen.znj.ui.userinfo.UserBindTelphoneActivity;
import com.syvafen.znj.ui.userinfo.UserChangephoneActivity;
import com.syvafen.znj.ui.userinfo.UserInfoUtil;
import com.syvafen.znj.ui.userinfo.paypassword.PayPasswordModifyActivity;
import com.syvafen.znj.ui.userinfo.paypassword.PayPasswordPhoneActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.FileHelper;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.LogX;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.NoticeDialogUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.ServiceUtil;
import com.syvafen.znj.util.SharedPreferencesUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.CommonDialog;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.SettingGesturPwdWindow;
import com.syvafen.znj.widget.SettingSlipButton;
import com.syvafen.znj.widget.TitlePopupWindow;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 设置
 */
public class UserSetupActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 设置开关
	 */
	private SettingSlipButton newsPush,useMobileData;
	/**
	 * 手势密码
	 */
	private View gesturePsw;

	/**
	 * 手势密码相关的
	 */
	private SettingGesturPwdWindow gesturePwdWindowGender = null;
	/**
	 * 清除缓存的弹窗
	 */
	private SettingGesturPwdWindow popWindowClearCache;
	/**
	 * 清除缓存
	 */
	private View clearCache;

	/**
	 * 版本检查
	 */
	private View versionCheck;

	/**
	 * Reassigned on every onResume to the "setting_prefence" file, the same file the push switch
	 * listener writes to.
	 */
	private SharedPreferences sharedPreferences;

	/**
	 * 更新进度条
	 */
	public static final int UPDATE_PROGRESSBAR = 1001;
	/**
	 * Created only by downClient, so it stays null until the first download; the
	 * UPDATE_PROGRESSBAR branch of downClientHandler uses it directly, so those messages must come
	 * after downClient.
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * Built in initViews: its search item opens SearchMenuActivity at position 0, and its home
	 * item finishes this screen.
	 */
	private TitlePopupWindow popupWindow;
	private String[] syncArray;
	/**
	 * 版权说明
	 */
	private View copyrightNotice;
	/**
	 * 意见反馈
	 */
	private View feedbackView;
	/**
	 * 当前版本
	 */
	private TextView currentVersion;
	/**
	 * 重置密码
	 */
	private View pswResetting;
	/**
	 * 安全退出
	 */
	private View quit;

	/**
	 * No case in onClick names this view's id, so a click on it takes the default branch.
	 */
	private View titleRightView;

	/**
	 * 支付密码
	 */
	private View mPayPassword;
	/**
	 * Label shown when the pay-password query fails and hidden when it succeeds.
	 */
	private TextView noPayPassword;

	/**
	 * 关于Button
	 */
	private View mAboutView;
	/**
	 * 绑定手机号
	 */
	private View mBindView;

	/**
	 * -1表示未获取到值和接口出错 0 表示设置过密码 1 表示未设置密码
	 */
    private int hasPayPassword = -1;

	private boolean request_finished = false;

	/**
	 * Real-name state read by onClick: "-1" until authHandler answers, "0" unverified, "1"
	 * verified, the server error code on failure, or "1001" after a timeout, network or other
	 * error.
	 */
	private String hasAuthNameCode = "-1";
	/**
	 * Looks up every view that bindListener and onResume use, so those must run after this method
	 * or they touch null fields.
	 */
	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "账号管理&设置", null, false, true);
		titleRightView = findViewById(R.id.common_title_right);
		pswResetting = findViewById(R.id.user_setup_psw_resetting_layout);
		gesturePsw = findViewById(R.id.user_setup_gesture_psw_layout);
		clearCache = findViewById(R.id.user_setup_clear_cache_layout);
		versionCheck = findViewById(R.id.user_setup_version_check_layout);
		copyrightNotice = findViewById(R.id.user_setup_copyright_layout);
		feedbackView = findViewById(R.id.user_feedback_layout);
		currentVersion = (TextView) findViewById(R.id.user_setup_current_version);
		newsPush = (SettingSlipButton) findViewById(R.id.user_setup_news_slip_button);
		useMobileData = (SettingSlipButton) findViewById(R.id.user_setup_use_mobiledata_slip_button);
		quit = findViewById(R.id.layout_user_setup_quit);
		// Version name from GlobalVariable, the same source whose versionCode dealVersionUpdate
		// compares against.
		currentVersion.setText("当前版本: " + GlobalVariable.versionName);
		
		noPayPassword = (TextView) findViewById(R.id.user_setup_pay_psw_status);
		mPayPassword = findViewById(R.id.user_setup_pay_psw_layout);
		mBindView = findViewById(R.id.user_setup_bind_layout);
		mAboutView = findViewById(R.id.user_about_layout);
		vNameAuthLayout = findViewById(R.id.user_setup_auth_layout);
		vNameAuthStatus = findViewById(R.id.user_setup_auth_status);
		
		popupWindow = new TitlePopupWindow(mContext,new TitlePopupWindow.onViewClickListener() {
			@Override
			public void onSearchViewClick() {
				Intent intent = new Intent(mContext, SearchMenuActivity.class);
				intent.putExtra("position", 0);
				startActivity(intent);
			}
			@Override
			public void onMineViewClick() {
			}
			@Override
			public void onHomeViewClick() {
				// Home just finishes this activity, returning to whatever is beneath it in the
				// back stack.
				finish();
			}
		});
	}

	/**
	 * 实名认证入口
	 */
	private View vNameAuthLayout;
	/**
	 * 实名认证状态
	 */
	private View vNameAuthStatus;
	/**
	 * Sends every clickable row to onClick and gives the two switches their own listeners, which
	 * save the new state as soon as it changes; onResume reads the same keys back.
	 */
	@Override
	public void bindListener() {
		pswResetting.setOnClickListener(this);
		titleRightView.setOnClickListener(this);
		gesturePsw.setOnClickListener(this);
		clearCache.setOnClickListener(this);
		versionCheck.setOnClickListener(this);
		copyrightNotice.setOnClickListener(this);
		feedbackView.setOnClickListener(this);
		quit.setOnClickListener(this);
		mPayPassword.setOnClickListener(this);
		mBindView.setOnClickListener(this);
		mAboutView.setOnClickListener(this);
		//保存是否开启数据网络
		useMobileData.SetOnChangedListener(new SettingSlipButton.OnChangedListener() {
			@Override
			public void OnChanged(boolean CheckState) {
				if (CheckState) {
					SharedPreferencesUtil.saveSharedPreferences(mContext, "sp_key_open_mobile_network",
							"yes");
				} else {
					// Turning mobile data off also calls ServiceUtil.startService(1); turning it
					// on only saves "yes".
					SharedPreferencesUtil.saveSharedPreferences(mContext, "sp_key_open_mobile_network",
							"no");
					ServiceUtil.startService(1);
				}
			}
		});
		vNameAuthLayout.setOnClickListener(this);
		// 推送开关: 状态存回 onResume 读的 share_my_location ("0" 开)
		newsPush.SetOnChangedListener(new SettingSlipButton.OnChangedListener() {
			@Override
			public void OnChanged(boolean CheckState) {
				getSharedPreferences("setting_prefence", MODE_APPEND).edit().putString("share_my_location", CheckState ? "0" : "1").commit();
			}
		});
	}

	@Override
	public int getActivityLayout() {
		return R.layout.user_setup_activity;
	}

	@Override
	public void getBundle() {
	}

	@Override
	public void initAdapter() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Runs on every return to the screen, so both switches and both server queries are refreshed
	 * whenever a page opened from here, such as the pay-password or real-name screen, closes.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		String isOpenMobile = SharedPreferencesUtil.getSharedPreferences(mContext, "sp_key_open_mobile_network",
				"");
		// Any stored value other than "yes", including the empty default for a missing key, is
		// written back as "no", so after the first resume the key holds one of the two.
		if ("yes".equals(isOpenMobile)) {
			useMobileData.setCheck(true);
			SharedPreferencesUtil.saveSharedPreferences(mContext, "sp_key_open_mobile_network",
					"yes");
		}else{
			useMobileData.setCheck(false);
			SharedPreferencesUtil.saveSharedPreferences(mContext, "sp_key_open_mobile_network",
					"no");
		}
		
		sharedPreferences = getSharedPreferences("setting_prefence", MODE_APPEND);
		//没有存储该值时默认为打开状态
		if(sharedPreferences.getString("share_my_location", "0").equals("0")){
			newsPush.setCheck(true);
			
		}else{
			newsPush.setCheck(false);
		}
		
		// The two queries are independent; until their handlers answer, hasPayPassword and
		// hasAuthNameCode keep their previous values, and on first open (-1 and "-1") clicks on
		// those rows do nothing.
		sendHasPayPwdRequest();
		sendHasAuthRequest();
	}
	

	@Override
	public void onClick(View v) {
		 
		switch (v.getId()) {
		case R.id.user_setup_psw_resetting_layout:
			if (LoginUtil.isLogin(mContext, null)) {
				//修改密码
				startActivity(new Intent(this, UserSetupPswResetActivity.class));
			}
			
			
			break;
		case R.id.user_setup_pay_psw_layout:
			// Binding is checked first: an unbound account always goes to
			// UserBindTelphoneActivity, whatever hasPayPassword holds.
			if (!ZNJApplication.getInstance().hasBind) {
				jumpToPage(UserBindTelphoneActivity.class); // 绑定手机
				return;
			}
			switch (hasPayPassword) {
			case 0:
				jumpToPage(PayPasswordModifyActivity.class); // 修改支付密码
				break;
			case 1:
				jumpToPage(PayPasswordPhoneActivity.class); // 设置支付密码
				break;
			// -1 means the query has not answered yet, so the click is ignored.
			default:
				break;
			}
			break;
		case R.id.user_setup_gesture_psw_layout:
			// 手势密码
			Intent intentGesture = new Intent();
			if (LoginUtil.isLogin(mContext, null)) {
				String gesturPwd = SharedPreferencesUtil.getGesturePassword(mContext);
				Intent intent = new Intent(this, GesturePasswordActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// A stored password that is empty or equals this marker string counts as unset and
				// goes straight to the SET flow; otherwise a popup offers modify or close.
				if (TextUtils.isEmpty(gesturPwd)
						|| "znj.getsture.pwd.type.input.error"
								.equals(gesturPwd)) {
					intent.putExtra("intent.gesture.pwd.key",  
							GesturePasswordActivity.GESTURE_PWD_TYPE_SET);
					intent.putExtra("intent.gesture.from.manage.setting",
							"intent.gesture.from.manage.setting");
                    startActivity(intent);
				} else {
					// 已设置手势密码时弹出修改/关闭的弹框
					if (null == gesturePwdWindowGender) {
						gesturePwdWindowGender = new SettingGesturPwdWindow(
								this, R.layout.setting_gestur_pwd_popwindow,
								itemsOnClickGender);
						gesturePwdWindowGender
								.showWindow(findViewById(R.id.znj_user_setup_layout));// 整屏
					} else {
						gesturePwdWindowGender
								.showWindow(findViewById(R.id.znj_user_setup_layout));// 整屏
					}
				}
			}
			break;
		case R.id.user_setup_bind_layout:
			if (LoginUtil.isLogin(mContext, null)) {
				if (ZNJApplication.getInstance().hasBind) {
					// 修改手机号
					startActivity(new Intent(this, UserChangephoneActivity.class));
				}else{
					//绑定手机号
					startActivity(new Intent(this, UserBindTelphoneActivity.class));
				}
				
			}
			break;
		case R.id.user_setup_auth_layout:
			// "-1" means the query has not answered, so nothing happens.
			if(hasAuthNameCode.equals("-1")){
				//不做跳转
			}else{//"0"表示未认证，"1"表示认证
				if(hasAuthNameCode.equals("1")){
					//弹出已经认证的界面
					Intent intent=new Intent(this, AuthRealResultActivity.class);
					intent.putExtra("noNext", true);
					intent.putExtra("errCode", "200");//相当于认证通过
					startActivity(intent);
				}else{
					// "11002" shows the monthly-limit notice; every other code, including "0" and
					// the "1001" set on network errors, opens AuthRealNameActivity.
					if ("11002".equals(hasAuthNameCode)) {
						NoticeDialogUtil
								.showNoticeDialog(this, "您本月可认证次数已用完，请下月再进行认证。", "确定", true, null);
					} else {
						//进入实名认证界面
						Intent intent=new Intent(this, AuthRealNameActivity.class);
						intent.putExtra("noNext", true);
						startActivity(intent);
					}
				}
			}
			
			break;
		case R.id.user_setup_clear_cache_layout:
			// Built once with cancel text and reused; clearCacheOnclick handles its buttons.
			if (popWindowClearCache == null) {
				popWindowClearCache = new SettingGesturPwdWindow(this,
						R.layout.setting_gestur_pwd_popwindow, "确认清除缓存",
						"", "取消", true, false, true,
						clearCacheOnclick);
				popWindowClearCache
						.showWindow(findViewById(R.id.znj_user_setup_layout));// 整屏
			} else {
				popWindowClearCache
						.showWindow(findViewById(R.id.znj_user_setup_layout));// 整屏
			}

			break;
		case R.id.user_setup_version_check_layout:

			ProgressUtil.showProgressDialog(
					UserSetupActivity.this,
					getResources().getString(R.string.ysh_update_message));

			Map<String, Object> reqMap = new HashMap<String, Object>();
			// device_type is fixed at "80"; the reply reaches updateHandler, which dismisses the
			// progress dialog shown just above.
			reqMap.put("device_type", "80");
			ForumHttpRequestUtil.sendHttpPostRequest(
					this,
					"https://ver.service.example/version/update",
					reqMap, VersionResp.class, updateHandler);

			break;
		case R.id.user_setup_copyright_layout:
			startActivity(new Intent(this, UserSetupCopyrightNoticeActivity.class));
			break;
		case R.id.user_feedback_layout:
			startActivity(new Intent(this, UserSetupFeedBackActivity.class));
			break;
		case R.id.user_about_layout:
			//关于
			startActivity(new Intent(this, AboutActivity.class));
			break;
		case R.id.layout_user_setup_quit:
			sendLogOutRequeset(UserSetupActivity.this);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shows a progress dialog, posts the current uid to the logout endpoint, and signs out locally
	 * only in onSuccess; on failure the server message is toasted and the local session stays.
	 */
	public static void sendLogOutRequeset(final Context mContext) {
		NetHandler logoutHandler = new NetHandler(mContext) {
			@Override
			public void handleMessage(Message msg) {
				// Dismissal runs after super.handleMessage for every message, so the dialog closes
				// whatever the outcome.
				super.handleMessage(msg);
				ProgressUtil.dismissProgressDialog();
			};

			@Override
			public void onSuccess(Message msg) {
				// Sync URLs in the reply are fired first; a reply without a LoginResp or user item
				// skips this step, and logout still continues.
				if (msg.obj != null
						&& msg.obj instanceof LoginResp) {
					LoginResp resp = (LoginResp) msg.obj;
					UserItem userItem = resp.getUserItem();
					if (userItem != null) {
						String[] syncUrlArray = userItem.getSyncUrlArray();
						if (syncUrlArray != null && syncUrlArray.length > 0) {
							syncUrlArray(mContext, syncUrlArray);
						}
					}
				}

				// The push alias is removed with the uid read at this point, before
				// LoginUtil.logout deletes the locally cached user info.
				logoutUmeng(mContext);
				UserInfoUtil.goToUserInfoFragment(mContext);

				// 删除缓存到本地的用户信息
				LoginUtil.logout(mContext);
			}

			@Override
			public void onFailed(String errCode, String errMsg, Message msg) {
				Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
			}
		};

		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("uid", ZNJApplication.getInstance().uid);
		ProgressUtil.showProgressDialog(mContext, mContext.getString(R.string.loading), false);
		ForumHttpRequestUtil.sendHttpPostRequest(mContext,
				"https://uc.service.example/usercenter/user/logout", reqMap,
				LoginResp.class, logoutHandler);
	}
	/**
	 * Removes this uid's "zailoudiPush" alias from the push service; each caught failure,
	 * including the push library's own exception, is only printed, so logout goes on.
	 */
	public static void logoutUmeng(Context mContext){
		try {
			PushAgent mPushAgent = PushAgent.getInstance(mContext);
			mPushAgent.deleteAlias(ZNJApplication.getInstance().uid,
					"zailoudiPush");
		} catch (k.e e1) {
			e1.printStackTrace();
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	public static void syncUrlArray(
			final Context context, final String[] syncUrlArray) {
		if (syncUrlArray != null && syncUrlArray.length > 0) {

			// The returned array may end in null slots, which the isEmpty check is relied on to
			// skip.
			String[] syncArray = getSyncUrlArray(syncUrlArray);
			if (syncArray != null) {
				for (int i = 0; i < syncArray.length; i++) {
					final String url = syncArray[i];

					if (!StringUtil.isEmpty(url) && url.startsWith("http://")) {
						ForumHttpRequestUtil.sendHttpGetRequest(
								context, url, CommonResp.class,
								new Handler());
					}
				}

			}

		}
	}
	public static String[] getSyncUrlArray(String[] syncUrlArray){
		String[] newArray = new String[syncUrlArray.length];
		int j = 0;
		for(int i =0;i<syncUrlArray.length;i++){
			if(!StringUtil.isEmpty(syncUrlArray[i]) && !syncUrlArray[i].contains("http://market.shop.example")){
				newArray[j] = syncUrlArray[i];
				j++;
			}
		}
		return newArray;
	}
	/**
	 * 手势密码的相关监听事件
	 */
	private View.OnClickListener itemsOnClickGender = new View.OnClickListener() {

		// The window is dismissed before either action; both buttons open GesturePasswordActivity
		// with CLEAR_TOP and differ only in the CHANGE or CLOSE type.
		public void onClick(View v) {
			// 整屏
			gesturePwdWindowGender.dismissWindow();
			Intent intent = new Intent(mContext, GesturePasswordActivity.class);
			switch (v.getId()) {
			case R.id.znj_gesture_pwd_modify_button:
				// 修改
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("intent.gesture.pwd.key",  
						GesturePasswordActivity.GESTURE_PWD_TYPE_CHANGE);

				startActivity(intent);
				break;

			case R.id.znj_gesture_pwd_closed_button:
				// 关闭
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("intent.gesture.pwd.key",  
						GesturePasswordActivity.GESTURE_PWD_TYPE_CLOSE);
				startActivity(intent);
				break;

			}

		}

	};
	/**
	 * 清除缓存PopWindow
	 */
	private View.OnClickListener clearCacheOnclick = new View.OnClickListener() {

		// Only the confirm button, which reuses the gesture popup's modify id, clears anything;
		// cancel just dismisses.
		public void onClick(View v) {
			// 整屏
			popWindowClearCache.dismissWindow();
			switch (v.getId()) {
			case R.id.znj_gesture_pwd_modify_button:
				// 确认清除
				String cachePath = GlobalConstant.FILE_CACHE_DIR;
				// Both deletions share one try, so a failure on the file cache skips the log
				// directory; the error is logged and the success toast still shows.
				try {
					FileHelper.deleteDir(new File(cachePath));
					 
					FileHelper.deleteDir(new File(GlobalConstant.LOG_PATH_SD));
					 
				} catch (Exception e) {
					LogX.getInstance().e("===" + UserSetupActivity.class.getSimpleName()
							+ "===", e.toString());
				}
				showToast("清除成功");

				break;

			}

		}

	};

	/**
	 * 版本更新
	 */
	private Handler updateHandler = new Handler() {

		public void handleMessage(Message msg) {
			// 无论是接口调用成功还是出错，都需把转动的圆圈转给去掉
			ProgressUtil.dismissProgressDialog();

			// The codes match updateHandler's request utility: 1000 success, 2000 timeout, 500
			// network error, -1 interface error; any other code only closes the dialog.
			switch (msg.what) {

			case 1000: // 请求接口成功

				if (msg.obj != null && msg.obj instanceof VersionResp) {
					VersionResp resp = (VersionResp) msg.obj;

					dealVersionUpdate(resp);
				}

				break;

			case 2000: // 接口调用超时

				Toast.makeText(mContext,
						R.string.network_timeout,
						Toast.LENGTH_SHORT).show();
				break;

			case 500: // 网络错误

				Toast.makeText(mContext,
						R.string.network_connect_fail,
						Toast.LENGTH_SHORT).show();

				break;

			case -1: // 接口错误

				Toast.makeText(mContext,
						R.string.system_error,
						Toast.LENGTH_SHORT).show();
				break;

			default:
				break;

			}// switch

		}// end handleMessage

	};

	/**
	 * Acts only when the item is present. Error "200" counts as success: it toasts "latest" when
	 * the APK URL is empty, the code is zero or less, or the code is not above the installed one,
	 * and otherwise offers the update. Example: installed 11 with server 12 and a URL opens
	 * updateDialog; server 11 toasts.
	 */
	private void dealVersionUpdate(VersionResp resp) {
		if (resp != null) {
			String errCode = resp.getError();
			String errMsg = resp.getMsg();

			VersionItem item = resp.getVersionItem();

			if (item != null) {
				if (!StringUtil.isEmpty(errCode)
						&& errCode.equals("200")) {

					int versionCode = Integer.valueOf(item.getVersionCode());

					String apkUrl = item.getApkUrl();

					if (StringUtil.isEmpty(apkUrl)) {

						Toast.makeText(
								mContext,
								R.string.set_version_update_latest_toast,
								Toast.LENGTH_SHORT)
								.show();

					} else if (versionCode <= 0) {

						Toast.makeText(
								mContext,
								R.string.set_version_update_latest_toast,
								Toast.LENGTH_SHORT)
								.show();

					} else if (versionCode <= GlobalVariable
							.versionCode) {

						Toast.makeText(
								mContext,
								R.string.set_version_update_latest_toast,
								Toast.LENGTH_SHORT)
								.show();

					} else {

						updateDialog(mContext, item);
					}
				} else { // 失败

					if (!StringUtil.isEmpty(errMsg)) {
						showToast(errMsg);
					}

				}
			}
		}
	}

	/**
	 * The title is the new-version string plus two tabs, "v" and the server's version name when it
	 * has one. Cancel does nothing, and OK starts downClient with the item's URL and version code.
	 */
	private void updateDialog(Context mContext, final VersionItem item) {
		String title = "";

		if (!StringUtil.isEmpty(item.getVersionName())) {
			title = getString(R.string.ysh_new_version)
					+ "\t\tv" + item.getVersionName();// 说明当前版本字样
		} else {

			title = getString(R.string.ysh_new_version);
		}

		CommonDialog dialog = new CommonDialog(mContext, title,
				item.getDescription(), new CommonDialog.CancelButton() {

					@Override
					public void click() {

					}
				}, new CommonDialog.OkButton() {

					@Override
					public void click() {
						downClient(item.getApkUrl(), item.getVersionCode());
					}
				}, 3);
		dialog.setCanceledOnTouchOutside(false);// 触摸屏幕时不让它消失
		dialog.setOnKeyListener(GlobalVariable.onKeyListener);
		dialog.showDialog();
	}

	/**
	 * 关闭进度条
	 * 
	 */
	protected void closeProgressDialog() {
		// progressDialog is null until downClient has run, hence the check.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Receives download results: 1000 carries a ready Intent in msg.obj and starts it, and
	 * UPDATE_PROGRESSBAR shows arg1 as a percent (arg1 45 shows "45%"). Every other code closes
	 * the dialog with a toast.
	 */
	private Handler downClientHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1000:
				closeProgressDialog();
				Intent it = (Intent) (msg.obj);
				startActivity(it);
				break;

			case 2000: // 接口调用超时
				closeProgressDialog();
				showToast(getString(R.string.network_timeout));
				break;

			case UPDATE_PROGRESSBAR: // 更新进度条
				progressDialog.setMessage(getString(
						R.string.update_downloading_percent, msg.arg1 + "%"));
				break;

			case 500: // 下载失败
				closeProgressDialog();
				showToast(getString(R.string.network_error));
				break;
			case -1:
			case 9999:
				closeProgressDialog();
				showToast(getString(R.string.system_error));

				break;

			default:

				closeProgressDialog();
				showToast(getString(R.string.update_client_fail));
				break;

			}// swith
		}// end handleMessage
	};

	/**
	 * Shows a progress dialog that starts at 0% and is not dismissed by outside touches, then runs
	 * DownClientApkRequest on a new thread so the download stays off the main thread; progress and
	 * results arrive through downClientHandler.
	 */
	protected void downClient(final String downloadUrl, final String versionCode) {
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setTitle(R.string.update_client_title);
		progressDialog.setMessage(getString(
				R.string.update_downloading_percent, "0%"));
		progressDialog.setOnKeyListener(GlobalVariable.onKeyListener);
		progressDialog.setCanceledOnTouchOutside(false);// 触摸屏幕时不让它消失
		progressDialog.show();

		new Thread() {
			@Override
			public void run() {
				DownClientApkRequest downClientApkRequest = new DownClientApkRequest(
						mContext, downClientHandler, downloadUrl, versionCode);
				try {
					downClientApkRequest.connetionProcess();
				} catch (Exception e1) {
					// The dialog and the toast belong to the main thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							closeProgressDialog();
							showToast(getResources()
									.getString(R.string.update_client_fail));
						}
					});
				}
			}
		}.start();
	}

	/**
	 * 查询支付密码接口
	 */
	private Handler handler = new NetHandler(this) {
		// Any success reply means a pay password exists (0); any failure, whatever errCode, means
		// none (1).
		public void onSuccess(Message msg) {
			// 成功表示 已经设置过密码 显示 “修改密码”
			hasPayPassword = 0;
			noPayPassword.setVisibility(View.INVISIBLE);
		}

		public void onFailed(String errCode, String errMsg, Message msg) {
			// 表示并未设置过密码 显示 设置支付密码
			hasPayPassword = 1;
			noPayPassword.setVisibility(View.VISIBLE);
		};
	};

	/**
	 * 发送是否有支付密码请求
	 */
	private void sendHasPayPwdRequest() {
		// Asks whether this uid has a pay password; handler receives the answer.
		HashMap<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("uid", ZNJApplication.getInstance().uid);
		
		HttpRequestUtil.sendHttpPostRequest(this, "paymentPasswordApp/isExist",
				reqMap, CommonResp.class, handler);
	}
	
	private void sendHasAuthRequest(){
		HashMap<String, Object> reqMap = new HashMap<String, Object>();
		// Sends an empty body, unlike the pay-password query, which adds the uid.
		HttpRequestUtil.sendHttpPostRequest(this, "ecsAuthentication/hasAuthentication", reqMap, AuthRealNameResp.class, authHandler);
	}
	/**
	 * 是否有实名验证
	 */
	private Handler authHandler = new NetHandler(UserSetupActivity.this){
		@Override
		public void onSuccess(Message msg) {
			// Success starts at "0" with the status shown, and rises to "1" with the status hidden
			// only when the reply's real-name record has hasAuthentication "1".
			vNameAuthStatus.setVisibility(View.VISIBLE);
			hasAuthNameCode="0";
			if (msg.obj!=null && msg.obj instanceof AuthRealNameResp) {
				AuthRealNameResp resp = (AuthRealNameResp) msg.obj;
				if(resp.getRealName()!=null&&"1".equals(resp.getRealName().getHasAuthentication())){
					hasAuthNameCode="1";
					vNameAuthStatus.setVisibility(View.INVISIBLE);
				}
			}
		}
		
		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			// Keeps the server code so onClick can react to "11002".
			hasAuthNameCode=errCode;
			vNameAuthStatus.setVisibility(View.VISIBLE);
		}
		@Override
		public void netTimeout() {
			// Timeout, network and other errors all store "1001", which onClick treats like an
			// unverified account.
			hasAuthNameCode="1001";
			vNameAuthStatus.setVisibility(View.VISIBLE);
		}
		@Override
		public void networkErr() {
			hasAuthNameCode="1001";
			vNameAuthStatus.setVisibility(View.VISIBLE);
		}
		@Override
		public void otherErr() {
			hasAuthNameCode="1001";
			vNameAuthStatus.setVisibility(View.VISIBLE);
		}
	};
}

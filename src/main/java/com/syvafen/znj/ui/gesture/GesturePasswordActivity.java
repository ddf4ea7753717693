/*
 * Runs the gesture lock screen in one of four modes picked by the intent's int extra: set, change,
 * unlock or close. getBundle reads the extras first, initViews then finds the views and sets up
 * the title per mode, and bindListener wires the clicks; bindListener needs the views that
 * initViews found. Each finished drawing arrives in onComplete. Set mode keeps the first drawing
 * in newPwd and the second in confirmPwd, and the title save button writes confirmPwd. The other
 * modes check the drawing and count down errorCount, and reaching zero forces a logout. The unlock
 * mode also shares an application-wide flag that keeps only one unlock page open.
 */
package com.syvafen.znj.ui.gesture;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.global.GlobalVariable;
import com.syvafen.znj.logic.model.UserItem;
import com.syvafen.znj.logic.model.response.LoginResp;
import com.syvafen.znj.logic.request.ForumHttpRequestUtil;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.gesture.locus.LocusPassWordView;
import com.syvafen.znj.ui.main.activity.MainActivity;
import com.syvafen.znj.ui.userinfo.UserInfoUtil;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.SharedPreferencesUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.MarketToast;
import com.syvafen.znj.widget.SettingGesturPwdWindow;

import java.util.HashMap;
import java.util.Map;

/**
 * 手势密码页面：设置、修改、解锁、关闭
 * 
 */
public class GesturePasswordActivity extends BaseActivity implements View.OnClickListener,
		LocusPassWordView.OnCompleteListener {

	public static final String INTENT_GESTURE_PWD_KEY = "intent.gesture.pwd.key";
	public static final String FROM_MANAGE_SETTING = "intent.gesture.from.manage.setting";
	public static final String FROM_UPDATE_PWD = "intent.gesture.from.update.pwd";
	/**
	 * Stored under "gesture.pwd.input.page.key" when the user picks a button in the setup prompt
	 * window; countError clears that key to empty.
	 */
	public static final String GESTURE_PWD_NEXT_TIME_SHOW = "5";
	public static final String GESTURE_PWD_NOT_SHOW = "4";
	public static final int GESTURE_PWD_TYPE_SET = 0;
	public static final int GESTURE_PWD_TYPE_CHANGE = 1;
	public static final int GESTURE_PWD_TYPE_UNLOCK = 2;
	public static final int GESTURE_PWD_TYPE_CLOSE = 3;
	/**
	 * Used both as a preference key and as its own value; storing it records that too many wrong
	 * drawings forced a logout, and a successful check stores empty instead.
	 */
	public static final String GETSTURE_PWD_TYPE_INPUT_ERROR = "znj.getsture.pwd.type.input.error";

	/**
	 * 页面类型：设置手势密码0（默认），修改手势密码1，解锁手势密码2，关闭手势密码3
	 */
	private int pwdType = GESTURE_PWD_TYPE_SET; // 0-设置 1-修改 2-解锁 3-关闭
	/**
	 * 剩余可错误次数(5次)
	 */
	private int errorCount = 5;
	/**
	 * fromManageSetting and fromUpdatePwdPage are compared against their own key strings, so a
	 * caller sets each extra's value equal to its key.
	 */
	private String fromManageSetting = null, fromUpdatePwdPage = null, usernameStringExtra = null;
	/**
	 * 用来判断解锁页面是否由亮屏方式进入
	 */
	private String isScreenFlag = null;
	/**
	 * 两次手势密码
	 */
	private String newPwd, confirmPwd;
	/**
	 * 提示
	 */
	private TextView noteTxt;
	/**
	 * 头像
	 */
	private ImageView headImg;
	/**
	 * 第一次绘制的手势结果图片
	 */
	private ImageView resultView;
	/**
	 * 右上侧按钮
	 */
	public View rightView;
	/**
	 * 左上侧按钮
	 */
	public View leftView;
	/**
	 * 手势宫格解锁页面
	 */
	private LocusPassWordView locusPassWordView;
	/**
	 * 忘记手势密码
	 */
	private View forgetGestureView;
	/**
	 * 设置手势密码提示窗口（下次再说/不再设置）
	 */
	private SettingGesturPwdWindow settingGesturPwdWindow;
	/**
	 * When true, saving a gesture or picking a prompt button also opens MainActivity with
	 * jump_flag "2" before finishing.
	 */
	private boolean isToUserInfo;
	/**
	 * Selects the LoginUtil.logout overload that takes an extra true argument when the error count
	 * reaches zero.
	 */
	private boolean isLoad;

	/**
	 * 将第一次绘制的手势生成图片并显示
	 */
	@SuppressLint("HandlerLeak")
	private Handler genHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			locusPassWordView.setDrawingCacheEnabled(true);
			locusPassWordView.buildDrawingCache();
			// The message is posted 100 ms after the first drawing completes, so the snapshot runs
			// on a later message instead of inside onComplete.
			Bitmap bitmap = loadBitmapFromView(locusPassWordView);
			Drawable d = new BitmapDrawable(getResources(), bitmap);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				resultView.setBackground(d);
			} else {
				resultView.setBackgroundDrawable(d);
			}
		}
	};

	/**
	 * 使手势密码清除路径
	 */
	@SuppressLint("HandlerLeak")
	private Handler resetHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0 :
				// Only what 0 is handled; resetGesturePwdView is the only sender shown.
				locusPassWordView.clearPassword(1000);
				break;
			}
		}
	};

	/**
	 * 设置手势密码提示窗口的 下次再说/不再设置 点击
	 */
	private View.OnClickListener itemsOnClickGender = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			settingGesturPwdWindow.dismissWindow();
			switch (v.getId()) {
			// Both buttons store the user's choice, and either one then closes the page the same
			// way.
			case R.id.znj_gesture_pwd_modify_button:
				// 下次再说
				SharedPreferencesUtil.setData(mContext, "gesture.pwd.input.page.key", GESTURE_PWD_NEXT_TIME_SHOW);
				break;
			case R.id.znj_gesture_pwd_closed_button:
				// 不再设置
				SharedPreferencesUtil.setData(mContext, "gesture.pwd.input.page.key", GESTURE_PWD_NOT_SHOW);
				break;
			default:
				break;
			}
			if (isToUserInfo) {
				Intent intent = new Intent(mContext, MainActivity.class);
				intent.putExtra("jump_flag", "2");
				mContext.startActivity(intent);
			}
			finish();
		}
	};
	/**
	 * 忘记手势密码窗口的 重新登录/取消 点击
	 */
	private View.OnClickListener gestureOnclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			popWindow.dismissWindow();
			switch (v.getId()) {
			case R.id.znj_gesture_pwd_modify_button:
				SharedPreferencesUtil.setGesturePassWord(mContext, "");
				SharedPreferencesUtil.saveSharedPreferences(mContext, GETSTURE_PWD_TYPE_INPUT_ERROR, "");
				startHomeActivity();
				LoginUtil.logout(GesturePasswordActivity.this);
				finish();
				break;
			case R.id.znj_gesture_pwd_closed_button:
				break;
			}
		}
	};
	/**
	 * 忘记手势密码，取消，重新登录pop
	 */
	private SettingGesturPwdWindow popWindow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * 首次进入设置页面时显示的提示框
	 */
	private void showSetGestureDialog() {
		// Cancel does nothing; OK opens the "next time / never" prompt window, which is created on
		// first use and reused after that.
		GestureDialog dialog = new GestureDialog(mContext, "提示", "是否设置手势密码", new GestureDialog.CancelButton() {
			@Override
			public void click() {

			}
		}, new GestureDialog.OkButton() {
			@Override
			public void click() {
				if (settingGesturPwdWindow == null) {
					settingGesturPwdWindow = new SettingGesturPwdWindow(mContext,
							R.layout.setting_gestur_pwd_popwindow, "下次再说", "不再设置", null, true, true, false,
							itemsOnClickGender);
					settingGesturPwdWindow.showWindow(findViewById(R.id.znj_gesture_setup_page));
				} else {
					settingGesturPwdWindow.showWindow(findViewById(R.id.znj_gesture_setup_page));
				}
			}
		});
		// The user has to pick a dialog button, because a touch outside the dialog does not
		// dismiss it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnKeyListener(GlobalVariable.onKeyListener);
		dialog.showDialog();
	}

	@Override
	public void initViews() {
		noteTxt = (TextView) findViewById(R.id.znj_gesture_unlock_msg);
		headImg = (ImageView) findViewById(R.id.znj_gesture_header_img);
		resultView = (ImageView) findViewById(R.id.gesture_locus_result_bmp_view);
		locusPassWordView = (LocusPassWordView) findViewById(R.id.gesture_locus_password_view);
		setLayoutParams();
		forgetGestureView = findViewById(R.id.znj_forget_passwor_txt);
		// This default text stays only for the change, unlock and close modes; set mode replaces
		// it just below.
		noteTxt.setText("绘制正确的解锁线路");
		if (pwdType == GESTURE_PWD_TYPE_SET) {
			CommonTitleUtil.initCommonTitle(this, "设置手势密码", "保存", false, false);
			noteTxt.setText(R.string.znj_gesture_note_msg);
			forgetGestureView.setVisibility(View.GONE);
			// 提示框只显示一次
			String isShow = SharedPreferencesUtil.getSharedPreferences(mContext, "gesture_pwd_dialog_key", "");
			// The marker is saved right after the dialog is shown, so any non-empty stored value
			// skips the dialog on later visits.
			if (StringUtil.isEmpty(isShow)) {
				showSetGestureDialog();
				SharedPreferencesUtil.saveSharedPreferences(mContext, "gesture_pwd_dialog_key", "isShow");
			}
		} else if (pwdType == GESTURE_PWD_TYPE_CHANGE) {
			CommonTitleUtil.initCommonTitle(this, "修改手势密码", null, false, true);
			showUserHeader();
			forgetGestureView.setVisibility(View.VISIBLE);
		} else if (pwdType == GESTURE_PWD_TYPE_UNLOCK) {
			CommonTitleUtil.initCommonTitle(this, "解锁手势密码", null, true, true);
			showUserHeader();
			forgetGestureView.setVisibility(View.VISIBLE);
		} else if (pwdType == GESTURE_PWD_TYPE_CLOSE) {
			CommonTitleUtil.initCommonTitle(this, "关闭手势密码", null, false, true);
			showUserHeader();
			forgetGestureView.setVisibility(View.VISIBLE);
		}

		rightView = findViewById(R.id.common_title_right);
		leftView = findViewById(R.id.common_title_left);
		// Save stays disabled until a second drawing matches the first, and a mismatch disables it
		// again.
		rightView.setEnabled(false);
	}

	/**
	 * 按屏幕宽度设置手势宫格大小
	 * 
	 * 
	 * @Title: setLayoutParams
	 */
	private void setLayoutParams() {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) locusPassWordView.getLayoutParams();
		// The grid is square, 82% of the screen width; for example, 1080 px gives (int)885.6 = 885
		// for each side.
		params.height = (int) (GlobalVariable.screenWidth * 0.82);
		params.width = (int) (GlobalVariable.screenWidth * 0.82);
		locusPassWordView.setLayoutParams(params);
	}

	/**
	 * 显示头像
	 */
	private void showUserHeader() {
		// The avatar loads only when a uid exists and login info is found; the result preview is
		// hidden and the header view shown in every case.
		if (!StringUtil.isEmpty(ZNJApplication.getInstance().uid)) {
			UserItem userItem = LoginUtil.getLoginInfo(mContext);
			if (userItem != null) {
				imageLoader.displayImage(userItem.getHeadImageUrl(), headImg,
						ZNJApplication.getInstance().optionsCircleNoCacheOnDisk);
			}
		}
		resultView.setVisibility(View.GONE);
		headImg.setVisibility(View.VISIBLE);
	}

	@Override
	public void bindListener() {
		rightView.setOnClickListener(this);
		leftView.setOnClickListener(this);
		locusPassWordView.setOnCompleteListener(this);
		forgetGestureView.setOnClickListener(this);
	}

	@Override
	public void onComplete(String password) {
		if (pwdType == GESTURE_PWD_TYPE_SET) {
			// 设置手势密码
			if (TextUtils.isEmpty(newPwd)) {
				newPwd = password;
				MarketToast.showToast(mContext, "请再次输入手势密码！");
				genHandler.sendEmptyMessageDelayed(0, 100);
				resetGesturePwdView();
			} else {
				confirmPwd = password;
				if (SharedPreferencesUtil.verifyGesturePassWord(mContext, newPwd, confirmPwd)) {
					rightView.setEnabled(true);
					MarketToast.showToast(mContext, "手势密码设置成功，请保存！");
				} else {
					MarketToast.showToast(mContext, "两次输入的手势密码不相同，请再次输入！");
					rightView.setEnabled(false);
					resetGesturePwdView();
				}
			}
		} else if (pwdType == GESTURE_PWD_TYPE_CHANGE) {
			// 修改手势密码
			confirmPwd = password;
			// Passing null in place of a first drawing checks the drawing by itself. On success
			// this activity is relaunched without a type extra, so it opens in set mode, and the
			// FROM_UPDATE_PWD extra keeps the back prompt away.
			if (SharedPreferencesUtil.verifyGesturePassWord(mContext, null, confirmPwd)) {
				SharedPreferencesUtil.saveSharedPreferences(mContext, GETSTURE_PWD_TYPE_INPUT_ERROR, "");
				Intent intent = new Intent(this, GesturePasswordActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra(FROM_UPDATE_PWD, FROM_UPDATE_PWD);
				startActivity(intent);
				finish();
			} else {
				// Five attempts are allowed: the first wrong drawing shows 4 left, and the fifth
				// reaches 0, which countError treats as a lockout.
				errorCount--;
				countError(errorCount);
				resetGesturePwdView();
			}
		} else if (pwdType == GESTURE_PWD_TYPE_UNLOCK) {
			// 解锁手势密码
			confirmPwd = password;
			// The single-instance flag is cleared on every attempt, right or wrong, before the
			// check runs.
			ZNJApplication.getInstance().isOpenUnLockPage = false;
			// 解锁成功后，若不是亮屏进入则启动首页
			if (SharedPreferencesUtil.verifyGesturePassWord(mContext, null, confirmPwd)) {
				SharedPreferencesUtil.saveSharedPreferences(mContext, GETSTURE_PWD_TYPE_INPUT_ERROR, "");
				// When the page was opened because the screen turned on, finishing alone uncovers
				// the page underneath; otherwise the home page is started if it is missing.
				if (!"is_screen_on".equals(isScreenFlag)) {
					startHomeActivity();
				}
				finish();
			} else {
				errorCount--;
				countError(errorCount);
				resetGesturePwdView();
			}
		} else if (pwdType == GESTURE_PWD_TYPE_CLOSE) {
			// 关闭手势密码
			confirmPwd = password;
			if (SharedPreferencesUtil.verifyGesturePassWord(mContext, null, confirmPwd)) {
				// An empty stored password is what this code writes to turn the gesture off, and
				// the forget and lockout paths write the same value.
				SharedPreferencesUtil.setGesturePassWord(mContext, "");
				SharedPreferencesUtil.saveSharedPreferences(mContext, GETSTURE_PWD_TYPE_INPUT_ERROR, "");
				finish();
			} else {
				errorCount--;
				countError(errorCount);
				resetGesturePwdView();
			}
		}
	}

	/**
	 * 错误次数
	 * 
	 * @Title: countError
	 */
	private void countError(int count) {
		// The remaining count is filled into the error string before the zero check, so the last
		// wrong drawing also shows 0.
		noteTxt.setText(getResources().getString(R.string.znj_gesture_error_msg, count));
		if (count == 0) {
			// Resetting the count to 5 comes before the logout steps, which clear the stored
			// password, mark the lockout, clear the prompt choice, tell the server, and go to the
			// user info page.
			errorCount = 5;
			MarketToast.showToast(mContext, "错误次数太多，请重新登录!");
			SharedPreferencesUtil.setGesturePassWord(mContext, "");
			SharedPreferencesUtil.saveSharedPreferences(mContext, GETSTURE_PWD_TYPE_INPUT_ERROR, GETSTURE_PWD_TYPE_INPUT_ERROR);
			SharedPreferencesUtil.setData(mContext, "gesture.pwd.input.page.key", "");
			sendLogOutRequeset();
			UserInfoUtil.goToUserInfoFragment(GesturePasswordActivity.this);
			if (isLoad) {
				LoginUtil.logout(GesturePasswordActivity.this, true);
			} else {
				LoginUtil.logout(GesturePasswordActivity.this);
			}
			finish();
		}
	}

	/**
	 * 发送退出登陆
	 * 
	 * @Description: 发送退出登陆请求
	 */
	protected void sendLogOutRequeset() {
		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("uid", ZNJApplication.getInstance().uid);
		String url = "https://uc.service.example/usercenter/user/logout";
		// A fresh Handler with no overrides receives the reply, so nothing here acts on the logout
		// response.
		ForumHttpRequestUtil.sendHttpPostRequest(mContext, url, reqMap, LoginResp.class, new Handler());
	}

	/**
	 * 启动首页
	 */
	private void startHomeActivity() {
		// Checking first keeps a second home page from being stacked on top of an existing one.
		if (!ZNJApplication.getInstance().isHomePageExist()) {
			Intent intent = new Intent(mContext, MainActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 重新绘制手势密码
	 * 
	 * @Title: resetGesturePwdView
	 */
	private void resetGesturePwdView() {
		resetHandler.sendEmptyMessage(0);
	}

	@Override
	public int getActivityLayout() {
		// Picks the layout by screen resolution; both lower-resolution choices use the same mdpi
		// layout.
		return Util.getResIdByResolution(R.layout.gesture_password_activity, R.layout.gesture_password_activity_mdpi,
				R.layout.gesture_password_activity_mdpi);
	}

	@Override
	public void initAdapter() {

	}

	@Override
	public void getBundle() {
		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra means set mode, which is how the change flow reopens this page for a
			// new drawing.
			pwdType = intent.getIntExtra(INTENT_GESTURE_PWD_KEY, GESTURE_PWD_TYPE_SET);
			fromManageSetting = intent.getStringExtra(FROM_MANAGE_SETTING);
			fromUpdatePwdPage = intent.getStringExtra(FROM_UPDATE_PWD);
			isToUserInfo = intent.getBooleanExtra("isToUserInfoHome", false);
			isScreenFlag = intent.getStringExtra("is_screen_on");
			isLoad = intent.getBooleanExtra("isLoadActivity", false);
		}
		if (pwdType == GESTURE_PWD_TYPE_UNLOCK) {// 为解锁页面
			// If another unlock page is already open, this one finishes. The flag is set to true
			// either way, and later cleared by an unlock attempt or by the double back press.
			if (ZNJApplication.getInstance().isOpenUnLockPage) { // 为true说明解锁页面存在
				finish();
			}
			ZNJApplication.getInstance().isOpenUnLockPage = true;
		}
	}

	/**
	 * 将View绘制成Bitmap
	 */
	private Bitmap loadBitmapFromView(View view) {
		Bitmap bitmap = null;
		// A null view returns null.
		if (view == null) {
			return bitmap;
		} else {
			bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			view.draw(canvas);
		}
		return bitmap;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_left:
			// The left title button does nothing on the unlock page, so it cannot be used to skip
			// the lock.
			if (pwdType == GESTURE_PWD_TYPE_UNLOCK) {
			} else if (pwdType == GESTURE_PWD_TYPE_SET && !FROM_UPDATE_PWD.equals(fromUpdatePwdPage)) {
				// Coming from the manage settings page finishes directly; showPopView below checks
				// the same condition and skips its window in that case.
				if (!TextUtils.isEmpty(fromManageSetting) && FROM_MANAGE_SETTING.equals(fromManageSetting)) {
					finish();
				}
				showPopView();
			} else {
				finish();
			}
			break;
		case R.id.common_title_right:
			// In set mode this button is enabled only after two matching drawings. The value saved
			// is the second drawing, which equals the first at that point.
			if (!StringUtil.isEmpty(confirmPwd)) {
				SharedPreferencesUtil.setGesturePassWord(mContext, confirmPwd);
				locusPassWordView.clearPassword();
				if (isToUserInfo) {
					Intent intent = new Intent(mContext, MainActivity.class);
					intent.putExtra("jump_flag", "2");
					mContext.startActivity(intent);
				}
				finish();
			}
			break;
		case R.id.znj_forget_passwor_txt:
			// 重新登录或cancel
			if (popWindow == null) {
				popWindow = new SettingGesturPwdWindow(this, R.layout.setting_gestur_pwd_popwindow, "重新登录", "",
						"取消", true, false, true, gestureOnclick);
				popWindow.showWindow(findViewById(R.id.znj_gesture_setup_page));
			} else {
				popWindow.showWindow(findViewById(R.id.znj_gesture_setup_page));
			}
			break;
		}
	}

	/**
	 * Time of the last back press on the unlock page; it starts at 0, so the first press always
	 * shows the toast.
	 */
	private long mExitTime;

	/**
	 * popwindow显示
	 */
	private void showPopView() {
		// 从管理设置进入时不显示
		if (TextUtils.isEmpty(fromManageSetting) || !FROM_MANAGE_SETTING.equals(fromManageSetting)) {
			if (settingGesturPwdWindow == null) {
				settingGesturPwdWindow = new SettingGesturPwdWindow(this, R.layout.setting_gestur_pwd_popwindow,
						"下次再说", "不再设置", null, true, true, false, itemsOnClickGender);
				settingGesturPwdWindow.showWindow(findViewById(R.id.znj_gesture_setup_page));
			} else {
				settingGesturPwdWindow.showWindow(findViewById(R.id.znj_gesture_setup_page));
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (pwdType == GESTURE_PWD_TYPE_UNLOCK) {
				long secondTime = System.currentTimeMillis();
				// For example, a press at 10,000 ms followed by one at 10,600 ms gives 600 ≤ 1000,
				// which exits every page. A second press at 11,200 ms shows the toast again and
				// records the new time.
				if (secondTime - mExitTime > 1 * 1000l) {
					Toast.makeText(mContext, "再按一次退出程序...", Toast.LENGTH_SHORT).show();
					mExitTime = secondTime;
					return true;
				} else {
					ZNJApplication.getInstance().isOpenUnLockPage = false;//关闭时将解锁页面置为false，默认可以打开解锁页面
					ZNJApplication.existFlag = null;//重置退出标记
					ZNJApplication.getInstance().closedAllActivity();//关闭所有页面
					finish();
				}

			} else if (pwdType == GESTURE_PWD_TYPE_SET) {
				// When the prompt is shown the key is consumed; otherwise it goes on to the default
				// handling below.
				if (!FROM_UPDATE_PWD.equals(fromUpdatePwdPage)) {
					showPopView();
					if (!FROM_MANAGE_SETTING.equals(fromManageSetting)) {
						return true;
					}
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}

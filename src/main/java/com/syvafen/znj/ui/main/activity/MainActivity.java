/*
 * Main tab host. On creation it registers itself in the application's activity cache and adds a
 * hidden red dot to the profile tab. It then handles, in this order, the intent's tab switch, a
 * pending push item, a pending splash-ad click and a pending update prompt. onNewIntent repeats
 * only the intent and push handling. The pushItem and ad_jump values left in ZNJApplication are
 * cleared as soon as they are read, so each is acted on once. Pressing back twice within two
 * seconds finishes the activity.
 */
package com.syvafen.znj.ui.main.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.AdItem;
import com.syvafen.znj.ui.comment.CommonAdUtil;
import com.syvafen.znj.ui.main.fragment.NewsFragment;
import com.syvafen.znj.ui.main.util.DownLoadClientUtil;
import com.syvafen.znj.ui.umeng.PushItem;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.SharedPreferencesUtil;
import com.syvafen.znj.util.StringUtil;

/**
 * @FileName MainActivity.java
 * @Description 首页：五个底部标签（广播、资讯、本地生活、社区、我的）。
 * 启动页、登录、手势密码、广告和推送都跳到这里；Intent 里的
 * jump_flag "2" 切到"我的"，jump_flag "1" 切到本地生活，tag "1" + itemId 切到资讯的某个分类。
 */
public class MainActivity extends BaseTabActivity {

	/** 标签位置，与 BaseTabActivity 的 TAGS 一致 */
	private static final int NEWS_INDEX = 1;
	private static final int LOCAL_LIFE_INDEX = 2;
	private static final int PROFILE_INDEX = 4;

	/** "我的"上的小红点 */
	private View mRedView;
	/** 上次按返回键的时间，两秒内再按一次退出 */
	private long mExitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with removeActivity2Cache in onDestroy.
		ZNJApplication.getInstance().addActivity2Cache(this);
		initRedView();
		// initRedView has to run first; until it does, showRedView does nothing.
		showRedView(ZNJApplication.getInstance().show_red);
		dealIntent(getIntent());
		dealPushItem();
		dealAdJump();
		dealUpdate();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent lets later getIntent calls see the new intent rather than the one that
		// launched the activity.
		setIntent(intent);
		dealIntent(intent);
		dealPushItem();
	}

	@Override
	protected void onDestroy() {
		ZNJApplication.getInstance().removeActivity2Cache(this);
		super.onDestroy();
	}

	/**
	 * 根据 Intent 的参数切换标签
	 */
	private void dealIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		String jumpFlag = intent.getStringExtra("jump_flag");
		String tag = intent.getStringExtra("tag");
		// Checked in order: jump_flag "2", then jump_flag "1", then tag "1". Only the first match
		// applies, and an intent with none of them leaves the current tab.
		if ("2".equals(jumpFlag)) {
			// 个人中心需要登录，未登录时记下，登录回来后 onResume 再切过去
			if (LoginUtil.isLogin(this, true)) {
				mBottomBar.setChecked(PROFILE_INDEX);
			} else {
				mBottomBar.mExpectOffset = PROFILE_INDEX;
			}
		} else if ("1".equals(jumpFlag)) {
			mBottomBar.setChecked(LOCAL_LIFE_INDEX);
		} else if ("1".equals(tag)) {
			mBottomBar.setChecked(NEWS_INDEX);
			String itemId = intent.getStringExtra("itemId");
			// Uses the fragment already added under the tag "NewsFragment" if there is one,
			// otherwise the array entry. updateUI runs only when itemId is present.
			Fragment fragment = getSupportFragmentManager().findFragmentByTag("NewsFragment");
			if (fragment == null) {
				fragment = fragments[NEWS_INDEX];
			}
			if (fragment instanceof NewsFragment && !StringUtil.isEmpty(itemId)) {
				((NewsFragment) fragment).updateUI(itemId);
			}
		}
	}

	/**
	 * 冷启动时点击的推送，启动页把它放在 ZNJApplication.pushItem 里
	 */
	private void dealPushItem() {
		PushItem pushItem = ZNJApplication.getInstance().pushItem;
		if (pushItem != null) {
			// Cleared before showing, so a later onNewIntent does not show the same push again.
			ZNJApplication.getInstance().pushItem = null;
			CommonAdUtil.showInfo(this, pushItem);
		}
	}

	/**
	 * 启动页广告被点击时，广告保存在 loading_jump 里，这里打开它
	 */
	private void dealAdJump() {
		if (!ZNJApplication.getInstance().ad_jump) {
			return;
		}
		// Cleared first, so the ad is opened at most once, even when the stored value is empty or
		// fails to deserialize.
		ZNJApplication.getInstance().ad_jump = false;
		String str = SharedPreferencesUtil.getSharedPreferences(this, SharedPreferencesUtil.LOADING_JUMP, "");
		if (StringUtil.isEmpty(str)) {
			return;
		}
		try {
			Object obj = SharedPreferencesUtil.deSerializationObj(str);
			if (obj instanceof AdItem) {
				CommonAdUtil.showAdInfo(this, (AdItem) obj, adHandler);
			}
		} catch (Exception e) {
			// A stored ad that cannot be deserialized is logged and ignored.
			e.printStackTrace();
		}
	}

	/** 广告无法跳转时什么都不做，停留在首页 */
	private Handler adHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	/**
	 * 启动页的版本检查发现新版本时把 download_flag 置为 false，这里弹出升级提示
	 */
	private void dealUpdate() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// The default is true, so the prompt appears only when the flag was stored as false.
		if (!sp.getBoolean(SharedPreferencesUtil.DOWNLOAD_FLAG, true)) {
			new DownLoadClientUtil(this, null).update();
		}
	}

	private void initRedView() {
		FrameLayout button = mBottomBar.getStatedButton(PROFILE_INDEX);
		// An 8dp dot placed half a dot down from the top and two dot widths right of centre. At
		// density 2 this is a 16 px dot, 8 px down and 32 px right.
		int size = (int) (8 * getResources().getDisplayMetrics().density);
		GradientDrawable dot = new GradientDrawable();
		dot.setShape(GradientDrawable.OVAL);
		dot.setColor(getResources().getColor(R.color.red_d7010d_color));
		mRedView = new View(this);
		mRedView.setBackgroundDrawable(dot);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		params.topMargin = size / 2;
		params.leftMargin = size * 2;
		button.addView(mRedView, params);
		mRedView.setVisibility(View.GONE);
	}

	/**
	 * "我的"标签上的小红点（有未读消息等）
	 */
	public void showRedView(boolean show) {
		if (mRedView != null) {
			mRedView.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 回到首页标签（本地生活）
	 */
	public void initFragment() {
		mBottomBar.setChecked(LOCAL_LIFE_INDEX);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// A first press, or a press more than 2000 ms after the last prompt, only shows the
			// toast and restarts the window; a second press within the window finishes the
			// activity.
			if (System.currentTimeMillis() - mExitTime > 2000) {
				showToast(getString(R.string.ysh_exit));
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

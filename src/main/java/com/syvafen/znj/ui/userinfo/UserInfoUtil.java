/*
 * Helpers that bring MainActivity to the front, optionally with a jump_flag extra naming a tab;
 * all three public methods route through startMain.
 */
package com.syvafen.znj.ui.userinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.syvafen.znj.ui.main.activity.MainActivity;

/**
 * @FileName UserInfoUtil.java
 * @Description 跳到首页（MainActivity）的某个标签：
 * gotToMainFragment 回到首页（保持当前标签，新开时为本地生活），
 * goToUserInfoFragment 切到"我的"，gotoLocalFragemtn 切到本地生活。
 */
public class UserInfoUtil {

	/**
	 * 回到首页
	 */
	public static void gotToMainFragment(Context context) {
		startMain(context, null);
	}

	/**
	 * 回到首页并切到个人中心
	 */
	public static void goToUserInfoFragment(Context context) {
		startMain(context, "2");
	}

	/**
	 * 回到首页并切到本地生活
	 */
	public static void gotoLocalFragemtn(Context context) {
		startMain(context, "1");
	}

	private static void startMain(Context context, String jumpFlag) {
		// A null context is ignored and nothing is started.
		if (context == null) {
			return;
		}
		Intent intent = new Intent(context, MainActivity.class);
		// 首页已在栈里时回到它（onNewIntent），关闭它上面的页面
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
		// is not an Activity, such as the application context.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		// Without a flag no extra is sent, so MainActivity decides which tab to show.
		if (jumpFlag != null) {
			intent.putExtra("jump_flag", jumpFlag);
		}
		context.startActivity(intent);
	}
}

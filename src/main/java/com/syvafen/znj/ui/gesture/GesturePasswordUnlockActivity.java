/*
 * Opens the gesture password screen in unlock mode: GESTURE_PWD_TYPE_UNLOCK is put into the intent
 * before super.onCreate runs, so the parent sees the unlock type.
 */
package com.syvafen.znj.ui.gesture;

import android.os.Bundle;

/**
 * 手势密码解锁页：GesturePasswordActivity 的解锁模式（intent.gesture.pwd.key = 2）。
 * ZNJApplication.isGesturePasswordUnlockActivityExist 靠它的类型判断解锁页是否已打开。
 */
public class GesturePasswordUnlockActivity extends GesturePasswordActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("intent.gesture.pwd.key", GESTURE_PWD_TYPE_UNLOCK);
		super.onCreate(savedInstanceState);
	}
}

/*
 * Keeps one static toast, so each new message cancels the previous one; using the application
 * context keeps an activity out of that static field.
 */
package com.syvafen.znj.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示 Toast：同一时间只显示一条，新的提示替换正在显示的那条。
 */
public class MarketToast {

	private static Toast toast;

	public static void showToast(Context context, String text) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
		toast.show();
	}
}

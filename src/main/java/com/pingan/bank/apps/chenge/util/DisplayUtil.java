/*
 * Converts between dp and pixels using the screen density. Adding 0.5 before the int cast rounds
 * positive values: 3 dp at density 1.5 is 4.5, which becomes 5 px.
 */
package com.pingan.bank.apps.chenge.util;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DisplayUtil {

	private DisplayUtil() {
	}

	/** dp 转 px（四舍五入） */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/** px 转 dp（四舍五入） */
	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
}

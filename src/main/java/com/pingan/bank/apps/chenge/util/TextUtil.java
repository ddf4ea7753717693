/*
 * Sets a TextView's font size in scaled pixels so it follows the user's font setting; a null view
 * is ignored.
 */
package com.pingan.bank.apps.chenge.util;

import android.util.TypedValue;
import android.widget.TextView;

/**
 * 文字设置
 */
public class TextUtil {

	private TextUtil() {
	}

	/** 按 sp 设置字号 */
	public static void setTextSize(TextView view, int sp) {
		if (view != null) {
			view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		}
	}
}

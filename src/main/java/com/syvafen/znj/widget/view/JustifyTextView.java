/*
 * A TextView that spreads the words of each line to fill the width.
 */
package com.syvafen.znj.widget.view;

import android.content.Context;
import android.text.Layout;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 两端对齐的 TextView（帖子正文），文字中的表情图片保留。
 */
public class JustifyTextView extends TextView {

	public JustifyTextView(Context context) {
		this(context, null);
	}

	public JustifyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inter-word justification exists only from API 26 on; on older versions the text keeps
		// the default alignment.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
		}
	}
}

/*
 * Adds nothing of its own: each of the three constructors only forwards to the matching one in
 * com.syvafen.znj.widget.FlowLayout, so all behaviour is the parent's.
 */
package com.syvafen.znj.ui.life.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 搜索页的热门词、历史词流式排列：与 widget.FlowLayout 同一个控件（子 View 从左往右排，排不下换行）。
 */
public class FlowLayout extends com.syvafen.znj.widget.FlowLayout {

	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}

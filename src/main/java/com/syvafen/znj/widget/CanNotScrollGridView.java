/*
 * Grid view that asks for all the height its rows need by replacing the parent's height limit with
 * a large AT_MOST bound.
 */
package com.syvafen.znj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的 GridView：按全部行的高度测量，放在 ScrollView 中时所有格子一次显示。
 */
public class CanNotScrollGridView extends GridView {

	public CanNotScrollGridView(Context context) {
		super(context);
	}

	public CanNotScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CanNotScrollGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting right by 2 keeps the size within the 30 bits a MeasureSpec holds, because the
		// top two bits store the mode.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}

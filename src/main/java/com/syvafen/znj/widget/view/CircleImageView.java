/*
 * Reuses RoundImageView's drawing and only switches it to the circle type once the parent
 * constructor has run.
 */
package com.syvafen.znj.widget.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形图片（头像）：图片按 centerCrop 裁成控件内最大的圆。
 */
public class CircleImageView extends RoundImageView {

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setType(TYPE_CIRCLE);
	}
}

/*
 * ScrollView that refuses to take over a gesture while its sideways travel from the down point
 * exceeds its vertical travel.
 */
package com.syvafen.znj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 详情页外层的竖直 ScrollView：只在竖直方向移动明显大于水平方向时拦截触摸，
 * 横向滑动留给内部的横向滚动图片（BaseDetailHorizontalScrollView）。
 */
public class VerticalScrollView extends ScrollView {

	/**
	 * Down point of the current gesture, compared against on every move.
	 */
	private float downX, downY;

	public VerticalScrollView(Context context) {
		super(context);
	}

	public VerticalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				// The parent still sees the down event so its own drag tracking starts; returning
				// false lets the down reach the child.
				super.onInterceptTouchEvent(ev);
				return false;
			case MotionEvent.ACTION_MOVE:
				float dx = Math.abs(ev.getX() - downX);
				float dy = Math.abs(ev.getY() - downY);
				// E.g. 30 px sideways and 10 px down is left to the child; 10 px sideways and 30
				// px down falls through to the parent's own decision.
				if (dx > dy) {
					return false;
				}
				break;
			default:
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}

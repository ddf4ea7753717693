/*
 * A ViewPager for use inside a vertically scrolling parent. On touch-down it records the start
 * point and tells the parent not to intercept. It releases the parent once the finger has moved
 * further vertically than horizontally, and on any action other than down or move.
 */
package com.syvafen.znj.ui.main.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * @FileName InsideViewPager.java
 * @Description 嵌在可上下滚动页面里的 ViewPager：横向滑动时不让外层拦截触摸
 */
public class InsideViewPager extends ViewPager {

	private float mDownX;
	private float mDownY;

	public InsideViewPager(Context context) {
		super(context);
	}

	public InsideViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			// Claiming the gesture at touch-down keeps the parent from taking the first horizontal
			// moves.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// 竖向滑动多于横向时交还给外层滚动
			if (Math.abs(ev.getY() - mDownY) > Math.abs(ev.getX() - mDownX)) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		default:
			// Up, cancel and every other action give interception back to the parent.
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}

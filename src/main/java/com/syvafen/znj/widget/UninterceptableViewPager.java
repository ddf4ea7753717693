/*
 * A ViewPager whose interception of touch events can be switched off through one static flag
 * shared by every instance.
 */
package com.syvafen.znj.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 内部有横向滑动控件(BaseDetailHorizontalScrollView)时使用的ViewPager:
 * 内部控件横向拖动时把isMove置为false, 此时不拦截触摸事件, 松手后恢复.
 */
public class UninterceptableViewPager extends ViewPager {

	/**
	 * Static, so while it is false no instance of this pager intercepts.
	 */
	public static boolean isMove = true;

	public UninterceptableViewPager(Context context) {
		super(context);
	}

	public UninterceptableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When isMove is false the parent logic is not even called, leaving the whole gesture to
		// the child.
		return isMove && super.onInterceptTouchEvent(ev);
	}
}

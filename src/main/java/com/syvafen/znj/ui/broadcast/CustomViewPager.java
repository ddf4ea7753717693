/*
 * A ViewPager whose swipe paging can be turned off, and is off by default. While isCanSlip is
 * false, both touch hooks return false, so the pager neither steals nor consumes touches and its
 * children and parents still get them.
 */
package com.syvafen.znj.ui.broadcast;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

	private boolean isCanSlip = false;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 *	是否可以滑动
	 */
	public boolean isCanSlip() {
		return isCanSlip;
	}

	/**
	 *	设定是否可以滑动
	 */
	public void setIsCanSlip(boolean isCanSlip) {
		this.isCanSlip = isCanSlip;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Returning false here keeps touches in the child views instead of starting a page drag.
		if (isCanSlip) {
			return super.onInterceptTouchEvent(event);
		} else {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The page can still be changed from code with setCurrentItem, because only touch handling
		// is blocked here.
		if (isCanSlip) {
			return super.onTouchEvent(event);
		} else {
			return false;
		}
	}
}

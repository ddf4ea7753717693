/*
 * Wraps ViewPager touch handling so that exceptions thrown by the base class are swallowed, and
 * the event is reported as not handled instead of propagating.
 */
package com.syvafen.znj.widget.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NewsMyViewPager extends ViewPager {
	
	public NewsMyViewPager(Context context) {
		super(context);
	}

	public NewsMyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);

	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = false;
		// Any Exception here yields false, so the touch is not intercepted and the child keeps
		// receiving it.
		try {
			result = super.onInterceptTouchEvent(ev);
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result = false;
		// Only IllegalArgumentException is caught here; other exceptions still propagate.
		try {
			result = super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
		}
		return result;
	}
}

/*
 * A SwipeRefreshLayout that hands move events to the base intercept logic only while the isRefresh
 * flag is set and the horizontal drift since the touch began stays within the touch slop plus 60
 * pixels. In every other case it does not intercept moves, so children keep them. onTouchEvent
 * refuses touches while the registered viewGroup is scrolled away from its top.
 */
package com.syvafen.znj.widget.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class ScrollSwipeRefreshLayout extends SwipeRefreshLayout {
	private float mPrevX;
	private ViewGroup viewGroup;
	private int mTouchSlop;
	private boolean isRefresh = false;

	public ScrollSwipeRefreshLayout(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public ScrollSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public ViewGroup getViewGroup() {
		return viewGroup;
	}

	public void setViewGroup(ViewGroup viewGroup) {
		this.viewGroup = viewGroup;
	}
	
	public void setMyRefresh(boolean isRefresh){
		this.isRefresh = isRefresh;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean result = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The touch-down x is the reference point for measuring horizontal drift.
			mPrevX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			float eventX = event.getX();
			float xDiff = Math.abs(eventX - mPrevX);
			
			// Only a short horizontal move while refreshing reaches the parent
			if (xDiff > mTouchSlop + 60 || !isRefresh) {
				// With a slop of 16, the limit is 76, so an 80-pixel sideways move is not
				// intercepted.
				return result;
			}
			break;
		default:
			break;
		}
		result = super.onInterceptTouchEvent(event);
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (viewGroup != null) {
			// A scroll of even 1 pixel returns false, so a pull is only handled while the view
			// group sits at its top.
			if (viewGroup.getScrollY() >= 1) {
				return false;
			} else
				return super.onTouchEvent(event);
		} else
			return super.onTouchEvent(event);
	}
}

package com.syvafen.znj.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可关掉左右滑动的 ViewPager：里面的横向滚动条（BaseDetailHorizontalScrollView）被拖动时把
 * isMove 置 false，这时不拦截也不处理滑动，松手后置回 true。
 */
public class UninterceptableViewPager extends ViewPager {

	public static boolean isMove = true;

	public UninterceptableViewPager(Context context) {
		super(context);
	}

	public UninterceptableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return isMove && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return isMove && super.onTouchEvent(ev);
	}
}

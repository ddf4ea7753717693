/*
 * A ScrollView with a pull-down-to-refresh state machine. ACTION_DOWN records a start point.
 * ACTION_MOVE at the top of the scroll computes half the drag distance and switches status between
 * NORMAL_TO_REFRESH and ALREADY_TO_REFRESH at 200 px; ACTION_UP turns ALREADY_TO_REFRESH into
 * REFRESHING or scrolls back. showHeader maps status to the header text, and doneRefresh ends a
 * refresh. Header steps run only while vHeader is set. Horizontal drags are not intercepted, so
 * they stay with the children.
 */
package com.syvafen.znj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

public class MyScrollView extends ScrollView {
	private static final int NORMAL_TO_REFRESH = 0;
	private static final int ALREADY_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int REFRESH_DONE = 3;

	private float startY;
	private float moveY;
	private float mHeaderY;
	private float mHeadHeight;
	private float mSY;
	private float mX, mY;

	private Context context;
	/**
	 * Starts at 0 (NORMAL_TO_REFRESH).
	 */
	private int status;
	private TextView vText;
	private View vHeader;

	private OnRefreshListener freshListener;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initHeader();
		gesture = new GestureDetector(context, new ScrollDetector());
	}
	
	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		gesture = new GestureDetector(context, new ScrollDetector());
		this.context = context;
		initHeader();
	}
	
	public MyScrollView(Context context) {
		super(context);
		this.context = context;
		initHeader();
		gesture = new GestureDetector(context, new ScrollDetector());
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mX = ev.getX();
			mY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float offx = ev.getX()-mX;
			float offy = ev.getY()-mY;
			// 水平滑动时不拦截
			if (Math.abs(offx)>Math.abs(offy)) {
				if (Math.abs(offy)>50) {
					super.onInterceptTouchEvent(ev);
				}
				return false;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}


	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		 switch (ev.getAction()) {
         case MotionEvent.ACTION_DOWN:
        	 touchDown(ev);
        	 break;
         case MotionEvent.ACTION_UP:
        	 touchUp(ev);
        	 break;
         case MotionEvent.ACTION_MOVE:
        	 touchMove(ev);
        	 break;
		}
        return super.onTouchEvent(ev);
	}

	private void touchDown(MotionEvent ev){
		// The start point is pushed down by 1.5× the current scroll. Example: scrollY 40 and touch
		// y 100 give startY 160.
		startY = ev.getY() + getScrollY() * 1.5f; 
	}

	private void touchMove(MotionEvent ev){
		// 如果ScrollView滚动的Y小于等于0，并且还在下拉的话
		// 需要显示下拉刷新界面

		if (getScrollY() <= 0) {
			// Halving the drag means a pull of 500 px gives mSY 250, which is past the 200
			// threshold, so status becomes ALREADY_TO_REFRESH.
			mSY = (ev.getY() - startY) / 2;
			if (mSY > 0) {
				mHeaderY = mSY;
				if (vHeader != null) {
					scrollTo(0, (int) Math.abs(mHeaderY));
					// Once refreshing, further drags do not change status.
					if (REFRESHING != status) {
						if (mHeaderY > 200) {
							status = ALREADY_TO_REFRESH;
						} else {
							status = NORMAL_TO_REFRESH;
						}
					}
					showHeader();
				}
			}
		}

	}

	/**
	 * Handles the finger lifting: arms the refresh, does nothing while one is running, or scrolls
	 * back after a short pull.
	 */
	private void touchUp(MotionEvent ev){
		// 如果已经显示了刷新界面
		if (status == ALREADY_TO_REFRESH) {
			status = REFRESHING;
			showHeader();
			if (freshListener != null) {
			}
		} else if (status == REFRESHING){
			// ... 什么都不做
		} else if (vHeader != null && mHeaderY > 0) {
			// Clearing mHeaderY means a later release without a pull skips this branch.
			scrollTo(0, (int) (-1 * mHeadHeight));
			mHeaderY = 0;
		}
		
	}

	/**
	 * 更新header图标状态
	 */
	private void showHeader() {
		switch (status) {
		case NORMAL_TO_REFRESH:
			vText.setText("下拉我刷新");
			break;
		case ALREADY_TO_REFRESH:
			vText.setText("松开我刷新");
			break;
		case REFRESHING:
			vText.setText("正在刷新");
			break;
		case REFRESH_DONE:
			vText.setText("刷新结束");
			break;
		}
	}

	public void initHeader() {
	}
	
	public void initFooter() {
		
	}
	
	/**
	 * 刷新结束
	 */
	public void doneRefresh() {
		// Status is updated even when there is no header text to show.
		status = REFRESH_DONE;
		if (vText != null) {
			showHeader();
			scrollTo(0, (int) (-1 * mHeadHeight));
		}
	}

	/**
	 * 设置刷新回调接口
	 * @param listener
	 */
	public void setOnRefreshListener(OnRefreshListener listener) {
		freshListener = listener;
	}

	public interface OnRefreshListener {
		void onRefreshListener();
	}
	
	private GestureDetector gesture;
	
	private class ScrollDetector extends GestureDetector.SimpleOnGestureListener {	
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// An angle under 45° counts as horizontal. Example: dx 10, dy 5 gives atan2(5, 10) ≈
			// 26.6°, so the method returns false.
			double ang = Math.atan2(Math.abs(distanceY), Math.abs(distanceX));
			if ((ang * 180 / Math.PI) < 45) {
				// 如果是水平滑动，不处理
				return false;
			} 
			return true;
		}
		
	}
}

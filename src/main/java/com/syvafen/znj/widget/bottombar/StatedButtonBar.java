/*
 * Horizontal bar of equal-width buttons with at most one checked. Setting the bar delegate
 * immediately calls it so it can add buttons through addStatedButton. Each button click first asks
 * the pre-click listener; a refusal records the position in mExpectOffset instead of switching.
 * setChecked updates every button's state, which each button hands to its own delegate to redraw,
 * and then notifies the bar delegate; nothing in this class clears mExpectOffset.
 */
package com.syvafen.znj.widget.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部导航栏：横向排列的一组 {@link StatedButton}，同一时间只有一个处于选中状态。
 * 按钮的内容与外观由 {@link StatedButton.StatedButtonDelegate} 决定，切换结果交给
 * {@link StatedButtonBarDelegate}。点击时先问 {@link OnPreClickListener}，不允许切换的位置记在
 * mExpectOffset 中，由页面在条件满足后（如登录后）再选中。
 */
public class StatedButtonBar extends LinearLayout {

	/** 等待切换的位置，-1 表示没有 */
	public int mExpectOffset = -1;

	/**
	 * Buttons in add order; a list index is the offset used by listeners and setChecked.
	 */
	private final List<StatedButton> mButtons = new ArrayList<StatedButton>();
	/**
	 * -1 until the first setChecked, so the first valid offset is always accepted.
	 */
	private int mCheckedOffset = -1;
	private StatedButtonBarDelegate mDelegate;
	private OnPreClickListener mOnPreClickListener;

	public StatedButtonBar(Context context) {
		this(context, null);
	}

	public StatedButtonBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * 设置代理，随即由代理添加按钮
	 */
	public void setStatedButtonBarDelegate(StatedButtonBarDelegate delegate) {
		mDelegate = delegate;
		if (mDelegate != null) {
			// The delegate is expected to add buttons here, so they exist once this returns.
			mDelegate.onStatedButtonBarCreated(this);
		}
	}

	public void setOnPreClickListener(OnPreClickListener listener) {
		mOnPreClickListener = listener;
	}

	/**
	 * 添加一个按钮，位置为添加的顺序（从 0 开始）
	 */
	public void addStatedButton(final StatedButton button) {
		// Read before adding, so it equals the new button's position.
		final int offset = mButtons.size();
		mButtons.add(button);
		// Zero width with weight 1 gives every button an equal share.
		LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
		addView(button, params);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A refused click only records the position; no state changes and no delegate is
				// called.
				if (mOnPreClickListener != null && !mOnPreClickListener.onCheck(offset)) {
					mExpectOffset = offset;
					return;
				}
				setChecked(offset);
			}
		});
	}

	/**
	 * 选中 offset 位置的按钮；已选中时不重复通知
	 */
	public void setChecked(int offset) {
		// Out-of-range offsets and re-checking the current one return silently, e.g. setChecked(1)
		// while 1 is checked sends no second notification.
		if (offset < 0 || offset >= mButtons.size() || offset == mCheckedOffset) {
			return;
		}
		mCheckedOffset = offset;
		for (int i = 0; i < mButtons.size(); i++) {
			mButtons.get(i).setButtonState(i == offset ? StatedButton.ButtonState.StateChecked
					: StatedButton.ButtonState.StateNormal);
		}
		if (mDelegate != null) {
			mDelegate.onStatedButtonBarChanged(this, offset);
		}
	}

	public int getCheckedOffset() {
		return mCheckedOffset;
	}

	public StatedButton getStatedButton(int offset) {
		// An invalid offset throws from List.get.
		return mButtons.get(offset);
	}

	public interface StatedButtonBarDelegate {
		/** 导航栏创建，在此添加按钮 */
		void onStatedButtonBarCreated(StatedButtonBar buttonBar);

		/** 选中位置改变 */
		void onStatedButtonBarChanged(StatedButtonBar buttonBar, int offset);
	}

	public interface OnPreClickListener {
		/** 返回 false 时不切换 */
		boolean onCheck(int offset);
	}

	/**
	 * 导航栏中的一个按钮，内容由代理填入
	 */
	public static class StatedButton extends FrameLayout {

		public enum ButtonState {
			StateNormal, StateChecked
		}

		private ButtonState mButtonState = ButtonState.StateNormal;
		/**
		 * Page-defined value carried to the delegate alongside the button state.
		 */
		private int mUserState;
		private StatedButtonDelegate mDelegate;

		public StatedButton(Context context) {
			super(context);
			setClickable(true);
		}

		public void setStatedButtonDelegate(StatedButtonDelegate delegate) {
			mDelegate = delegate;
			if (mDelegate != null) {
				// Created first so the delegate's views exist, then changed at once so they show
				// the initial state.
				mDelegate.onStatedButtonCreated(this, LayoutInflater.from(getContext()));
				mDelegate.onStatedButtonChanged(this, mButtonState, mUserState);
			}
		}

		public void setButtonState(ButtonState buttonState) {
			mButtonState = buttonState;
			if (mDelegate != null) {
				mDelegate.onStatedButtonChanged(this, mButtonState, mUserState);
			}
		}

		public ButtonState getButtonState() {
			return mButtonState;
		}

		/**
		 * 页面自定义的状态（如未读数），随按钮状态一起交给代理
		 */
		public void setUserState(int userState) {
			// Every setter resends both states, so the delegate always receives the full picture.
			mUserState = userState;
			if (mDelegate != null) {
				mDelegate.onStatedButtonChanged(this, mButtonState, mUserState);
			}
		}

		public interface StatedButtonDelegate {
			void onStatedButtonCreated(StatedButton button, LayoutInflater inflater);

			void onStatedButtonChanged(StatedButton button, ButtonState buttonState, int userState);
		}
	}
}

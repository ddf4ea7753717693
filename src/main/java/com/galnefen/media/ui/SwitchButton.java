/*
 * An ImageView that acts as a toggle and registers itself as its own click listener. Each click
 * flips mChecked, swaps the background, then notifies the listener, while setChecked only swaps
 * the background. If other code calls setOnClickListener, this listener is replaced and clicks
 * stop toggling.
 */
package com.galnefen.media.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * 两态按钮：选中/未选中各用一张背景，点一下切换并回调.
 */
public class SwitchButton extends ImageView implements View.OnClickListener {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(SwitchButton button, boolean isChecked);
	}

	private boolean mChecked;
	private int mOnResId;
	private int mOffResId;
	private OnCheckedChangeListener mListener;

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		setOnClickListener(this);
	}

	public void setOnBackgroundResource(int resId) {
		mOnResId = resId;
		updateBackground();
	}

	public void setOffBackgroundResource(int resId) {
		mOffResId = resId;
		updateBackground();
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mListener = listener;
	}

	public boolean isChecked() {
		return mChecked;
	}

	/** 代码设置状态，只换背景，不回调 */
	public void setChecked(boolean checked) {
		mChecked = checked;
		updateBackground();
	}

	@Override
	public void onClick(View v) {
		mChecked = !mChecked;
		updateBackground();
		if (mListener != null) {
			mListener.onCheckedChanged(this, mChecked);
		}
	}

	private void updateBackground() {
		int res = mChecked ? mOnResId : mOffResId;
		// A resource id of 0 counts as unset, so the background is left as it is; if only one of
		// the two resources is set, the other state keeps the old background.
		if (res != 0) {
			setBackgroundResource(res);
		}
	}
}

/*
 * A dialog with a coloured top bar, a content line and one positive button. setColor and
 * setContentText store their value and, once the views exist, update them directly; onCreate
 * copies the stored values in, so these two work before or after show(). The positive button runs
 * its listener if one is set, and otherwise dismisses the dialog.
 */
package com.syvafen.znj.ui.shake.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.syvafen.znj.R;

/**
 * 摇一摇的文字提示框: 彩色标题条 + 提示文字 + 确定按钮
 */
public class ColorDialog extends Dialog implements View.OnClickListener {

	private View mTopView;
	private TextView mContentView;
	private TextView mPositiveView;
	/**
	 * This is the top-bar colour used when setColor is never called.
	 */
	private int mColor = Color.parseColor("#8ECB54");
	private CharSequence mContentText;
	private CharSequence mPositiveText;
	private boolean mAnimationEnable;
	private OnPositiveListener mPositiveListener;

	public ColorDialog(Context context) {
		super(context, R.style.color_dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_color_dialog);
		mTopView = findViewById(R.id.color_dialog_top);
		mContentView = (TextView) findViewById(R.id.color_dialog_content_text);
		mPositiveView = (TextView) findViewById(R.id.color_dialog_positive);
		mPositiveView.setOnClickListener(this);
		mTopView.setBackgroundColor(mColor);
		mContentView.setText(mContentText);
		// An empty button text leaves the layout's own label in place.
		if (!TextUtils.isEmpty(mPositiveText)) {
			mPositiveView.setText(mPositiveText);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// When enabled, the dialog content scales from 60% to full size about its centre while
		// fading in, over 200 ms.
		if (mAnimationEnable) {
			AnimationSet in = new AnimationSet(true);
			in.addAnimation(new ScaleAnimation(0.6f, 1f, 0.6f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f));
			in.addAnimation(new AlphaAnimation(0f, 1f));
			in.setDuration(200);
			// The first child of the window's content frame is the layout set in onCreate; the
			// checks skip the animation if that child is absent.
			View content = findViewById(android.R.id.content);
			if (content instanceof android.view.ViewGroup && ((android.view.ViewGroup) content).getChildCount() > 0) {
				((android.view.ViewGroup) content).getChildAt(0).startAnimation(in);
			}
		}
	}

	public ColorDialog setColor(String color) {
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse, so an
		// invalid colour fails here.
		mColor = Color.parseColor(color);
		if (mTopView != null) {
			mTopView.setBackgroundColor(mColor);
		}
		return this;
	}

	public ColorDialog setAnimationEnable(boolean enable) {
		mAnimationEnable = enable;
		return this;
	}

	public ColorDialog setContentText(CharSequence text) {
		mContentText = text;
		if (mContentView != null) {
			mContentView.setText(text);
		}
		return this;
	}

	public CharSequence getContentText() {
		return mContentText;
	}

	public ColorDialog setPositiveListener(CharSequence text, OnPositiveListener listener) {
		// The button text is read only in onCreate, so changing it after the dialog is first shown
		// does not update the button.
		mPositiveText = text;
		mPositiveListener = listener;
		return this;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.color_dialog_positive) {
			if (mPositiveListener != null) {
				// With a listener set, the dialog stays open until the listener dismisses it.
				mPositiveListener.onClick(this);
			} else {
				dismiss();
			}
		}
	}

	public interface OnPositiveListener {
		void onClick(ColorDialog dialog);
	}
}

/*
 * A prize dialog showing a message, an amount, a detail line and one positive button. Each text
 * setter stores its value and updates the matching view once that view exists. onCreate copies the
 * stored values in, so text set before show() appears when the dialog is created. The positive
 * button runs the listener if one is set, and otherwise dismisses the dialog.
 */
package com.syvafen.znj.ui.shake.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.syvafen.znj.R;

/**
 * 摇一摇中奖框: 提示文字, 券面金额, 使用范围与有效期, 收下按钮
 */
public class ColorDialog2 extends Dialog implements View.OnClickListener {

	private TextView mContentView;
	private TextView mMoneyView;
	private TextView mMoneyDetailView;
	private TextView mPositiveView;
	private CharSequence mContentText;
	private CharSequence mMoney;
	private CharSequence mMoneyDetail;
	private boolean mAnimationEnable;
	private OnPositiveListener mPositiveListener;

	public ColorDialog2(Context context) {
		super(context, R.style.color_dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_color_dialog2);
		mContentView = (TextView) findViewById(R.id.color_dialog2_content);
		mMoneyView = (TextView) findViewById(R.id.color_dialog2_money);
		mMoneyDetailView = (TextView) findViewById(R.id.color_dialog2_money_detail);
		mPositiveView = (TextView) findViewById(R.id.color_dialog2_positive);
		mPositiveView.setOnClickListener(this);
		// Texts never set are still null here, which leaves those views empty.
		mContentView.setText(mContentText);
		mMoneyView.setText(mMoney);
		mMoneyDetailView.setText(mMoneyDetail);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (mAnimationEnable) {
			// When enabled, the content grows from 60% to full size about its centre over 200 ms,
			// without the fade that ColorDialog adds.
			ScaleAnimation in = new ScaleAnimation(0.6f, 1f, 0.6f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			in.setDuration(200);
			// The animation targets the first child of the content frame, which is the layout set
			// in onCreate; the checks skip it if that child is absent.
			View content = findViewById(android.R.id.content);
			if (content instanceof android.view.ViewGroup && ((android.view.ViewGroup) content).getChildCount() > 0) {
				((android.view.ViewGroup) content).getChildAt(0).startAnimation(in);
			}
		}
	}

	public ColorDialog2 setAnimationEnable(boolean enable) {
		mAnimationEnable = enable;
		return this;
	}

	public ColorDialog2 setContentText(CharSequence text) {
		mContentText = text;
		if (mContentView != null) {
			mContentView.setText(text);
		}
		return this;
	}

	public ColorDialog2 setMoney(CharSequence money) {
		mMoney = money;
		if (mMoneyView != null) {
			mMoneyView.setText(money);
		}
		return this;
	}

	public ColorDialog2 setMoneyDetial(CharSequence detail) {
		mMoneyDetail = detail;
		if (mMoneyDetailView != null) {
			mMoneyDetailView.setText(detail);
		}
		return this;
	}

	public ColorDialog2 setPositiveListener(OnPositiveListener listener) {
		mPositiveListener = listener;
		return this;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.color_dialog2_positive) {
			if (mPositiveListener != null) {
				// The listener receives this dialog and must dismiss it itself; otherwise the
				// dialog stays open.
				mPositiveListener.onClick(this);
			} else {
				dismiss();
			}
		}
	}

	public interface OnPositiveListener {
		void onClick(ColorDialog2 dialog);
	}
}

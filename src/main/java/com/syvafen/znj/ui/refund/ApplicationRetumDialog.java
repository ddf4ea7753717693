/*
 * Confirmation dialog for the return request. It inflates application_retum_dialog, wires its
 * cancel and confirm texts, and reports the tapped one to the listener passed to the constructor.
 */
package com.syvafen.znj.ui.refund;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.widget.BaseDialog;

public class ApplicationRetumDialog extends BaseDialog implements
		View.OnClickListener {

	private TextView mCancelText, mConfirmText;
	private OnViewClikListener onClickListener;

	public ApplicationRetumDialog(Context context,
			OnViewClikListener onClickListener) {
		super(context, R.layout.application_retum_dialog);
		this.onClickListener = onClickListener;
	}

	@Override
	protected void initViews() {
		mCancelText = (TextView) findViewById(R.id.application_retum_cancel);
		mConfirmText = (TextView) findViewById(R.id.application_retum_confirm);
	}

	@Override
	protected void bindLinsenter() {
		mCancelText.setOnClickListener(this);
		mConfirmText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed first for either button and then the listener is told; with a
		// null listener it just closes.
		dismiss();
		switch (v.getId()) {
		case R.id.application_retum_cancel:
			if (onClickListener != null) {
				onClickListener.onCancel();
			}
			break;
		case R.id.application_retum_confirm:
			if (onClickListener != null) {
				onClickListener.onConfirm();
			}
			break;
		}
	}

	/**
	 * Callback that receives which button closed the dialog.
	 */
	public interface OnViewClikListener {

		public void onCancel();

		public void onConfirm();
	}
}

/*
 * Offers retry or forget after a wrong payment password and reports the choice through
 * OnViewClikListener. initViews looks up the two text views and bindLinsenter attaches this dialog
 * as their click handler, so it depends on initViews having run.
 */
package com.syvafen.znj.ui.userinfo.paypassword.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.widget.BaseDialog;

/**
 * 支付密码错误提示框：「重试」重新输入支付密码，「忘记密码」去重置。两者都先关闭对话框。
 */
public class PayPasswordErrorDialog extends BaseDialog implements View.OnClickListener {

	private TextView mRetryText;
	private TextView mForgetText;
	private OnViewClikListener onClickListener;

	public PayPasswordErrorDialog(Context context, OnViewClikListener onClickListener) {
		super(context, R.layout.pay_password_error_dialog);
		this.onClickListener = onClickListener;
	}

	@Override
	protected void initViews() {
		mRetryText = (TextView) findViewById(R.id.pay_pwd_error_dialog_retry);
		mForgetText = (TextView) findViewById(R.id.pay_pwd_error_dialog_forget);
	}

	@Override
	protected void bindLinsenter() {
		mRetryText.setOnClickListener(this);
		mForgetText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dismissed before the null check, so a tap closes the dialog even when no listener was
		// supplied.
		dismiss();
		if (onClickListener == null) {
			return;
		}
		// Clicks from any other view id fall through the switch and only dismiss.
		switch (v.getId()) {
			case R.id.pay_pwd_error_dialog_retry:
				onClickListener.onRetry();
				break;
			case R.id.pay_pwd_error_dialog_forget:
				onClickListener.onForget();
				break;
		}
	}

	public interface OnViewClikListener {
		/** 重新尝试点击事件 */
		public void onRetry();

		/** 忘记密码点击事件 */
		public void onForget();
	}
}

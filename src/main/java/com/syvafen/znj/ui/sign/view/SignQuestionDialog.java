/*
 * Shows a two-button question dialog on the pay-password error layout, with its title and both
 * button labels filled from an AdItem by setText. A click on either button first dismisses the
 * dialog, then calls onRetry or onForget on the listener given to the constructor, if there is
 * one.
 */
package com.syvafen.znj.ui.sign.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.AdItem;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.BaseDialog;

public class SignQuestionDialog extends BaseDialog implements View.OnClickListener{

	private TextView mRetryText;
	private TextView mForgetText;
	private OnViewClikListener onClickListener;

	public SignQuestionDialog(Context context, OnViewClikListener onClickListener) {
		// The layout fixes the view ids that initViews and onClick use, so changing it means
		// keeping those ids.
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
	
	/**
	 * 设置弹出框文本信息
	 * 
	 * @param item
	 */
	public void setText(AdItem item){
		// A null item leaves the texts already set in the layout.
		if(item != null){
			((TextView) findViewById(R.id.dialog_title)).setText(Util.checkNull(item.questions));
			mRetryText.setText(Util.checkNull(item.option1));
			mForgetText.setText(Util.checkNull(item.option2));
		}
	}

	@Override
	public void onClick(View v) {
		// Dismissing before the callback means the listener runs with the dialog already closed.
		dismiss();
		switch (v.getId()) {
			case R.id.pay_pwd_error_dialog_retry:
				// The listener may be null, in which case a click only dismisses the dialog.
				if(onClickListener != null){
					onClickListener.onRetry();
				}
				break;
			case R.id.pay_pwd_error_dialog_forget:
				if(onClickListener != null){
					onClickListener.onForget();
				}
				break;
		}
	}
	
	public interface OnViewClikListener{
		
		/**
		 * 重新尝试点击事件
		 */
		public void onRetry();
		
		/**
		 * 忘记密码点击事件
		 */
		public void onForget();
	}

}

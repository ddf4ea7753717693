/*
 * Prompts the user to set a payment password; both buttons close the dialog, and only the confirm
 * button then starts PayPasswordPhoneActivity.
 */
package com.syvafen.znj.ui.userinfo.paypassword.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.userinfo.paypassword.PayPasswordPhoneActivity;
import com.syvafen.znj.widget.BaseDialog;

/**
 * 支付密码未设置（7001）提示框：「去设置」进入手机验证设置支付密码页面，「取消」关闭。
 */
public class PayPasswordSetDialog extends BaseDialog implements View.OnClickListener {

	/**
	 * Kept because starting the activity needs the context the dialog was built with.
	 */
	private Context mContext;

	public PayPasswordSetDialog(Context context) {
		super(context, R.layout.pay_password_set_dialog);
		mContext = context;
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void bindLinsenter() {
		findViewById(R.id.pay_pwd_set_dialog_cancel).setOnClickListener(this);
		findViewById(R.id.pay_pwd_set_dialog_confirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dismissed first so the dialog does not stay over the screen that is opened.
		dismiss();
		if (v.getId() == R.id.pay_pwd_set_dialog_confirm) {
			// 与设置页「设置支付密码」同一入口
			Intent intent = new Intent(mContext, PayPasswordPhoneActivity.class);
			mContext.startActivity(intent);
		}
	}
}

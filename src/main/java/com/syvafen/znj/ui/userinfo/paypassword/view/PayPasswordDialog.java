/*
 * Shows a dialog in the base_dialog style whose layout holds a message text. The message is fixed
 * at construction and written into the view once in onCreate, so it cannot be changed afterwards.
 */
package com.syvafen.znj.ui.userinfo.paypassword.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.syvafen.znj.R;

/**
 * 支付成功提示框：一个成功图标和一句提示（如「支付成功！」）。由调用方定时关闭。
 */
public class PayPasswordDialog extends Dialog {

	private String msg;

	public PayPasswordDialog(Context context, String msg) {
		super(context, R.style.base_dialog);
		this.msg = msg;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_password_dialog);
		TextView msgText = (TextView) findViewById(R.id.pay_pwd_dialog_msg);
		msgText.setText(msg);
	}
}

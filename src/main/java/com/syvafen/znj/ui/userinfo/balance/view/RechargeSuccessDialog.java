/*
 * Shows a dialog inflated from the recharge-success layout; initViews sets nothing up, and the
 * only listener bound closes the dialog when the recharge_success_dialog_know view is tapped.
 */
package com.syvafen.znj.ui.userinfo.balance.view;

import android.content.Context;
import android.view.View;

import com.syvafen.znj.R;
import com.syvafen.znj.widget.BaseDialog;

public class RechargeSuccessDialog extends BaseDialog {

	public RechargeSuccessDialog(Context context) {
		super(context, R.layout.balance_recharge_success_dialog);
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void bindLinsenter() {
		findViewById(R.id.recharge_success_dialog_know).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
	}
}

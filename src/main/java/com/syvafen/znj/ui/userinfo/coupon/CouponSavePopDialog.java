/*
 * A dialog that only inflates the coupon-save layout and sets up no views or listeners.
 */
package com.syvafen.znj.ui.userinfo.coupon;

import android.content.Context;

import com.syvafen.znj.R;
import com.syvafen.znj.widget.BaseDialog;

/**
 * 优惠券保存提示Dialog
 */
public class CouponSavePopDialog extends BaseDialog {
	
	public CouponSavePopDialog(Context context) {
		super(context, R.layout.layout_coupon_save);
	}
	
	@Override
	protected void initViews() {
	}	
	
	@Override
	protected void bindLinsenter() {
	}
}

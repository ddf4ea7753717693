/*
 * Status filter popup built completely in its constructor: the four status rows share the caller's
 * click listener, while cancel only closes the window.
 */
package com.syvafen.znj.widget;

import android.content.Context;
import android.view.View;

import com.syvafen.znj.R;

/**
 * 退款列表的状态筛选窗口：所有状态、退款成功、申请失败、处理中、取消。
 */
public class RefundStatusPopupWindow extends MyPopupWindow {

	private View.OnClickListener listener;
	private View[] items;

	public RefundStatusPopupWindow(Context mContext, int layoutId, View.OnClickListener listener) {
		super(mContext, layoutId);
		// The listener must be stored before initialization runs, because bindLisener reads it.
		this.listener = listener;
		initPopupWindow();
		initViews();
		bindLisener();
	}

	@Override
	public void initViews() {
		items = new View[] { view.findViewById(R.id.refund_all), view.findViewById(R.id.refund_success),
				view.findViewById(R.id.refund_failture), view.findViewById(R.id.refund_dealing) };
	}

	@Override
	public void bindLisener() {
		// If the listener is null, the items simply get no click handler.
		for (View item : items) {
			item.setOnClickListener(listener);
		}
		// 取消只关闭窗口，不改变筛选
		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissWindow();
			}
		});
	}
}

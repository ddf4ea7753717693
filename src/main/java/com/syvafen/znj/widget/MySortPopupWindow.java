/*
 * A wrap-sized popup that offers two sort choices. A tap calls the matching OnSortListener method,
 * then always closes the window. updateUI highlights the chosen entry. The constructor must call
 * initPopupWindowWrap before initViews, because that call inflates view.
 */
package com.syvafen.znj.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.syvafen.znj.R;

public class MySortPopupWindow extends MyPopupWindow implements
		View.OnClickListener {
	/**
	 * Hides the base class's mContext; both hold the same context, and updateUI uses this one.
	 */
	private Context mContext;
	private TextView gb_default_tv;
	private TextView gb_daoxu_tv;
	private OnSortListener sortListener;

	public MySortPopupWindow(Context context, OnSortListener listener) {
		super(context, R.layout.gb_sort_popupwindow);
		initPopupWindowWrap();
		initViews();
		this.mContext = context;
		this.sortListener = listener;
		bindLisener();
	}

	@Override
	public void initViews() {
		gb_default_tv = (TextView) view
				.findViewById(R.id.gb_default_tv);
		gb_daoxu_tv = (TextView) view
				.findViewById(R.id.gb_daoxu_tv);
	}

	@Override
	public void bindLisener() {
		gb_default_tv.setOnClickListener(this);
		gb_daoxu_tv.setOnClickListener(this);
	}

	/**
	 * Flag 0 highlights the default entry; any other value highlights the reverse one.
	 */
	public void updateUI(int flag) {
		if (flag == 0) {
			gb_default_tv.setTextColor(mContext.getResources().getColor(
					R.color.red_d7010d_color));
			gb_daoxu_tv.setTextColor(mContext.getResources().getColor(
					R.color.ysh_content_a7a7a7_color));
		} else {
			gb_default_tv.setTextColor(mContext.getResources().getColor(
					R.color.ysh_content_a7a7a7_color));
			gb_daoxu_tv.setTextColor(mContext.getResources().getColor(
					R.color.red_d7010d_color));

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gb_default_tv:
			sortListener.doDefaultSort();
			break;
		case R.id.gb_daoxu_tv:
			sortListener.doReverseSort();
			break;
		default:
			break;
		}
		// Runs after every click, including ids that match no case.
		dismissWindow();
	}

	/**
	 *
	 * 回调
	 *
	 */
	public interface OnSortListener {
		void doDefaultSort();

		void doReverseSort();
	}
}

/*
 * A small wrap-sized popup that shows one text, set through setAddOrMinus; it binds no listeners.
 */
package com.syvafen.znj.widget;

import android.content.Context;
import android.widget.TextView;

import com.syvafen.znj.R;

public class MyZanPopWindow extends MyPopupWindow {	
	private TextView gb_zan_tv;

	public MyZanPopWindow(Context context) {
		super(context, R.layout.gb_zan_popwindow);
		initPopupWindowWrap();
		initViews();
	
	}
	public void setAddOrMinus(String type)
	{
		gb_zan_tv.setText(type);
	}
	
	@Override
	public void initViews() {
		// Must run after initPopupWindowWrap has inflated view.
		gb_zan_tv = (TextView)view.findViewById(R.id.gb_zan_tv);
	}

	@Override
	public void bindLisener() {
	}
	
	public interface OnViewClick {
		void show();
	}
}

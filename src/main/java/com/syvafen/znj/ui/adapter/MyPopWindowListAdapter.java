package com.syvafen.znj.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.BmarketItem;

/**
 * 下拉列表弹窗（商圈等）的一行：名称
 */
public class MyPopWindowListAdapter extends ListViewAdapter<BmarketItem> {

	public MyPopWindowListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.class_popwindow_list_item, null);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.class_popwindow_item_text);
		textView.setText(mList.get(position).getCircle_name());
		return convertView;
	}
}

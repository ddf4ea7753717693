package com.syvafen.znj.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.CheapCategoryItem;

/**
 * 分类弹窗的一行：分类名，当前选中的高亮
 */
public class MyPopCategoryWindowListAdapter extends ListViewAdapter<CheapCategoryItem> {

	private int currentSelectedPosition = -1;

	public MyPopCategoryWindowListAdapter(Context context) {
		super(context);
	}

	public void setCurrentSelectedPosition(int position) {
		currentSelectedPosition = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.class_popwindow_list_item, null);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.class_popwindow_item_text);
		textView.setText(mList.get(position).getCatname());
		textView.setTextColor(position == currentSelectedPosition ? Color.parseColor("#d7010d")
				: Color.parseColor("#333333"));
		return convertView;
	}
}

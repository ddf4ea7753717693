/*
 * Grid adapter for the discount home categories: each cell shows the name of one category from
 * mList.
 */
package com.syvafen.znj.ui.discount.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.ui.discount.module.DiscountMainHeadModuleItem;

/**
 * 优惠首页分类格子：每格一个分类名称
 */
public class DiscountMainHeadGridViewAdapter extends ListViewAdapter<DiscountMainHeadModuleItem> {

	public DiscountMainHeadGridViewAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// New cells are inflated once and recycled cells are reused. The name is rebound every
		// time, so a recycled cell never keeps an old name.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.discount_main_head_grid_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.discount_main_head_grid_item_name);
		DiscountMainHeadModuleItem item = mList.get(position);
		// A null entry shows an empty cell.
		name.setText(item == null ? "" : item.name);
		return convertView;
	}
}

/*
 * Adapter for one column of the category popup, either first-level or second-level. It draws each
 * category name and highlights the row at index selected.
 */
package com.syvafen.znj.ui.classpopwindow.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.CheapCategoryItem;
import com.syvafen.znj.ui.adapter.ListViewAdapter;

/**
 * 分类弹窗的一列（一级或二级分类），选中的一项高亮
 */
public class ClassPopWindowListAdapter extends ListViewAdapter<CheapCategoryItem> {

	/** 是否二级分类列（背景较浅） */
	private boolean isSecond;
	/**
	 * Index of the highlighted row. It defaults to 0, so the first row is highlighted until it is
	 * set.
	 */
	private int selected;

	public ClassPopWindowListAdapter(Context context, boolean isSecond) {
		this(context, isSecond, 0);
	}

	public ClassPopWindowListAdapter(Context context, boolean isSecond, int selected) {
		super(context);
		this.isSecond = isSecond;
		this.selected = selected;
	}

	/**
	 * Only stores the index; the rows change only when getView runs again.
	 */
	public void setSelected(int position) {
		this.selected = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.class_popwindow_list_item, null);
		}
		textView = (TextView) convertView.findViewById(R.id.class_popwindow_item_text);
		CheapCategoryItem item = mList.get(position);
		textView.setText(item.getCatname());
		// Text color and background are set on every call, because a recycled row would otherwise
		// keep another row's highlight.
		boolean isSelected = position == selected;
		textView.setTextColor(isSelected ? Color.parseColor("#d7010d") : Color.parseColor("#333333"));
		// Second-level rows are always white; first-level rows are white when selected and light
		// grey otherwise.
		if (isSecond) {
			convertView.setBackgroundColor(Color.WHITE);
		} else {
			convertView.setBackgroundColor(isSelected ? Color.WHITE : Color.parseColor("#f2f2f2"));
		}
		return convertView;
	}
}

/*
 * List adapter that draws each featured-goods item as a row with its name and brief, reusing
 * recycled rows through a ViewHolder.
 */
package com.syvafen.znj.ui.cheap.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.ui.cheap.CheapGoodsListItem;

/**
 * 精选商品列表适配器：每行商品名称与简介
 */
public class CheapGoodsListAdapter extends ListViewAdapter<CheapGoodsListItem> {

	public CheapGoodsListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row is inflated and has its two TextViews looked up; a recycled row gets them
		// back from its tag, which saves the lookups on each bind.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.cheap_goods_list_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.cheap_goods_list_item_name);
			holder.brief = (TextView) convertView.findViewById(R.id.cheap_goods_list_item_brief);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CheapGoodsListItem item = mList.get(position);
		if (item != null) {
			holder.name.setText(item.getGoodName());
			holder.brief.setText(item.getGoodsBrief());
		}
		return convertView;
	}

	/**
	 * Holds the two TextViews of one row and is stored as that row's tag.
	 */
	class ViewHolder {
		TextView name;
		TextView brief;
	}
}

/*
 * Builds payment-summary rows for cart items, showing each item's name, its price followed by "元",
 * and its quantity. Row views are reused through a ViewHolder kept in the view tag, so the layout
 * is inflated and searched only once per recycled row.
 */
package com.syvafen.znj.ui.cheap.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.ShoppingCartItem;
import com.syvafen.znj.ui.adapter.ListViewAdapter;

public class CheapGoodsPayAdapter extends ListViewAdapter<ShoppingCartItem> {

	public CheapGoodsPayAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated and its three TextViews are stored in the holder; a reused row
		// gets them back from its tag.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.cheap_goods_pay_item, null);
			holder.goodsName = (TextView) convertView
					.findViewById(R.id.goods_price_name);
			holder.goodsPrice = (TextView) convertView
					.findViewById(R.id.goods_price);

			holder.goodsCount = (TextView) convertView
					.findViewById(R.id.goods_count);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		// Rows whose item is null keep the text from the item the reused view last showed.
		if (mList != null && mList.get(position) != null) {
			ShoppingCartItem item = mList.get(position);
			if (item != null) {
				holder.goodsName.setText(item.getGoods_name());
				holder.goodsPrice.setText(item.getGoods_price() + "元");
				// The empty-string join turns the count into text for setText.
				holder.goodsCount.setText("" + item.getGoods_number());
			}
		}
		return convertView;
	}

	private class ViewHolder {
		public TextView goodsName;
		public TextView goodsPrice;
		public TextView goodsCount;
	}

}

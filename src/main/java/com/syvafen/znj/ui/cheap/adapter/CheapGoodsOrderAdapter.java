/*
 * Builds one order-summary row per cart item, showing its name, its price followed by "元", and its
 * quantity. A new view is inflated on every call instead of reusing convertView.
 */
package com.syvafen.znj.ui.cheap.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.ShoppingCartItem;
import com.syvafen.znj.ui.adapter.ListViewAdapter;

public class CheapGoodsOrderAdapter extends ListViewAdapter<ShoppingCartItem>{

	public CheapGoodsOrderAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so each call inflates and looks up views again.
		View view = mInflater.inflate(R.layout.cheap_goods_order_item,
				null);
		TextView goodsName = (TextView) view
				.findViewById(R.id.goods_price_name);
		
		TextView goodsPrice = (TextView) view
				.findViewById(R.id.goods_price);
		
		TextView goodsCount = (TextView) view
				.findViewById(R.id.goods_count);
		if (mList != null && mList.get(position) != null) {
			ShoppingCartItem item=mList.get(position);
			if(item!=null){
				goodsName.setText(item.getGoods_name());
				goodsPrice.setText(item.getGoods_price()+"元");
				// Joining with an empty string turns the count into text, so the text overload of
				// setText is always called.
				goodsCount.setText(""+item.getGoods_number());
			}
		}
		return view;
	}

}

/*
 * Lays out goods in a grid of two per row for a ListView. A row count of ceil(size / 2) lets each
 * row at position p show item 2p on the left and, if it exists, item 2p+1 on the right. Tapping
 * either image opens CheapGoodsDetailActivity with that item's "goodsid" and "goodsname".
 */
package com.syvafen.znj.ui.cheap.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.ui.cheap.CheapChildListItem;
import com.syvafen.znj.ui.cheap.CheapGoodsDetailActivity;

public class CheapChildListAdapter extends
		ListViewAdapter<CheapChildListItem> {

	public CheapChildListAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		// Rounds up so an odd last item still gets its own row; for example, 5 items give
		// ceil(2.5) = 3 rows.
		return mList != null ? (int) Math.ceil(mList.size() / 2.0) : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Recycled rows carry their ViewHolder in the tag, so the views are looked up only when a
		// row is first inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.cheap_child_list_item,
					null);
			holder.mImageView = (ImageView) convertView
					.findViewById(R.id.cheap_child_item_imageview_one);
			holder.another_imageView = (ImageView) convertView
					.findViewById(R.id.cheap_child_item_imageview_two);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		
		}
		
		// 每行显示两个商品
		if (mList != null && mList.get(position*2) != null) {
			final CheapChildListItem item = mList.get(position*2);
			if (item != null) {
				final String goodsId = item.getGoods_id();
				final String goodsName = item.getGoodsName();
				holder.mImageView.setVisibility(View.VISIBLE);
				imageLoader.displayImage(item.getImageUrl(),
						holder.mImageView, ZNJApplication.getInstance().options);
				holder.mImageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,CheapGoodsDetailActivity.class);
						intent.putExtra("goodsid", goodsId);
						intent.putExtra("goodsname", goodsName);
						mContext.startActivity(intent);
					}
				});
			}
			// The right slot exists only if index 2p+1 is in range. With 5 items, row 2 checks 4+2
			// = 6 <= 5, which is false, so the right image is hidden but keeps its space.
			if((position)*2+2<=mList.size()){
				final CheapChildListItem item_1 = mList.get(position*2+1);
				if(item_1!=null){
					final String goodsId = item_1.getGoods_id();
					final String goodsName = item_1.getGoodsName();
					holder.another_imageView.setVisibility(View.VISIBLE);
					imageLoader.displayImage(item_1.getImageUrl(),
							holder.another_imageView, ZNJApplication.getInstance().options);
					holder.another_imageView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext,CheapGoodsDetailActivity.class);
							intent.putExtra("goodsid", goodsId);
							intent.putExtra("goodsname", goodsName);
							mContext.startActivity(intent);
							
						}
					});
				}
			}else{
				// INVISIBLE rather than GONE keeps the left image at half width on the odd last
				// row.
				holder.another_imageView.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}

	public class ViewHolder {
		public ImageView mImageView;
		public ImageView another_imageView;
	}
}

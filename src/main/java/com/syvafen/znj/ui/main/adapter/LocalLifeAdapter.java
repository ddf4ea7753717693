/*
 * Shows discount goods as list rows: each DiscountRecommentItem supplies a cover image (loaded
 * asynchronously by the shared ImageLoader), a name, a group name, two prices formatted by
 * Util.getRmb and rendered as HTML, and a sold count. Tapping a row opens
 * DiscountGoodsDetailActivity, passing the item's goodid and groupname.
 */
package com.syvafen.znj.ui.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.DiscountRecommentItem;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.ui.discount.DiscountGoodsDetailActivity;
import com.syvafen.znj.util.Util;

public class LocalLifeAdapter extends ListViewAdapter<DiscountRecommentItem> {

	public LocalLifeAdapter(Context context) {
		super(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated and its child views cached in a ViewHolder kept as the view tag,
		// so a recycled row skips the findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_local_life, null);
			holder.goodsIcon = (ImageView) convertView.findViewById(R.id.iv_goods_icon);
			holder.goodsName = (TextView) convertView.findViewById(R.id.tv_goods_name);
			holder.goodsDesc = (TextView) convertView.findViewById(R.id.tv_goods_dec);
			holder.goodsPrice = (TextView) convertView.findViewById(R.id.tv_goods_price);
			holder.goodsDiscountPrice = (TextView) convertView.findViewById(R.id.tv_goods_dis_price);
			holder.goodsCount = (TextView) convertView.findViewById(R.id.tv_goods_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final DiscountRecommentItem item = mList.get(position);
		// For a null entry nothing is rebound, so a recycled row keeps the content and click
		// listener of the item it last showed.
		if(item !=null){
			ImageLoader.getInstance().displayImage(item.getCoverimg() , holder.goodsIcon, ZNJApplication.getInstance().newsOptions);
			holder.goodsName.setText(item.getGoodname());
			holder.goodsDesc.setText(item.getGroupname());
			// The shop price goes into goodsPrice, while the market price goes into
			// goodsDiscountPrice, which is the view drawn struck through.
			holder.goodsPrice.setText(Html.fromHtml(Util.getRmb(item.getShopprice())));
			holder.goodsDiscountPrice.setText(Html.fromHtml(Util.getRmb(item.getMarketprice())));
			// OR-ing the flag into the existing paint flags keeps the others, and repeating it on
			// a recycled row changes nothing.
			holder.goodsDiscountPrice.getPaint().setFlags(holder.goodsDiscountPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中间划线
			holder.goodsCount.setText("已售"+item.getSellnum()+"份");
			// The listener is replaced on every bind, so it always captures the item for the
			// current position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent newsIntent = new Intent(mContext, DiscountGoodsDetailActivity.class);
					newsIntent.putExtra("goodid", item.getGoodid());
					newsIntent.putExtra("groupname", item.getGroupname());
					mContext.startActivity(newsIntent);
				}
			});
		}

		return convertView;
	}
	
	class ViewHolder {
		ImageView goodsIcon;
		TextView goodsName;
		TextView goodsDesc;
		TextView goodsPrice;
		TextView goodsDiscountPrice;
		TextView goodsCount;
	}
}

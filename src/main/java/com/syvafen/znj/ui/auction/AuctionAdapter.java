/*
 * Lists auction lots, each with an image scaled to screen width, a name, a price and bid and view
 * counts. The constructor's type decides which price field and label a row shows. Each row opens
 * AuctionDetailInfoActivity with the lot's group id, share image and that same type.
 */
package com.syvafen.znj.ui.auction;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;

import java.math.BigDecimal;

public class AuctionAdapter extends ListViewAdapter<AuctionListItem> {
	/**
	 * 1 and 2 show curprice labeled as reference price, and 3 shows avgPrice labeled as deal
	 * price. Any other value leaves the label untouched and the price at "0".
	 */
	private int type;

	public AuctionAdapter(Context context, int type) {
		super(context);
		this.type = type;
	}

	class ViewHolder {
		ImageView auctionIv;
		TextView auctionNameTv;
		TextView auctionPriceTv;
		TextView auctionTv;
		View dividerView;
		LinearLayout linearRight;
		TextView auctionNum;
		TextView auctionView;
		TextView tv_auction_price_wan;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_auction, null);
			holder.auctionIv = (ImageView) convertView.findViewById(R.id.iv_auction);
			holder.auctionNameTv = (TextView) convertView.findViewById(R.id.tv_auction_name);
			holder.auctionPriceTv = (TextView) convertView.findViewById(R.id.tv_auction_price);
			holder.auctionTv = (TextView) convertView.findViewById(R.id.tv_auction);
			holder.dividerView = convertView.findViewById(R.id.view_divider);
			holder.linearRight = (LinearLayout) convertView.findViewById(R.id.linear_right);
			holder.auctionNum = (TextView) convertView.findViewById(R.id.tv_auction_num);
			holder.auctionView = (TextView) convertView.findViewById(R.id.tv_auction_watch);
			holder.tv_auction_price_wan = (TextView) convertView.findViewById(R.id.tv_auction_price_wan);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The divider is hidden only above the first row, and set both ways so recycled views stay
		// correct.
		if(position==0){
			holder.dividerView.setVisibility(View.GONE);
		} else {
			holder.dividerView.setVisibility(View.VISIBLE);
		}
		final AuctionListItem auctionItem = mList.get(position);
		if (auctionItem != null) {
			/** 商品名称 */
			holder.auctionNameTv.setText(auctionItem.getGoodsName());
			/** 类型 1、2 显示参考价，类型 3 显示成交价 */
			String title = "";
			String priceStr ="";
			if (type == 1 || type == 2) {
				title = "参考价";
				holder.auctionTv.setText(title);
				if (!StringUtil.isEmpty(auctionItem.getCurprice())) {
					priceStr = auctionItem.getCurprice();
				}
			} else if (type == 3) {
				title = "成交价";
				holder.auctionTv.setText(title);
				if (!StringUtil.isEmpty(auctionItem.getAvgPrice())) {
					priceStr = auctionItem.getAvgPrice();
				}
			}
			// The right-hand block is always made visible, and the counts shown are the manual
			// fields, not auctionOfferNum or auctionClickNum.
			holder.linearRight.setVisibility(View.VISIBLE);
			holder.auctionNum.setText(auctionItem.getAuctionOfferNumManual()+"人出价");
			holder.auctionView.setText(auctionItem.getAuctionClickNumManual()+"次浏览");
			// Both the price string and the extra view go to StringUtil.num2Wan. new BigDecimal
			// throws NumberFormatException if priceStr is not numeric.
			if(!StringUtil.isEmpty(priceStr) && holder.tv_auction_price_wan != null){
				String priceString = StringUtil.num2Wan(new BigDecimal(priceStr), holder.tv_auction_price_wan);
				holder.auctionPriceTv.setText(priceString);
			} else {
				holder.auctionPriceTv.setText("0");
			}
			
			/** 通过图片路径加载图片 */
			holder.auctionIv.setImageResource(R.drawable.lhyz_default_square);

			int imageWidth = Util.getScreenWidth(mContext);

			// The height keeps a 375:160 ratio to the screen width; for example, 1080px wide gives
			// (1080 / 375) × 160 = 460.8, cast to 460px.
			int imageHeight = (int) ((imageWidth / 375f) * 160);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
			holder.auctionIv.setLayoutParams(layoutParams);
			if (!StringUtil.isEmpty(auctionItem.getAuctionImg())) {
				imageLoader.displayImage(auctionItem.getAuctionImg(), holder.auctionIv, ZNJApplication.getInstance().newsOptions);
			}

			// The listener captures this row's final item, so each click uses that lot's ids. The
			// type is sent as a string extra.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) { // 跳转到详情页
					Intent intent = new Intent(mContext, AuctionDetailInfoActivity.class);
					intent.putExtra("goodsId", auctionItem.getGroupId());
					intent.putExtra("shareImage", auctionItem.getGroupImage());
					intent.putExtra("type", "" + type);
					mContext.startActivity(intent);
				}
			});
		}
		return convertView;
	}
}

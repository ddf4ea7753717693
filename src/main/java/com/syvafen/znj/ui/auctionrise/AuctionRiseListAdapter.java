/*
 * Binds auction list items into the rows of a ListView, reusing inflated rows through a ViewHolder
 * cached in each row's tag. The pos value set by setType picks the row styling: 0 gives the
 * live-auction look (red price and bid-increment text), 1 gives the finished-auction look (grey
 * price, end date, success or failure flag). Every bind first hides all conditional flags, so a
 * recycled row never keeps a flag from its earlier item. Tapping a row opens the detail screen
 * with that item's group id.
 */
package com.syvafen.znj.ui.auctionrise;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.ui.auction.AuctionListItem;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.TimeUtil;
import com.syvafen.znj.util.Util;

import java.math.BigDecimal;

/**
 * @Description: (竞价ListView的adpter)
 */
public class AuctionRiseListAdapter extends ListViewAdapter<AuctionListItem> {
	/**
	 * Row mode read at bind time. It defaults to 0, so rows use the live styling until setType
	 * changes it. Any value other than 0 or 1 applies only the shared fields.
	 */
	private int pos;

	public AuctionRiseListAdapter(Context mContext) {
		super(mContext);
	}

	public void setType(int pos) {
		this.pos = pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means no row can be reused, so the layout is inflated and its child
		// views are looked up once into a new holder. Reused rows get that holder back through
		// getTag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.auction_list_item, null);
			holder.auctionImg = (ImageView) convertView
					.findViewById(R.id.iv_auction);
			holder.tvAuctionClick = (TextView) convertView
					.findViewById(R.id.tv_auction_watch);
			holder.tvAuctionOffer = (TextView) convertView
					.findViewById(R.id.tv_auction_num);
			holder.tvAuctionName = (TextView) convertView
					.findViewById(R.id.tv_auction_name);
			holder.tvAuctionStartPrice = (TextView) convertView
					.findViewById(R.id.tv_auction_start_price);
			holder.tvRmb = (TextView) convertView.findViewById(R.id.tv_rmb);
			holder.tvAuctionIncreaseRange = (TextView) convertView
					.findViewById(R.id.tv_increase_range);
			holder.tvFlagHasOffer = (TextView) convertView
					.findViewById(R.id.flag_has_offer);
			holder.tvFlagFail = (TextView) convertView
					.findViewById(R.id.flag_fail);
			holder.linearFlagSuccess = (LinearLayout) convertView
					.findViewById(R.id.flag_success);
			holder.tvPrice = (TextView) convertView
					.findViewById(R.id.tv_auction_price);
			holder.linearEnd = (LinearLayout) convertView
					.findViewById(R.id.flag_end);
			holder.tvEndDate = (TextView) convertView
					.findViewById(R.id.tv_end_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final AuctionListItem item = mList.get(position);
		if (item != null) {
			int screenWidth = Util.getScreenWidth(this.mContext);
			int width = screenWidth;
			// The image keeps a 375:180 ratio against the full screen width. For example, a width
			// of 750 gives (750 / 375.0) * 180 = 360.
			int height = (int) ((width / 375.0f) * 180);
			holder.auctionImg.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
			if(!StringUtil.isEmpty(item.getAuctionImg())){
			imageLoader.displayImage(item.getAuctionImg(), holder.auctionImg, ZNJApplication.getInstance().newsOptions);
			} else {
				// Clearing the image stops a reused row from showing the previous item's picture.
				holder.auctionImg.setImageDrawable(null);
			}
			holder.tvAuctionClick.setText(item.getAuctionClickNumManual()
					+ "围观");
			holder.tvAuctionOffer.setText(item.getAuctionOfferNumManual()
					+ "出价");
			if (!StringUtil.isEmpty(item.getGoodsName())) {
				holder.tvAuctionName.setText(item.getGoodsName());
			} else {
				holder.tvAuctionName.setText("");
			}
			if (!StringUtil.isEmpty(item.getCurprice())) {
				holder.tvAuctionStartPrice.setText(Util.keepTwo(Double
						.parseDouble(item.getCurprice())));
			} else {
				holder.tvAuctionStartPrice.setText("");
			}
			// All conditional views go back to GONE before the mode checks, because a reused row
			// may still show visibility set for an earlier item.
			holder.tvFlagHasOffer.setVisibility(View.GONE);
			holder.tvAuctionIncreaseRange.setVisibility(View.GONE);
			holder.tvFlagFail.setVisibility(View.GONE);
			holder.linearFlagSuccess.setVisibility(View.GONE);
			holder.linearEnd.setVisibility(View.GONE);

			BigDecimal bd1 = new BigDecimal("0.00");
			if (!StringUtil.isEmpty(item.getMoney())) {
				BigDecimal bd2 = new BigDecimal(item.getMoney());
				// The offer flag shows only when money is set and numerically non-zero. compareTo
				// ignores scale, so "0" and "0.00" both count as zero, while "5.00" shows the
				// flag.
				if(bd1.compareTo(bd2) != 0){
					holder.tvFlagHasOffer.setVisibility(View.VISIBLE);
				}
			}

			if(pos == 0){
				holder.tvAuctionIncreaseRange.setVisibility(View.VISIBLE);
				holder.tvAuctionStartPrice.setTextColor(mContext.getResources().getColor(R.color.red_d7010d_color));
				holder.tvRmb.setTextColor(mContext.getResources().getColor(R.color.red_d7010d_color));
				String range = item.getAuctionMoneyIncreaseRange();
				if(!StringUtil.isEmpty(range)){
					// Only the integer part of the increment is shown: "10.50" splits on the
					// literal dot to "10". A value with no dot is shown as it is.
					if(range.contains(".")){
						holder.tvAuctionIncreaseRange.setText("加价幅度 " + mContext.getString(R.string.rmb) + range.split("\\.")[0]);
					} else {
						holder.tvAuctionIncreaseRange.setText("加价幅度 " + mContext.getString(R.string.rmb) + range);
					}
				}
			} else if (pos == 1){
				holder.tvAuctionStartPrice.setTextColor(mContext.getResources().getColor(R.color.ysh_color_5e5e5e));
				holder.tvRmb.setTextColor(mContext.getResources().getColor(R.color.ysh_color_5e5e5e));

				// The end-date row appears only when an end time is set. Its text is the formatted
				// auction end time followed by 结束.
				if (!StringUtil.isEmpty(item.getEndTime())) {
					holder.linearEnd.setVisibility(View.VISIBLE);
					holder.tvEndDate
							.setText(TimeUtil.formatAcutionTimeToMonth(item.getAuctionEndTime()) + "结束");
				}
				if (!StringUtil.isEmpty(item.getStatus())) {
					// Status "1" shows the success flag and the deal price, which keepTwo rounds
					// to two places and num2Wan then converts. Status "3" shows the failure flag,
					// and any other status shows neither.
					if("1".equals(item.getStatus())){
						holder.linearFlagSuccess.setVisibility(View.VISIBLE);
						String dealPrice = item.getDealPrice();
						if(!StringUtil.isEmpty(dealPrice)){
							dealPrice = Util.keepTwo(Double.parseDouble(dealPrice));
							String num2Wan = StringUtil.num2Wan(new BigDecimal(dealPrice));
							holder.tvPrice.setText(num2Wan);
						}
					} else if("3".equals(item.getStatus())){
						holder.tvFlagFail.setVisibility(View.VISIBLE);
					}
				}
			}

			// A new listener is set on each bind so that it captures this position's item and
			// replaces the one from the row's earlier use.
			convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent it = new Intent(mContext, AuctionRiseDetialActivity.class);
							it.putExtra("id", item.getGroupId());
							mContext.startActivity(it);
						}
					});
		}
		return convertView;
	}

	/**
	 * Holds one row's child views as its tag, so findViewById runs only when the row is inflated.
	 */
	class ViewHolder {
		ImageView auctionImg;
		TextView tvAuctionClick;
		TextView tvAuctionOffer;
		TextView tvAuctionName;
		TextView tvAuctionStartPrice;
		TextView tvRmb;
		TextView tvAuctionIncreaseRange;
		TextView tvFlagHasOffer;
		TextView tvFlagFail;
		LinearLayout linearFlagSuccess;
		TextView tvPrice;
		LinearLayout linearEnd;
		TextView tvEndDate;
	}
}

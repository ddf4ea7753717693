/*
 * Renders each voucher of an item as a row with a numbered label, a formatted card number and a
 * date or price line. The text, colours and strike-through of that line depend on the item's
 * status string. getView recycles rows through the ViewHolder kept in each view's tag, so it
 * resets the paint flags and colours before choosing a status branch. setShopprice supplies a
 * price that overrides the item's own price on status 3 rows.
 */
package com.syvafen.znj.ui.userinfo.coupon;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.CouponChildItem;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.TimeUtil;
import com.syvafen.znj.util.Util;

/**
 * 
 * 用户信息 卡券 列表适配器
 * com.syvafen.znj.ui.userinfo.coupon.UserInfoCouponChildListAdapter
 * 
 */
public class UserInfoCouponChildListAdapter extends ListViewAdapter<CouponChildItem> {
	private String goodPrice;

	/**
	 * 构造方法
	 * @param context
	 */
	public UserInfoCouponChildListAdapter(Context context) {
		super(context);
	}

	/** 
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A row is inflated only when there is no recycled view; its holder is cached in the tag,
		// so the findViewById lookups run once per row view.
		if (null == contentView) {
			viewHolder = new ViewHolder();
			contentView = mInflater.inflate(R.layout.userinfo_coupon_child_item,
					null);
			viewHolder.mCardSnLabel = (TextView) contentView
					.findViewById(R.id.userinfo_coupon_child_item_card_sn_label);
			viewHolder.mCardSnTextView = (TextView) contentView
					.findViewById(R.id.userinfo_coupon_child_item_card_sn_textview);
			viewHolder.mDateLabel = (TextView) contentView
					.findViewById(R.id.userinfo_coupon_child_item_date_label);
			viewHolder.mDateTextView = (TextView) contentView
					.findViewById(R.id.userinfo_coupon_child_item_date_textview);
			viewHolder.userinfo_coupon_child_item_line = contentView.findViewById(R.id.userinfo_coupon_child_item_line);
			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) contentView.getTag();
		}

		if (null != mList && null != mList.get(position)) {
			CouponChildItem item = mList.get(position);
			// The divider is hidden only on the last row and shown again otherwise, because a
			// recycled last-row view can be reused at another position.
			if(position == mList.size()-1){
				viewHolder.userinfo_coupon_child_item_line.setVisibility(View.GONE);
			}else{
				viewHolder.userinfo_coupon_child_item_line.setVisibility(View.VISIBLE);
			}
			if (null != item) {
				// Labels are 1-based, so position 0 shows 消费券号1.
				viewHolder.mCardSnLabel.setText("消费券号" + (position + 1));
				viewHolder.mCardSnTextView
						.setText(Util.getShowCardSn(item.getCardSn()));
				// Clears the strike-through that a recycled status 1 or 3 row may still carry.
				viewHolder.mCardSnTextView.getPaint().setFlags(0);
				viewHolder.mDateTextView.setVisibility(View.VISIBLE);
				viewHolder.mCardSnTextView.setTextColor(mContext.getResources()
						.getColor(R.color.ysh_red_E15E63_color));
				viewHolder.mDateTextView.setTextColor(mContext.getResources()
						.getColor(R.color.ysh_content_a7a7a7_color));
				viewHolder.mDateLabel.setTextColor(mContext.getResources()
						.getColor(R.color.ysh_content_a7a7a7_color));
				// Status 0 shows the end time as the validity date, 1 strikes through and shows
				// the consume time, 2 greys the number and shows the end time, and 3 strikes
				// through and shows the price.
				if ("0".equals(item.getStatus())) {
					viewHolder.mDateTextView.setText(TimeUtil.formatTime(item
							.getEndTime()));
					viewHolder.mDateLabel.setText("有效期");
				} else if ("1".equals(item
						.getStatus())) {
					// OR keeps the paint's existing flags and adds strike-through.
					viewHolder.mCardSnTextView.getPaint().setFlags(
							viewHolder.mCardSnTextView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					viewHolder.mCardSnTextView.setTextColor(mContext
							.getResources().getColor(
									R.color.ysh_content_a7a7a7_color));
					viewHolder.mDateTextView.setText(TimeUtil.formatTime(item
							.getConsumeTime()));
					viewHolder.mDateLabel.setText("已使用");
				} else if ("2".equals(item
						.getStatus())) {
					viewHolder.mCardSnTextView.setTextColor(mContext
							.getResources().getColor(
									R.color.ysh_content_a7a7a7_color));
					viewHolder.mDateTextView.setText(TimeUtil.formatTime(item
							.getEndTime()));
					viewHolder.mDateLabel.setText("已过期");
				} else if ("3".equals(item
						.getStatus())) {
					// A non-empty goodPrice that differs from the stored price is written into the
					// item itself, so the change stays in mList beyond this row.
					if (!StringUtil.isEmpty(goodPrice)
							&& !goodPrice.equals(item.getShopPrice())) {
						item.setShopPrice(goodPrice);
					}
					viewHolder.mCardSnTextView.getPaint().setFlags(
							viewHolder.mCardSnTextView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					// The text from getRmb is parsed as HTML before it is displayed.
					viewHolder.mDateTextView.setText(Html.fromHtml(Util
							.getRmb(item.getShopPrice())));
					viewHolder.mCardSnTextView.setTextColor(mContext
							.getResources().getColor(
									R.color.ysh_content_a7a7a7_color));
					viewHolder.mDateTextView.setTextColor(mContext
							.getResources().getColor(
									R.color.ysh_red_E15E63_color));
					viewHolder.mDateLabel.setTextColor(mContext.getResources()
							.getColor(R.color.green_22ac38_color));
					viewHolder.mDateLabel.setText("已退货");
				}
			}
		}
		return contentView;
	}

	/** 
	 * 设置商品价格
	 * @param shopPrice
	 */
	public void setShopprice(String shopPrice) {
		// Affects only rows bound after this call; it does not refresh the list itself.
		this.goodPrice = shopPrice;
	}
	
	/**
	 * 
	 * 功能：卡券子条目ViewHolder
	 * com.syvafen.znj.ui.userinfo.coupon.UserInfoCouponChildListAdapter.ViewHolder
	 *
	 */
	private class ViewHolder {
		/** 卡券券号Label控件 */
		private TextView mCardSnLabel;
		/** 卡券券号TextView控件 */
		private TextView mCardSnTextView;
		/** 日期Label控件 */
		private TextView mDateLabel;
		/** 日期TextView控件 */
		public TextView mDateTextView;
		/** 分割线 */
		private  View userinfo_coupon_child_item_line;

	}
}

/*
 * Lists consumption coupons as checkable rows and keeps a running total in a TextView handed in by
 * the caller. Each tap on a row flips the item's checked flag and adds or subtracts the per-coupon
 * price set through setGoodPrice. It then writes the formatted total to that TextView. The total
 * lives in one field shared by all rows.
 */
package com.syvafen.znj.ui.refund.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.CouponChildItem;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.Util;

import java.text.DecimalFormat;

public class RefundCouponListAdapter extends ListViewAdapter<CouponChildItem>{
	
	/**
	 * Running total of the checked coupons; it changes only inside the row click handlers and is
	 * never recomputed from the list.
	 */
	private float price = 0;
	/**
	 * Price of one coupon as text; it is parsed on every click, so it must be set before the user
	 * taps a row.
	 */
	private String goodPrice;
	
	private TextView tvMoney;
	
	public RefundCouponListAdapter(Context context,TextView tvMoney){
		super(context);
		this.tvMoney = tvMoney; 
	}
	
	public void setGoodPrice(String goodPrice){
		this.goodPrice = goodPrice;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent){
		View view = null;
		// An empty list or a position past its end returns null instead of a row.
		if(!ListUtil.isEmpty(mList) && mList.size() > position){
			final ViewHolder holder;
			final CouponChildItem item;
			if(convertView == null){
				 holder = new ViewHolder();
				 convertView = mInflater.inflate(R.layout.retum_listview_item, null);
				 holder.iv_checkbox = (ImageView) convertView.findViewById(R.id.iv_checkbox);
                 holder.tv_coupon_name = (TextView) convertView.findViewById(R.id.tv_coupon_label);
                 holder.tv_coupon = (TextView) convertView.findViewById(R.id.tv_coupon);
                 holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_item);
				 convertView.setTag(holder);
			}else{
				 holder = (ViewHolder) convertView.getTag();
			}
			
			if(mList != null){
				if(mList.get(position) != null){
					item = mList.get(position);
					if(item != null){
						// Rows are numbered from 1, e.g. position 0 gets number 1.
						holder.tv_coupon_name.setText("消费券号"+(position+1));
						holder.tv_coupon.setText(Util.getShowCardSn(item.getCardSn()));
						holder.iv_checkbox.setImageResource(item.isChecked() ? R.drawable.coupon_checkbox_checked : R.drawable.coupon_checkbox_uncheck);
						
						// The listener is replaced on every bind, so it refers to this position's
						// item and holder even when the row view is recycled.
						holder.itemLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v){
								boolean ischeck = item.isChecked();
								if(ischeck){
									holder.iv_checkbox.setImageResource(R.drawable.coupon_checkbox_uncheck);
									mList.get(position).setChecked(false);
									try{
										// A null or non-numeric goodPrice makes parseFloat throw;
										// the exception is swallowed and the total stays
										// unchanged.
										price = price - Float.parseFloat(goodPrice);
									}catch(Exception e){
										
									}
								}else{
									holder.iv_checkbox.setImageResource(R.drawable.coupon_checkbox_checked);
									mList.get(position).setChecked(true);
									try{
										price = price + Float.parseFloat(goodPrice);
									}catch(Exception e){
										
									}
								}
								// The floor at zero keeps subtractions from ever showing a
								// negative amount.
								if(price < 0){
									price = 0;
								}
								// Up to two decimals with no trailing zeros: checking two coupons
								// priced "19.9" gives 39.8 and shows "39.8", while 20.0 shows
								// "20"; the text from Util.getRmb is then parsed as HTML.
								DecimalFormat decimalFormat = new DecimalFormat("#############.##");
								tvMoney.setText(Html.fromHtml(Util.getRmb(decimalFormat.format(price))));
							}
						});
						
					
					}
				}
			}
			view = convertView;
		}
		
		
		return view;
	}

	class ViewHolder{
         boolean isChecked;
         LinearLayout itemLayout;
         ImageView iv_checkbox;
         TextView tv_coupon_name;
         TextView tv_coupon;
    }
	
	
}

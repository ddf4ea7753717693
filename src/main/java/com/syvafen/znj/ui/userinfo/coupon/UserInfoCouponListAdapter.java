/*
 * Adapter for the coupon list. Each row is one CouponItem with its goods name, a nested list of
 * its coupon entries and a QR icon. Tapping the title opens the order discount detail screen with
 * the item's order id. Tapping the icon shows the QR code directly when the item has exactly one
 * entry, and otherwise opens a selection screen for result 14400. couponType, set through setType,
 * decides whether the icon is shown.
 */
package com.syvafen.znj.ui.userinfo.coupon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.CouponChildItem;
import com.syvafen.znj.logic.model.CouponItem;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.ui.userinfo.order.UserOrderDiscountDetailActivity;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.QrCodeUtil;
import com.syvafen.znj.widget.MyListView;

import java.util.ArrayList;

/**
 * 列表适配器
 * 
 */

public class UserInfoCouponListAdapter extends ListViewAdapter<CouponItem> {

	/**
	 * Passed unchanged to QrCodeUtil in the single-entry case, so it is null unless
	 * setCloseListener was called.
	 */
	private QrCodeCloseListener closeListener;
	
	/** 具体类型 **/
	private int couponType = 0; // 0:未使用 1:已使用 2:已过期

	public UserInfoCouponListAdapter(Context context) {
		super(context);
	}

	public void setCloseListener(QrCodeCloseListener closeListener) {
		this.closeListener = closeListener;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled: a new row is inflated once and its views are cached in a ViewHolder
		// tag, and reused rows take the holder back from the tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.userinfo_coupon_second_item, null);
			holder.mTitle = (TextView) convertView.findViewById(R.id.userinfo_coupon_item_title);
			holder.userinfo_coupon_qrcode_iv = (ImageView) convertView.findViewById(R.id.userinfo_coupon_qrcode_iv);
			holder.childListView = (MyListView) convertView.findViewById(R.id.userinfo_coupon_item_listview);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// When the item is null, the row is returned without rebinding, so a recycled row keeps
		// its previous content.
		if (mList != null && mList.get(position) != null) {
			final CouponItem item = mList.get(position);
			/** 二维码 未使用时才显示 二维码 可见 **/
			if (couponType == 0) { // 1:已使用 0:::未使用 2:已过期
				holder.userinfo_coupon_qrcode_iv.setVisibility(View.VISIBLE);
			} else {
				holder.userinfo_coupon_qrcode_iv.setVisibility(View.GONE);
			}
			
			if(item != null){
				holder.mTitle.setText(item.getGoodName());
				// A fresh child adapter is made on every bind, so the nested list only ever shows
				// this item's entries.
				UserInfoCouponChildListAdapter adapter =new UserInfoCouponChildListAdapter(mContext); 
				holder.childListView.setAdapter(adapter);
				adapter.setList(item.getCouponChildItemList());
				// Both listeners are set again on each bind and capture this item, so taps on a
				// recycled row act on its current item.
				holder.mTitle.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(mContext,UserOrderDiscountDetailActivity.class);
						intent.putExtra("orderid", item.getOrderId());
						mContext.startActivity(intent);
					}
				});
				holder.userinfo_coupon_qrcode_iv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ArrayList<CouponChildItem> couponChildItemList = item.getCouponChildItemList();
						if(!ListUtil.isEmpty(couponChildItemList)){
							// With one entry, its card number is shown at size 1. With two or more
							// entries, the user picks one on another screen. A null or empty list
							// does nothing.
							if(couponChildItemList.size() == 1){
								QrCodeUtil.showQrCode(mContext, couponChildItemList.get(0).getCardSn(),1,closeListener);
							}else{
								// mContext must be an Activity for the cast below. The host reads
								// the 14400 result in onActivityResult.
								Intent intent = new Intent(mContext,UserCouponSelectedActivity.class);
								intent.putExtra("list", couponChildItemList);
								intent.putExtra("goods_name", item.getGoodName());
								((Activity)mContext).startActivityForResult(intent, 14400);
							}
						}
					}
				});
			}
		}
		return convertView;
	}

	
	
	/**
	 * 设置具体类型
	 * @param couponType 0:未使用 1:已使用 2:已过期
	 */
	public void setType(int couponType) {
		// Only getView reads this value, so it applies to rows bound after the call.
		this.couponType = couponType;
	}

	/**
	 * Caches a row's views so getView avoids repeated findViewById lookups.
	 */
	private class ViewHolder {
		private TextView mTitle;
		private ImageView userinfo_coupon_qrcode_iv;
		public MyListView childListView;
	}
}

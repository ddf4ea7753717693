/*
 * Shows each delivery address as a row with receiver, phone and full address, plus three buttons:
 * set default, edit and delete. The buttons pass the row position to a
 * DeliveryAddressClickListener supplied through setDeliveryAddrListener, which does the real work.
 * If no listener is set, the buttons do nothing. Rows are recycled through a ViewHolder in the
 * view's tag, so text, the default marker and the click listeners are set again on every call.
 */
package com.syvafen.znj.ui.userinfo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.ui.userinfo.deliveryaddress.DeliveryAddressClickListener;
import com.syvafen.znj.ui.userinfo.deliveryaddress.UserDeliveryAddressListItem;

/**
 * 收货地址的适配器类
 * 
 * 
 */
public class UserDeliveryAddressAdapter extends ListViewAdapter<UserDeliveryAddressListItem> {

	/**
	 * Read when a button is clicked rather than when the row is built, so a listener set after the
	 * list is shown still gets later clicks.
	 */
	DeliveryAddressClickListener deliveryAddrListener;

	public UserDeliveryAddressAdapter(Context context) {
		super(context);
	}

	public void setDeliveryAddrListener(
			DeliveryAddressClickListener deliveryAddrListener) {
		this.deliveryAddrListener = deliveryAddrListener;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup arg2) {
		ViewHolder holder = null;
		if (contentView == null) {
			holder = new ViewHolder();
			contentView = mInflater.inflate(R.layout.user_deliveryaddress_item,
					null);
			holder.name = (TextView) contentView
					.findViewById(R.id.deliveryaddress_receipt_person);
			holder.phoneNumber = (TextView) contentView
					.findViewById(R.id.deliveryaddress_receipt_phoneNumber);
			holder.address = (TextView) contentView
					.findViewById(R.id.deliveryaddress_receipt_address);
			holder.image = (ImageView) contentView
					.findViewById(R.id.address_icon);
			holder.address_defaul_ll = (LinearLayout) contentView
					.findViewById(R.id.address_defaul_ll);
			holder.address_defaul_tv = (TextView) contentView
					.findViewById(R.id.address_defaul_tv);
			holder.myaddr_delete_ll = (LinearLayout) contentView
					.findViewById(R.id.myaddr_delete_ll);
			holder.myaddr_edit_ll = (LinearLayout) contentView
					.findViewById(R.id.myaddr_edit_ll);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		if (mList != null && mList.get(position) != null) {
			UserDeliveryAddressListItem item = mList.get(position);
			if(item!=null){
				holder.name.setText(item.getReciver());
				holder.phoneNumber.setText(item.getMobile());
				// The displayed address is province, city, area and street joined with no
				// separator.
				holder.address.setText(item.getProvincename()+item.getCityname()+item.getAreaname()+item.getAddress());
				// An isdefault of 0 shows the grey unselected icon and text; any other value shows
				// the red selected style.
				if (item.getIsdefault()==0){
					holder.image.setImageResource(R.drawable.myaddr_defaul_unsel);
					holder.address_defaul_tv.setTextColor(Color.parseColor("#878787"));
				}else {
					holder.image.setImageResource(R.drawable.myaddr_defaul_sel);
					holder.address_defaul_tv.setTextColor(Color.parseColor("#d7010d"));
				}
				// The listeners are replaced on each call because a recycled row may now show a
				// different position.
				holder.address_defaul_ll.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (deliveryAddrListener != null) {
								deliveryAddrListener.setDefaulAddress(position);
							}
						}
					});
				holder.myaddr_edit_ll.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (deliveryAddrListener != null) {
								deliveryAddrListener.editAddress(position);
							}
						}
					});
				holder.myaddr_delete_ll.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (deliveryAddrListener != null) {
								deliveryAddrListener.deleteAddress(position);
							}
						}
					});
			}

		}
		return contentView;
	}

	/**
	 * Holds the row's text views, the three button containers and the default-marker icon.
	 */
	private class ViewHolder {
		public TextView name, phoneNumber, address,address_defaul_tv;
		public LinearLayout address_defaul_ll;
		public LinearLayout myaddr_delete_ll;
		public LinearLayout myaddr_edit_ll;
		public ImageView image;
	}

}

/*
 * Carries the delivery address list that Gson builds from the "data" array, using an item type
 * from the UI package rather than the model package. The getter returns the stored list itself, so
 * changes a caller makes to it show up here too.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.ui.userinfo.deliveryaddress.UserDeliveryAddressListItem;

import java.util.ArrayList;

/**
 * 收货地址列表
 */
public class UserDeliveryAddressListResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	private ArrayList<UserDeliveryAddressListItem> addressItemList;

	public ArrayList<UserDeliveryAddressListItem> getAddressItemList() {
		return addressItemList;
	}

	public void setAddressItemList(ArrayList<UserDeliveryAddressListItem> addressItemList) {
		this.addressItemList = addressItemList;
	}
}

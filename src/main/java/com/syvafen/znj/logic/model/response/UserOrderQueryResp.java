/*
 * Carries the order list that Gson builds from the "data" array, using an item type from the UI
 * order package. getItemList returns the stored list itself, not a copy.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.ui.userinfo.order.UserOrderQueryListItem;

import java.util.ArrayList;

/**
 * 订单列表
 */
public class UserOrderQueryResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	private ArrayList<UserOrderQueryListItem> itemList;

	public ArrayList<UserOrderQueryListItem> getItemList() {
		return itemList;
	}

	public void setItemList(ArrayList<UserOrderQueryListItem> itemList) {
		this.itemList = itemList;
	}
}

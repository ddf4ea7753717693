/*
 * Carries the list of recharge-method items that Gson builds from the "data" array, reached
 * through a getter and setter. The list is null when the response has no "data" field.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.OrderTypeItem;

import java.util.ArrayList;

/**
 * 充值方式列表
 */
public class OrderTypeResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	private ArrayList<OrderTypeItem> orderTypes;

	public ArrayList<OrderTypeItem> getOrderTypes() {
		return orderTypes;
	}

	public void setOrderTypes(ArrayList<OrderTypeItem> orderTypes) {
		this.orderTypes = orderTypes;
	}
}

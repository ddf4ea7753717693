/*
 * Wraps the order object that Gson reads from the "data" field. The field is private, so callers
 * reach it only through the getter and setter.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.OrderInfoItem;

/**
 * 下单
 */
public class OrderInfoResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	private OrderInfoItem orderInfoItem;

	public OrderInfoItem getOrderInfoItem() {
		return orderInfoItem;
	}

	public void setOrderInfoItem(OrderInfoItem orderInfoItem) {
		this.orderInfoItem = orderInfoItem;
	}
}

/*
 * Wraps the order-detail object that Gson reads from the "data" field. It is reached only through
 * getItem and setItem, and the status fields come from CommonResp.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.UserOrderDetailQueryItem;

/**
 * 订单详情
 */
public class UserOrderDetailQueryResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	private UserOrderDetailQueryItem item;

	public UserOrderDetailQueryItem getItem() {
		return item;
	}

	public void setItem(UserOrderDetailQueryItem item) {
		this.item = item;
	}
}

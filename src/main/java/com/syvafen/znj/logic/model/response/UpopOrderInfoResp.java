/*
 * Wraps the UnionPay order object that Gson reads from the "data" field. The field is private, so
 * outside code reaches it only through getUpopOrderInfoItem and setUpopOrderInfoItem.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.UpopOrderInfoItem;

/**
 * 银联订单
 */
public class UpopOrderInfoResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	private UpopOrderInfoItem upopOrderInfoItem;

	public UpopOrderInfoItem getUpopOrderInfoItem() {
		return upopOrderInfoItem;
	}

	public void setUpopOrderInfoItem(UpopOrderInfoItem upopOrderInfoItem) {
		this.upopOrderInfoItem = upopOrderInfoItem;
	}
}

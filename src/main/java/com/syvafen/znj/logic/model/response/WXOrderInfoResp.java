/*
 * Wraps the WeChat Pay order object read from "data". Callers must use the accessors exactly as
 * spelled, getwXOrderInfoItem and setwXOrderInfoItem.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.WXOrderInfoItem;

/**
 * 微信支付订单
 */
public class WXOrderInfoResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	private WXOrderInfoItem wXOrderInfoItem;

	public WXOrderInfoItem getwXOrderInfoItem() {
		return wXOrderInfoItem;
	}

	public void setwXOrderInfoItem(WXOrderInfoItem wXOrderInfoItem) {
		this.wXOrderInfoItem = wXOrderInfoItem;
	}
}

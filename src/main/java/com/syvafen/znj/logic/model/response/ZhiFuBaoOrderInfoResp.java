/*
 * Wraps the Alipay order object that Gson reads from the "data" field. Callers reach it only
 * through getZhiFuBaoOrderInfoItem and setZhiFuBaoOrderInfoItem, and CommonResp supplies the
 * status fields.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.ZhiFuBaoOrderInfoItem;

/**
 * 支付宝订单
 */
public class ZhiFuBaoOrderInfoResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	private ZhiFuBaoOrderInfoItem zhiFuBaoOrderInfoItem;

	public ZhiFuBaoOrderInfoItem getZhiFuBaoOrderInfoItem() {
		return zhiFuBaoOrderInfoItem;
	}

	public void setZhiFuBaoOrderInfoItem(ZhiFuBaoOrderInfoItem zhiFuBaoOrderInfoItem) {
		this.zhiFuBaoOrderInfoItem = zhiFuBaoOrderInfoItem;
	}
}

/*
 * Response wrapper, built on CommonResp, carrying one CCBOrderInfoItem that Gson reads from the
 * JSON "data" key; the accessors only read and replace that reference.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.CCBOrderInfoItem;

public class CCBOrderInfoResp extends CommonResp{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Stays null when the response has no "data" key, so callers must check before reading the
	 * item.
	 */
	@SerializedName("data")
	private CCBOrderInfoItem orderInfoItem;

	/**
	 * @return the orderInfoItem
	 */
	public CCBOrderInfoItem getOrderInfoItem() {
		return orderInfoItem;
	}

	/**
	 * @param orderInfoItem the orderInfoItem to set
	 */
	public void setOrderInfoItem(CCBOrderInfoItem orderInfoItem) {
		this.orderInfoItem = orderInfoItem;
	}
	
}

package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * 分期付支付订单结果
 * @ClassName: PaeOrderInfoResp
 *
 */
public class PaeOrderInfoResp extends CommonResp {
	/**
	 * PaeOrderInfoItem resolves from this package without an import, and the field stays null when
	 * "data" is absent.
	 */
	@SerializedName("data")
	private PaeOrderInfoItem paeOrderInfoItem;

	/**
	 * @return the paeOrderInfoItem
	 */
	public PaeOrderInfoItem getPaeOrderInfoItem() {
		return paeOrderInfoItem;
	}

	/**
	 * @param paeOrderInfoItem the paeOrderInfoItem to set
	 */
	public void setPaeOrderInfoItem(PaeOrderInfoItem paeOrderInfoItem) {
		this.paeOrderInfoItem = paeOrderInfoItem;
	}
	
	
	
}

package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.CCBOrderInfoItem;

/**
 * 中国银行支付订单结果
 * @ClassName: BOCOrderInfoResp
 *
 */
public class BOCOrderInfoResp extends CommonResp {
	/**
	 * The bank order payload reuses CCBOrderInfoItem, so any field change there also changes what
	 * this response can read.
	 */
	@SerializedName("data")
	private CCBOrderInfoItem bocOrderInfoItem;

	/**
	 * @return the bocOrderInfoItem
	 */
	public CCBOrderInfoItem getBocOrderInfoItem() {
		return bocOrderInfoItem;
	}

	/**
	 * @param bocOrderInfoItem the bocOrderInfoItem to set
	 */
	public void setBocOrderInfoItem(CCBOrderInfoItem bocOrderInfoItem) {
		this.bocOrderInfoItem = bocOrderInfoItem;
	}
}

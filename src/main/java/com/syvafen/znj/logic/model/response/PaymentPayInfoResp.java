/*
 * Response wrapper, built on CommonResp, carrying one PaymentPayInfoItem that Gson reads from the
 * JSON "data" object.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.PaymentPayInfoItem;

/**
 * 分期付支付信息
 * @ClassName: PaymentPayInfoResp
 *
 */
public class PaymentPayInfoResp extends CommonResp {
	/**
	 * Remains null when the response has no "data" key, so readers of the getter must allow for
	 * null.
	 */
	@SerializedName("data")
	private PaymentPayInfoItem paymentPayInfoItem;

	/**
	 * @return the paymentPayInfoItem
	 */
	public PaymentPayInfoItem getPaymentPayInfoItem() {
		return paymentPayInfoItem;
	}

	/**
	 * @param paymentPayInfoItem the paymentPayInfoItem to set
	 */
	public void setPaymentPayInfoItem(PaymentPayInfoItem paymentPayInfoItem) {
		this.paymentPayInfoItem = paymentPayInfoItem;
	}
	
	
}

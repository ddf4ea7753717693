/*
 * Response wrapper, built on CommonResp, that Gson fills with one PaymentBaseInfoItem from the
 * JSON "data" object; the accessors only read and replace it.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.PaymentBaseInfoItem;

/**
 * 支付基本信息
 * @ClassName: PaymentBaseInfoResp
 *
 */
public class PaymentBaseInfoResp extends CommonResp  {
	/**
	 * Has no initialiser, so it is null until Gson finds "data" or the setter runs.
	 */
	@SerializedName("data")
	private PaymentBaseInfoItem paymentBaseInfoItem;

	/**
	 * @return the paymentBaseInfoItem
	 */
	public PaymentBaseInfoItem getPaymentBaseInfoItem() {
		// Returns the stored reference unchanged, null included.
		return paymentBaseInfoItem;
	}

	/**
	 * @param paymentBaseInfoItem the paymentBaseInfoItem to set
	 */
	public void setPaymentBaseInfoItem(PaymentBaseInfoItem paymentBaseInfoItem) {
		this.paymentBaseInfoItem = paymentBaseInfoItem;
	}
}

/*
 * Describes a payment method as an id and a display name, both strings taken from payId and
 * payName.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 支付方式
 */
public class PayTypeItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 7、8、12 ... */
	@SerializedName("payId")
	private String payId;

	@SerializedName("payName")
	private String payName;

	/**
	 * The id stays a string, so values such as 7, 8 or 12 need parsing before any numeric use.
	 */
	public String getPayId() {
		return payId;
	}

	public void setPayId(String payId) {
		this.payId = payId;
	}

	public String getPayName() {
		return payName;
	}

	public void setPayName(String payName) {
		this.payName = payName;
	}
}

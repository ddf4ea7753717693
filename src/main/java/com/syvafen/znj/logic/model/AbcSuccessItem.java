/*
 * Gson model of a bank payment result, carrying the order id and its payment status as strings.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 农行支付结果
 */
public class AbcSuccessItem implements Serializable {

	/**
	 * A fixed serialVersionUID keeps the Java serialized form readable across compatible changes
	 * to this class.
	 */
	private static final long serialVersionUID = 1L;

	/** 订单id */
	@SerializedName("orderId")
	private String orderId;

	/** 支付状态 */
	@SerializedName("payStatus")
	private String payStatus;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getPayStatus() {
		return payStatus;
	}

	public void setPayStatus(String payStatus) {
		this.payStatus = payStatus;
	}
}

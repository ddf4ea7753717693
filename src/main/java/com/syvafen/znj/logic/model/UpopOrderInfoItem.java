/*
 * Carries one string, tn, the transaction serial number of an order, read by Gson from the JSON
 * key tn.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 银联订单
 */
public class UpopOrderInfoItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 交易流水号 */
	@SerializedName("tn")
	private String tn;

	public String getTn() {
		return tn;
	}

	public void setTn(String tn) {
		this.tn = tn;
	}
}

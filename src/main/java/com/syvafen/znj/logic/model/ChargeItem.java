/*
 * Gson model of a bill query result with public fields; balance stays a string.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 生活缴费查询结果
 */
public class ChargeItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 合同号 */
	@SerializedName("contractNo")
	public String contractNo;

	/** 欠费金额 */
	@SerializedName("balance")
	public String balance;
}

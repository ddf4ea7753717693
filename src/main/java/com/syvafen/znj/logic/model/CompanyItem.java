/*
 * Gson model of a payee organisation with public id and name fields.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 缴费单位
 */
public class CompanyItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 缴费单位id */
	@SerializedName("payunitid")
	public String payunitid;

	/** 缴费单位名称 */
	@SerializedName("payunitname")
	public String payunitname;
}

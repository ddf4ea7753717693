/*
 * Stores a bill-payment account as its account number and the user's remark name, both strings
 * mapped by Gson from account and name. Nothing is validated or normalised here.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 缴费账户
 */
public class PaymentBaseInfoItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 户号 */
	@SerializedName("account")
	private String account;

	/** 备注名 */
	@SerializedName("name")
	private String name;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}

/*
 * Describes a bill to pay: the account number, the account holder name and the amount due as a
 * double.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 缴费账单
 */
public class PaymentPayInfoItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 户号 */
	@SerializedName("account")
	private String account;

	/** 户名 */
	@SerializedName("name")
	private String name;

	/** 应缴金额 */
	@SerializedName("money")
	private double money;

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

	/**
	 * Returns 0.0 when the JSON omits money, which reads the same as a bill of zero.
	 */
	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}
}

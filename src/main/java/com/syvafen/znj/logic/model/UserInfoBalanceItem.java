/*
 * Holds a user's balance figures and an explanation URL. Balance and frozen amount are strings
 * while the usable amount is a double, and getUsedMoneyToString turns that double into two-decimal
 * text.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Locale;

/**
 * 用户余额
 */
public class UserInfoBalanceItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 余额 */
	@SerializedName("balance")
	private String balance;

	/** 冻结金额 */
	@SerializedName("frozenMoney")
	private String frozenMoney;

	/** 可用余额 */
	@SerializedName("usedMoney")
	private double usedMoney;

	/** 余额说明地址 */
	@SerializedName("ymoneyurl")
	private String ymoneyurl;

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getFrozenMoney() {
		return frozenMoney;
	}

	public void setFrozenMoney(String frozenMoney) {
		this.frozenMoney = frozenMoney;
	}

	public double getUsedMoney() {
		return usedMoney;
	}

	public void setUsedMoney(double usedMoney) {
		this.usedMoney = usedMoney;
	}

	public String getYmoneyurl() {
		return ymoneyurl;
	}

	public void setYmoneyurl(String ymoneyurl) {
		this.ymoneyurl = ymoneyurl;
	}

	/**
	 * 可用余额，保留两位小数，例如 12.5 显示为 "12.50"
	 */
	public String getUsedMoneyToString() {
		// Locale.US keeps the decimal separator a dot whatever the device locale; %.2f rounds, so
		// 3.456 becomes "3.46" and 0 becomes "0.00".
		return String.format(Locale.US, "%.2f", usedMoney);
	}
}

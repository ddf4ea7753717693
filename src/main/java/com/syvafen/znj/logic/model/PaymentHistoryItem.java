/*
 * Records one past bill payment with its time and type as strings and its amount as a double.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 缴费记录
 */
public class PaymentHistoryItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 缴费时间 */
	@SerializedName("create_time")
	private String create_time;

	/** 缴费类型 */
	@SerializedName("type")
	private String type;

	/** 金额 */
	@SerializedName("money")
	private double money;

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Gson reads the amount from a JSON number, and it is 0.0 when money is missing; formatting
	 * for display is left to the caller.
	 */
	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}
}

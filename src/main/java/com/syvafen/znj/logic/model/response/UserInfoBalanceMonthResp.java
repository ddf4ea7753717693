/*
 * Holds the months available for balance queries as a string array that Gson reads from "data";
 * the array is null if "data" is absent.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * 可查询的月份
 */
public class UserInfoBalanceMonthResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	private String[] monthStrings;

	public String[] getMonthStrings() {
		return monthStrings;
	}

	public void setMonthStrings(String[] monthStrings) {
		this.monthStrings = monthStrings;
	}
}

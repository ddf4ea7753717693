/*
 * Holds four public strings from Gson, totalincome, usermoney, yesdayrate and yesincome, for
 * sign-in earnings; none is parsed or checked here.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 签到收益
 */
public class SignIncomeItem implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("totalincome")
	public String totalincome;

	@SerializedName("usermoney")
	public String usermoney;

	@SerializedName("yesdayrate")
	public String yesdayrate;

	@SerializedName("yesincome")
	public String yesincome;
}

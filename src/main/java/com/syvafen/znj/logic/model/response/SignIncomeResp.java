/*
 * Holds the sign-in income object that Gson reads from the "data" field, together with
 * CommonResp's status fields.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.SignIncomeItem;

/**
 * 签到收益
 */
public class SignIncomeResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	public SignIncomeItem signIncomeItem;
}

/*
 * Adds to CommonResp today's sign-in state as the raw data string, null when absent.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * 今天是否已签到
 */
public class HasSignInResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	public String hasSignIn;
}

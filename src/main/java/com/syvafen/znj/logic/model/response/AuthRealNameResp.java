/*
 * Extends CommonResp with one real-name record taken from the data object; it may be null, so
 * check error before relying on it.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.AuthRealNameItem;

/**
 * 实名认证
 */
public class AuthRealNameResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	private AuthRealNameItem realName;

	public AuthRealNameItem getRealName() {
		return realName;
	}

	public void setRealName(AuthRealNameItem realName) {
		this.realName = realName;
	}
}

/*
 * Wraps the balance-detail bean that Gson reads from the "data" field, and the getter and setter
 * are the only access to it. The status code comes from CommonResp, and the bean stays null when
 * "data" is missing.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.UserInfoBalanceTradeBean;

/**
 * 余额明细
 */
public class UserInfoBalanceTradeResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	private UserInfoBalanceTradeBean userInfoBalanceTradeBean;

	public UserInfoBalanceTradeBean getUserInfoBalanceTradeBean() {
		return userInfoBalanceTradeBean;
	}

	public void setUserInfoBalanceTradeBean(UserInfoBalanceTradeBean userInfoBalanceTradeBean) {
		this.userInfoBalanceTradeBean = userInfoBalanceTradeBean;
	}
}

/*
 * Wraps the balance object that Gson reads from the "data" field, reached through a getter and
 * setter. Like the other responses here, it inherits its status fields from CommonResp.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.UserInfoBalanceItem;

/**
 * 余额
 */
public class UserInfoBalanceResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	private UserInfoBalanceItem userInfoBalanceItem;

	public UserInfoBalanceItem getUserInfoBalanceItem() {
		return userInfoBalanceItem;
	}

	public void setUserInfoBalanceItem(UserInfoBalanceItem userInfoBalanceItem) {
		this.userInfoBalanceItem = userInfoBalanceItem;
	}
}

/*
 * Returned by login and registration: CommonResp gives error and msg, and the data object becomes
 * the UserItem holding profile and token.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.UserItem;

/**
 * 登录/注册返回的用户
 */
public class LoginResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	private UserItem userItem;

	public UserItem getUserItem() {
		return userItem;
	}

	public void setUserItem(UserItem userItem) {
		this.userItem = userItem;
	}
}

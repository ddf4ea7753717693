/*
 * Holds the user's extended profile object that Gson reads from "data", next to CommonResp's
 * status fields.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.UserExtraInfoItem;

/**
 * 用户扩展资料
 */
public class UserExtraInfoResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	public UserExtraInfoItem userExtraInfoItem;
}

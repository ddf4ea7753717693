/*
 * Holds the red-packet or coupon notice that Gson reads from "data" into a public field that is
 * also named data.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.UserBounMsgItem;

/**
 * 红包/优惠券提示
 */
public class UserBounsMsgResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	public UserBounMsgItem data;
}

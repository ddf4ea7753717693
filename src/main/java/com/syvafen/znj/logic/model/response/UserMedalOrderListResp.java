/*
 * Gson fills the public field data from the "data" array of subscribed medals; it is null when the
 * response omits "data".
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.UserMedalOrderListItem;

import java.util.ArrayList;

/**
 * 订阅的勋章列表
 */
public class UserMedalOrderListResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	public ArrayList<UserMedalOrderListItem> data;
}

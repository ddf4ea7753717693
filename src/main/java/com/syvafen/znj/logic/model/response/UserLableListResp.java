/*
 * Gson fills the public list from the "data" array of user labels and leaves it null when "data"
 * is missing.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.UserLableListItem;

import java.util.ArrayList;

/**
 * 用户标签列表
 */
public class UserLableListResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	public ArrayList<UserLableListItem> list;
}

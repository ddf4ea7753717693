/*
 * Gson fills the public list from the "data" array of medals and leaves it null if "data" is
 * absent.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.UserMedalItem;

import java.util.ArrayList;

/**
 * 勋章列表
 */
public class UserMedalListResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	public ArrayList<UserMedalItem> list;
}

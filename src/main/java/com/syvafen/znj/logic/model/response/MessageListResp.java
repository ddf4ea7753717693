/*
 * Gson fills messageList from the response's "data" array, and the status fields come from
 * CommonResp, which this class extends.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.ui.userinfo.news.UserNewsListItem;

import java.util.ArrayList;

/**
 * 消息列表
 */
public class MessageListResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	public ArrayList<UserNewsListItem> messageList;
}

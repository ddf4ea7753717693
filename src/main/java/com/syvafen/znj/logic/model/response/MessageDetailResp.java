/*
 * Extends CommonResp with one message detail, parsed from data into a public UserNewsListItem.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.ui.userinfo.news.UserNewsListItem;

/**
 * 消息详情
 */
public class MessageDetailResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	public UserNewsListItem messageInfo;
}

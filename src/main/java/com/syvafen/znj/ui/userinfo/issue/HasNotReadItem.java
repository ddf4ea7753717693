/*
 * Holds two Strings parsed by Gson: a flag for unread system notices and the unread count. The
 * count must be parsed into a number before any arithmetic.
 */
package com.syvafen.znj.ui.userinfo.issue;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * <p>
 * 系统通知是否含有消息，含有未读消息的数量
 * </p>
 * 
 */
public class HasNotReadItem implements Serializable {

	@SerializedName("hasNotRead")
	private String hasNotRead;// "1 代表有 ，0 代表没有",

	@SerializedName("notReadNum")
	private String notReadNum;//"未读消息的个数"

	public String getHasNotRead() {
		return hasNotRead;
	}

	public void setHasNotRead(String hasNotRead) {
		this.hasNotRead = hasNotRead;
	}

	public String getNotReadNum() {
		return notReadNum;
	}

	public void setNotReadNum(String notReadNum) {
		this.notReadNum = notReadNum;
	}
}

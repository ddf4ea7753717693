/*
 * Gson model for an unread-message reply: "hasNotRead" is read as an int and "notReadNum" as a
 * String, so callers get the count as text and must parse it themselves if they need a number.
 */
package com.syvafen.znj.ui.userinfo.issue;

import com.google.gson.annotations.SerializedName;

public class UnReadMsgItem {
	@SerializedName("hasNotRead")
	private int hasNotRead;
	@SerializedName("notReadNum")
	private String notReadNum;
	public int getHasNotRead() {
		return hasNotRead;
	}
	public void setHasNotRead(int hasNotRead) {
		this.hasNotRead = hasNotRead;
	}
	public String getNotReadNum() {
		return notReadNum;
	}
	public void setNotReadNum(String notReadNum) {
		this.notReadNum = notReadNum;
	}
}

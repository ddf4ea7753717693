/*
 * Serializable holder for the message center summary: an unread count and a message text, both
 * kept as strings with plain getters and setters.
 */
package com.syvafen.znj.ui.userinfo.news;

import java.io.Serializable;

/**
 * 消息中心
 */
public class UserNewsItem implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * 未读消息数量
	 */
	private String unread_num;
	/**
	 * 消息内容
	 */
	private String message_content;
	public String getUnread_num() {
		return unread_num;
	}
	public void setUnread_num(String unread_num) {
		this.unread_num = unread_num;
	}
	public String getMessage_content() {
		return message_content;
	}
	public void setMessage_content(String message_content) {
		this.message_content = message_content;
	}
	
}

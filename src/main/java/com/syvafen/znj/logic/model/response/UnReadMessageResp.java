/*
 * Reads the unread-message object from "data" into the public field message, beside CommonResp's
 * status fields.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.UnReadMessage;

/**
 * 未读消息
 */
public class UnReadMessageResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	public UnReadMessage message;
}

/*
 * Response wrapper, built on CommonResp, holding one OrderMessage that Gson parses from the JSON
 * "data" object.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.OrderMessage;

public class OrderMessageResp extends CommonResp {
	private static final long serialVersionUID = 1232891239260726352L;

	/**
	 * Public, so code may read or assign it directly without the accessors; null when "data" is
	 * absent.
	 */
	@SerializedName("data")
	public OrderMessage message;

	/**
	 * @return the message
	 */
	public OrderMessage getMessage() {
		return message;
	}

	/**
	 * @param message
	 *            the message to set
	 */
	public void setMessage(OrderMessage message) {
		this.message = message;
	}
}

/*
 * Server time in seconds arrives in "data" as a string, and callers must parse it themselves.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * 服务器时间(秒)
 */
public class ServerTimeResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	public String serverTime;
}

/*
 * Holds a single Bank of China payment address read from the bocUrl key; unlike the Resp classes
 * it has no error or msg.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 中行支付地址
 */
public class BocUrlItem implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("bocUrl")
	private String bocUrl;

	public String getBocUrl() {
		return bocUrl;
	}

	public void setBocUrl(String bocUrl) {
		this.bocUrl = bocUrl;
	}
}

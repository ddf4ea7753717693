/*
 * Holds the order details for a Ping An payment as five strings, which Gson fills from matching
 * JSON keys; each has its own getter and setter. It implements Serializable directly rather than
 * extending CommonResp, so it carries no status code of its own.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 平安支付订单信息
 */
public class PaeOrderInfoItem implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("orig")
	private String orig;

	@SerializedName("sign")
	private String sign;

	@SerializedName("masterId")
	private String masterId;

	/**
	 * The JSON key is upper-case "NOTIFYURL" while "returnurl" is lower-case, and each must match
	 * the server's spelling exactly for Gson to fill the field.
	 */
	@SerializedName("NOTIFYURL")
	private String NOTIFYURL;

	@SerializedName("returnurl")
	private String returnurl;

	public String getOrig() {
		return orig;
	}

	public void setOrig(String orig) {
		this.orig = orig;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getMasterId() {
		return masterId;
	}

	public void setMasterId(String masterId) {
		this.masterId = masterId;
	}

	public String getNOTIFYURL() {
		return NOTIFYURL;
	}

	public void setNOTIFYURL(String NOTIFYURL) {
		this.NOTIFYURL = NOTIFYURL;
	}

	public String getReturnurl() {
		return returnurl;
	}

	public void setReturnurl(String returnurl) {
		this.returnurl = returnurl;
	}
}

/*
 * Holds the parameters for launching WeChat Pay as Gson reads them from the order response: app
 * id, merchant id, prepay id, package value, nonce, timestamp and signature. All are strings kept
 * exactly as sent, and since the signature is computed over these values they should be handed on
 * unchanged.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 微信支付订单(调起微信支付所需参数)
 */
public class WXOrderInfoItem implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("appid")
	private String appid;

	/** 商户号 */
	@SerializedName("partnerid")
	private String partnerid;

	/** 预支付交易会话id */
	@SerializedName("prepayid")
	private String prepayid;

	/** 扩展字段 Sign=WXPay */
	@SerializedName("package")
	private String packageValue;

	/** 随机字符串 */
	@SerializedName("noncestr")
	private String noncestr;

	/** 时间戳 */
	@SerializedName("timestamp")
	private String timestamp;

	/** 签名 */
	@SerializedName("sign")
	private String sign;

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public void setPartnerid(String partnerid) {
		this.partnerid = partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public void setPrepayid(String prepayid) {
		this.prepayid = prepayid;
	}

	/**
	 * Backed by the JSON key package, which cannot be a Java field name because package is a
	 * reserved word.
	 */
	public String getPackageValue() {
		return packageValue;
	}

	public void setPackageValue(String packageValue) {
		this.packageValue = packageValue;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public void setNoncestr(String noncestr) {
		this.noncestr = noncestr;
	}

	/**
	 * Kept as the string the JSON holds; nothing converts it to a number.
	 */
	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}

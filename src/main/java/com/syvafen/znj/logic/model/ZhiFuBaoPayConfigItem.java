/*
 * Wraps the Alipay partner id, read by Gson from the alipay_partner key and nested inside
 * ZhiFuBaoOrderInfoItem.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 支付宝配置
 */
public class ZhiFuBaoPayConfigItem implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("alipay_partner")
	private String alipay_partner;

	public String getAlipay_partner() {
		return alipay_partner;
	}

	public void setAlipay_partner(String alipay_partner) {
		this.alipay_partner = alipay_partner;
	}
}

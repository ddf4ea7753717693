/*
 * Holds an Alipay order as read from JSON: order number, amount, subject, notify address,
 * signature and a nested ZhiFuBaoPayConfigItem with partner settings. Values are strings passed
 * through accessors unchanged, and the nested config is null when its key is absent.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 支付宝订单
 */
public class ZhiFuBaoOrderInfoItem implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("order_sn")
	private String order_sn;

	@SerializedName("order_amount")
	private String order_amount;

	@SerializedName("subject")
	private String subject;

	@SerializedName("notify_url")
	private String notify_url;

	@SerializedName("sign")
	private String sign;

	@SerializedName("zhiFuBaoPayConfigItem")
	private ZhiFuBaoPayConfigItem zhiFuBaoPayConfigItem;

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	/**
	 * Amount as text; any arithmetic or formatting must parse it first, and null means the key was
	 * missing.
	 */
	public String getOrder_amount() {
		return order_amount;
	}

	public void setOrder_amount(String order_amount) {
		this.order_amount = order_amount;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getNotify_url() {
		return notify_url;
	}

	public void setNotify_url(String notify_url) {
		this.notify_url = notify_url;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	/**
	 * Returns the nested object itself; check for null before reading the partner from it.
	 */
	public ZhiFuBaoPayConfigItem getZhiFuBaoPayConfigItem() {
		return zhiFuBaoPayConfigItem;
	}

	public void setZhiFuBaoPayConfigItem(ZhiFuBaoPayConfigItem zhiFuBaoPayConfigItem) {
		this.zhiFuBaoPayConfigItem = zhiFuBaoPayConfigItem;
	}
}

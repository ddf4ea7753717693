/*
 * Gson model of the merchant found by a payment scan: its id, name and cover image address.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 扫码支付的商户信息
 */
public class BidInfoItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 商户id */
	@SerializedName("bid")
	private String bid;

	/** 商户名称 */
	@SerializedName("bname")
	private String bname;

	/** 商户图片 */
	@SerializedName("coverimg")
	private String coverimg;

	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public String getBname() {
		return bname;
	}

	public void setBname(String bname) {
		this.bname = bname;
	}

	/**
	 * coverimg is an image address string, passed as is to whatever loads it.
	 */
	public String getCoverimg() {
		return coverimg;
	}

	public void setCoverimg(String coverimg) {
		this.coverimg = coverimg;
	}
}

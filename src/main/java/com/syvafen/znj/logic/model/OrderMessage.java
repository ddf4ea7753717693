/*
 * Holds four order counters: awaiting consumption, awaiting shipment, awaiting receipt and
 * awaiting review. Each is an int that Gson reads from its JSON key and that stays 0 when the key
 * is absent.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 订单数量提示
 */
public class OrderMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 待消费 */
	@SerializedName("notComsumeNum")
	private int notComsumeNum;

	/** 待发货 */
	@SerializedName("notShippingNum")
	private int notShippingNum;

	/** 待收货 */
	@SerializedName("shippingNum")
	private int shippingNum;

	/** 待评价 */
	@SerializedName("notCommentNum")
	private int notCommentNum;

	/**
	 * Both the field and the JSON key are spelled notComsumeNum; the key must match that spelling
	 * exactly for Gson to fill this counter.
	 */
	public int getNotComsumeNum() {
		return notComsumeNum;
	}

	public void setNotComsumeNum(int notComsumeNum) {
		this.notComsumeNum = notComsumeNum;
	}

	public int getNotShippingNum() {
		return notShippingNum;
	}

	public void setNotShippingNum(int notShippingNum) {
		this.notShippingNum = notShippingNum;
	}

	public int getShippingNum() {
		return shippingNum;
	}

	public void setShippingNum(int shippingNum) {
		this.shippingNum = shippingNum;
	}

	public int getNotCommentNum() {
		return notCommentNum;
	}

	public void setNotCommentNum(int notCommentNum) {
		this.notCommentNum = notCommentNum;
	}
}

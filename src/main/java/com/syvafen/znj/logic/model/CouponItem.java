/*
 * Gson model grouping the coupon codes of one order under that order's id and product name.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 团购券(按订单)
 */
public class CouponItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 订单id */
	@SerializedName("orderId")
	private String orderId;

	/** 商品名称 */
	@SerializedName("goodName")
	private String goodName;

	/** 券码列表 */
	@SerializedName("couponChildItemList")
	private ArrayList<CouponChildItem> couponChildItemList;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getGoodName() {
		return goodName;
	}

	public void setGoodName(String goodName) {
		this.goodName = goodName;
	}

	/**
	 * Returns the stored list itself, one CouponChildItem per code; null when the JSON omits it.
	 */
	public ArrayList<CouponChildItem> getCouponChildItemList() {
		return couponChildItemList;
	}

	public void setCouponChildItemList(ArrayList<CouponChildItem> couponChildItemList) {
		this.couponChildItemList = couponChildItemList;
	}
}

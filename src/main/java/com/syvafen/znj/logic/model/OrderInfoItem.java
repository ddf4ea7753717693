/*
 * Carries the order data returned after placing an order: id and serial number, the amount still
 * to pay, the payment method, a return URL, and the coupons and red packets given with the order.
 * Gson fills it from JSON through the implicit no-argument constructor, so both lists start empty
 * and a missing key leaves that empty list in place.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 下单返回的订单信息
 */
public class OrderInfoItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 订单id */
	@SerializedName("order_id")
	private String order_id;

	/** 订单号 */
	@SerializedName("order_sn")
	private String order_sn;

	/** 还需支付的金额 */
	@SerializedName("order_amount")
	private String order_amount;

	/** 支付方式 */
	@SerializedName("payment_id")
	private String payment_id;

	@SerializedName("return_url")
	private String return_url;

	/** 订单送的优惠券 */
	@SerializedName("coupons")
	private ArrayList<UserCouponItem> coupons = new ArrayList<UserCouponItem>();

	/** 订单送的红包 */
	@SerializedName("bouns")
	private ArrayList<UserCouponItem> bouns = new ArrayList<UserCouponItem>();

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	/**
	 * The amount is the server's string; any arithmetic on it needs parsing first.
	 */
	public String getOrder_amount() {
		return order_amount;
	}

	public void setOrder_amount(String order_amount) {
		this.order_amount = order_amount;
	}

	public String getPayment_id() {
		return payment_id;
	}

	public void setPayment_id(String payment_id) {
		this.payment_id = payment_id;
	}

	public String getReturn_url() {
		return return_url;
	}

	public void setReturn_url(String return_url) {
		this.return_url = return_url;
	}

	/**
	 * Starts as an empty list, so reading it on a fresh object gives an empty list rather than
	 * null; setCoupons can still replace it with null.
	 */
	public ArrayList<UserCouponItem> getCoupons() {
		return coupons;
	}

	public void setCoupons(ArrayList<UserCouponItem> coupons) {
		this.coupons = coupons;
	}

	/**
	 * Uses the same element type as coupons, UserCouponItem, so red packets and coupons share one
	 * shape.
	 */
	public ArrayList<UserCouponItem> getBouns() {
		return bouns;
	}

	public void setBouns(ArrayList<UserCouponItem> bouns) {
		this.bouns = bouns;
	}
}

/*
 * Describes one coupon or red packet: its ids, names, scope type with the category or product it
 * applies to, face value, minimum spend, validity window, use time and a select flag. Gson fills
 * each field from JSON; every data field is a string, and only select is a boolean, marking
 * whether the item is chosen.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 优惠券/红包
 */
public class UserCouponItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * OrderInfoItem uses this class for both coupons and red packets, so an instance may carry a
	 * couponId, a redEnvelopeId or both.
	 */
	@SerializedName("couponId")
	private String couponId;

	@SerializedName("redEnvelopeId")
	private String redEnvelopeId;

	/**
	 * couponName and name are separate JSON keys, and neither falls back to the other here.
	 */
	@SerializedName("couponName")
	private String couponName;

	@SerializedName("name")
	private String name;

	/** 0 通用 1 单品 2 专场 3 分类 */
	@SerializedName("type")
	private String type;

	/**
	 * catId and catName give the category scope and goodsId gives the product scope; the type
	 * string says which applies, for example "3" for a category and "1" for a single product, and
	 * this class does not check that they agree.
	 */
	@SerializedName("catId")
	private String catId;

	@SerializedName("catName")
	private String catName;

	@SerializedName("goodsId")
	private String goodsId;

	@SerializedName("money")
	private String money;

	/** 满多少可用 */
	@SerializedName("archiveMoney")
	private String archiveMoney;

	@SerializedName("beginTime")
	private String beginTime;

	@SerializedName("endTime")
	private String endTime;

	@SerializedName("useTime")
	private String useTime;

	/** 是否选中 */
	@SerializedName("select")
	private boolean select;

	public String getCouponId() {
		return couponId;
	}

	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}

	public String getRedEnvelopeId() {
		return redEnvelopeId;
	}

	public void setRedEnvelopeId(String redEnvelopeId) {
		this.redEnvelopeId = redEnvelopeId;
	}

	public String getCouponName() {
		return couponName;
	}

	public void setCouponName(String couponName) {
		this.couponName = couponName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCatId() {
		return catId;
	}

	public void setCatId(String catId) {
		this.catId = catId;
	}

	public String getCatName() {
		return catName;
	}

	public void setCatName(String catName) {
		this.catName = catName;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	/**
	 * archiveMoney is the minimum spend as a string; with archiveMoney "100" and money "10", the
	 * coupon takes ten off once the order reaches one hundred, but comparing them needs parsing.
	 */
	public String getArchiveMoney() {
		return archiveMoney;
	}

	public void setArchiveMoney(String archiveMoney) {
		this.archiveMoney = archiveMoney;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getUseTime() {
		return useTime;
	}

	public void setUseTime(String useTime) {
		this.useTime = useTime;
	}

	/**
	 * select is false by default, whether the object is built directly or filled from JSON without
	 * the key.
	 */
	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}

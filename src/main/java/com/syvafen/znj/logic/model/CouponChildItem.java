/*
 * Models a coupon for Gson and can also act as a group, because the coupons key holds a nested
 * list of this same type. label and isChecked carry no annotation, so Gson maps them by field
 * name; their comments describe them as display-row and selection state. The keys endtime and
 * end_time fill separate fields.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 抵用券
 */
public class CouponChildItem implements Serializable {
	private static final long serialVersionUID = 5086188446113720756L;
	
	/**
	 * Starts as an empty list because Gson builds the object through the implicit no-arg
	 * constructor. A missing coupons key keeps that empty list, while an explicit JSON null
	 * replaces it with null.
	 */
	@SerializedName("coupons")
	private ArrayList<CouponChildItem> couponChildItemList = new ArrayList<CouponChildItem>();

	private String label;//判断是否是显示lable还是item(1:系统抵用券)（2：店铺抵用券）
	private boolean isChecked;//判断是否选中抵用券  true:被选择   false:默认状态
	
	@SerializedName("goodid")
	private String goodId;
	
	public ArrayList<CouponChildItem> getCouponChildItemList() {
		return couponChildItemList;
	}

	public void setCouponChildItemList(ArrayList<CouponChildItem> couponChildItemList) {
		this.couponChildItemList = couponChildItemList;
	}

	public String getGoodId() {
		return goodId;
	}

	public void setGoodId(String goodId) {
		this.goodId = goodId;
	}

	public String getLabel() {
		return label;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}
	

	public boolean isChecked() {
		return isChecked;
	}
	
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	
	/**
	 * The price arrives under the key price and stays an unparsed string.
	 */
	@SerializedName("price")
	private String shopPrice;//抵用券价格
	
	public String getShopPrice() {
		return shopPrice;
	}

	public void setShopPrice(String shopPrice) {
		this.shopPrice = shopPrice;
	}
	@SerializedName("card_sn")
	private String cardSn;//抵用券号
	@SerializedName("card_password")
	public String card_password;//抵用券密码

	public String getCardSn() {
		return cardSn;
	}

	public void setCardSn(String cardSn) {
		this.cardSn = cardSn;
	}
	
	@SerializedName("consumetime")
	private String consumeTime;//使用时间

	public String getConsumeTime() {
		return consumeTime;
	}

	public void setConsumeTime(String consumeTime) {
		this.consumeTime = consumeTime;
	}
	
	@SerializedName("status")
	private String status;//抵用券状态

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Gson fills endTime only from endtime. end_time below is filled only from its own key, and
	 * nothing here keeps the two in step.
	 */
	@SerializedName("endtime")
	private String endTime;//限制使用时间

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	
	@SerializedName("end_time")
	private String end_time;
	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
}

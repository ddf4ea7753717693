/*
 * Adds to CommonResp the group-buy coupons parsed from the data array into CouponItem objects;
 * getCouponItems returns null if data is missing.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.CouponItem;

import java.util.ArrayList;

/**
 * 团购券列表
 */
public class CouponListResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	private ArrayList<CouponItem> couponItems;

	public ArrayList<CouponItem> getCouponItems() {
		return couponItems;
	}

	public void setCouponItems(ArrayList<CouponItem> couponItems) {
		this.couponItems = couponItems;
	}
}

/*
 * Gson fills list from the "data" array of coupons or red packets; it stays null when "data" is
 * absent.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.UserCouponItem;

import java.util.ArrayList;

/**
 * 优惠券/红包列表
 */
public class UserCouponsResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	public ArrayList<UserCouponItem> list;
}

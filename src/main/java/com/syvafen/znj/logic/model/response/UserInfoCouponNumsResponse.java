/*
 * Reads the "data" object into the nested CouponNums class, which holds only the count of unused
 * coupons. If "data" is absent, getData returns null; if "notUseNum" is absent inside it, the int
 * keeps its default of 0.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 优惠券数量
 */
public class UserInfoCouponNumsResponse extends CommonResp {

	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	private CouponNums data;

	public CouponNums getData() {
		return data;
	}

	public void setData(CouponNums data) {
		this.data = data;
	}

	/**
	 * 优惠券数量
	 */
	public static class CouponNums implements Serializable {

		private static final long serialVersionUID = 1L;

		/** 未使用的优惠券数量 */
		@SerializedName("notUseNum")
		private int notUseNum;

		public int getNotUseNum() {
			return notUseNum;
		}

		public void setNotUseNum(int notUseNum) {
			this.notUseNum = notUseNum;
		}
	}
}

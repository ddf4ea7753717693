/*
 * Summarises a user's red packets or coupons: whether any can be claimed, how many are usable and
 * their total value, all as strings.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 红包/优惠券提示
 */
public class UserBounMsgItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 1:有可领取的 */
	@SerializedName("canReceive")
	private String canReceive;

	/** 可用张数 */
	@SerializedName("count")
	private String count;

	/** 总金额 */
	@SerializedName("total")
	private String total;

	/**
	 * Returns the raw flag; "1" is the documented value for something claimable, and no other
	 * value is interpreted here.
	 */
	public String getCanReceive() {
		return canReceive;
	}

	public void setCanReceive(String canReceive) {
		this.canReceive = canReceive;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}
}

/*
 * The refund handling fee arrives in "data" as a string, not as a number.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * 退款手续费
 */
public class RefundResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	public String handCharge;
}

/*
 * Adds to CommonResp one utility-bill query result, parsed from data into a public ChargeItem.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.ChargeItem;

/**
 * 生活缴费查询
 */
public class ChargeResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	public ChargeItem chargeItem;
}

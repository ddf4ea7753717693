/*
 * Response for the merchant lookup. The JSON "data" object maps onto bidInfoItem, and the
 * remaining fields come from CommonResp.
 */
package com.syvafen.znj.ui.scancodepay.model;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.BidInfoItem;
import com.syvafen.znj.logic.model.response.CommonResp;

/**
 * 商家信息（businessDataApp/getBusinessDataInfo，扫码买单用）
 */
public class BidInfoResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	public BidInfoItem bidInfoItem;
}

/*
 * Detail response: Gson fills item from the JSON "data" object, and the remaining fields come from
 * CommonResp.
 */
package com.syvafen.znj.ui.cutprice;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.response.CommonResp;

/**
 * 砍价商品详情（auctionApp/detail）
 */
public class CutPriceGoodsResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	public CutPriceGoodsItem item;
}

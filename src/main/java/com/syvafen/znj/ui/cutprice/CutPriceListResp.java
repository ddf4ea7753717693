/*
 * List response: Gson maps the JSON "data" array into list.
 */
package com.syvafen.znj.ui.cutprice;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.response.CommonResp;

import java.util.ArrayList;

/**
 * 砍价商品列表（auctionApp/list）
 */
public class CutPriceListResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts empty, so when "data" is absent from the JSON callers still get a list rather than
	 * null.
	 */
	@SerializedName("data")
	public ArrayList<CutPriceGoodsItem> list = new ArrayList<CutPriceGoodsItem>();
}

/*
 * Extends CommonResp with a single goods detail object from the data key; getDetailItems returns
 * that one object, or null if data is missing.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.ui.cheap.CheapGoodsDetailItem;

/**
 * 商品详情
 */
public class CheapGoodsDetailResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	private CheapGoodsDetailItem detailItems;

	public CheapGoodsDetailItem getDetailItems() {
		return detailItems;
	}

	public void setDetailItems(CheapGoodsDetailItem detailItems) {
		this.detailItems = detailItems;
	}
}

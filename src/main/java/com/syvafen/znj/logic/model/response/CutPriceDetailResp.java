/*
 * Extends CommonResp with one price-cut detail parsed from the data object into a CutPriceItem,
 * null when data is absent.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.CutPriceItem;

/**
 * 砍价详情
 */
public class CutPriceDetailResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	private CutPriceItem item;

	public CutPriceItem getItem() {
		return item;
	}

	public void setItem(CutPriceItem item) {
		this.item = item;
	}
}

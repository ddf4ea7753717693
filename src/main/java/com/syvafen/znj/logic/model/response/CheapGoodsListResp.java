/*
 * Adds to CommonResp the goods list parsed from the data array into CheapGoodsListItem objects;
 * the getter returns null if data is missing and an empty list for an empty array.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.ui.cheap.CheapGoodsListItem;

import java.util.ArrayList;

/**
 * 商品列表
 */
public class CheapGoodsListResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	private ArrayList<CheapGoodsListItem> onSaleItems;

	public ArrayList<CheapGoodsListItem> getOnSaleItems() {
		return onSaleItems;
	}

	public void setOnSaleItems(ArrayList<CheapGoodsListItem> onSaleItems) {
		this.onSaleItems = onSaleItems;
	}
}

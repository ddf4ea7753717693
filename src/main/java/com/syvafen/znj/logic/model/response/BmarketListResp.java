/*
 * Wraps a CommonResp whose data key is an array of business-district items; the list is null when
 * data is missing and empty for an empty array.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.BmarketItem;

import java.util.ArrayList;

/**
 * 商圈列表
 */
public class BmarketListResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	private ArrayList<BmarketItem> bmarketList;

	public ArrayList<BmarketItem> getBmarketList() {
		return bmarketList;
	}

	public void setBmarketList(ArrayList<BmarketItem> bmarketList) {
		this.bmarketList = bmarketList;
	}
}

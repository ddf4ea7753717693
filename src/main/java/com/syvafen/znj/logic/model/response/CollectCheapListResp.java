/*
 * Carries the user's collected goods: CommonResp supplies error and msg, and the data array
 * becomes a list of CollectCheapItem that is null when data is missing.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.CollectCheapItem;

import java.util.ArrayList;

/**
 * 收藏的商品列表
 */
public class CollectCheapListResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	private ArrayList<CollectCheapItem> collectCheapList;

	public ArrayList<CollectCheapItem> getCollectCheapList() {
		return collectCheapList;
	}

	public void setCollectCheapList(ArrayList<CollectCheapItem> collectCheapList) {
		this.collectCheapList = collectCheapList;
	}
}

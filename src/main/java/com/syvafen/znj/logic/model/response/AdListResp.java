/*
 * Extends CommonResp with the data array parsed into ad items; error and msg come from the parent,
 * and the list is null when data is absent.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.AdItem;

import java.util.ArrayList;

/**
 * 广告列表
 */
public class AdListResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	private ArrayList<AdItem> adItems;

	public ArrayList<AdItem> getAdItems() {
		return adItems;
	}

	public void setAdItems(ArrayList<AdItem> adItems) {
		this.adItems = adItems;
	}
}

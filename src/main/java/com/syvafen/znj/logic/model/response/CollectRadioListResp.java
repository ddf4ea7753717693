/*
 * Carries the user's collected radio programs: error and msg come from CommonResp, while the data
 * array becomes a list of CollectRadioItem, null if data is absent.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.CollectRadioItem;

import java.util.ArrayList;

/**
 * 收藏的电台节目列表
 */
public class CollectRadioListResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	private ArrayList<CollectRadioItem> collectRadioList;

	public ArrayList<CollectRadioItem> getCollectRadioList() {
		return collectRadioList;
	}

	public void setCollectRadioList(ArrayList<CollectRadioItem> collectRadioList) {
		this.collectRadioList = collectRadioList;
	}
}

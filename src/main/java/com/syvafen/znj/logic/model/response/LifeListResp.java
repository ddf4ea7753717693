/*
 * Extends CommonResp with the convenience-life entries parsed from the data array into
 * LifeListItem objects; getLifes returns null when data is missing.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.LifeListItem;

import java.util.ArrayList;

/**
 * 便民生活列表
 */
public class LifeListResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	private ArrayList<LifeListItem> lifes;

	public ArrayList<LifeListItem> getLifes() {
		return lifes;
	}

	public void setLifes(ArrayList<LifeListItem> lifes) {
		this.lifes = lifes;
	}
}

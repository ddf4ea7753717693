/*
 * Response wrapper, built on CommonResp, carrying the LifeTypeListItem list that Gson reads from
 * the JSON "data" array.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.LifeTypeListItem;

import java.util.ArrayList;

public class LifeListResp01 extends CommonResp {
	private static final long serialVersionUID = -3674287427990152532L;

	/**
	 * Starts as an empty list, so a response lacking "data" yields no items rather than null,
	 * unless the setter stores null.
	 */
	@SerializedName("data")
	private ArrayList<LifeTypeListItem> lifes = new ArrayList<LifeTypeListItem>();

	/**
	 * @return the lifes
	 */
	public ArrayList<LifeTypeListItem> getLifes() {
		return lifes;
	}

	/**
	 * @param lifes
	 *            the lifes to set
	 */
	public void setLifes(ArrayList<LifeTypeListItem> lifes) {
		this.lifes = lifes;
	}
}

/*
 * Response wrapper, built on CommonResp, that carries a single GoodCheckItem parsed by Gson from
 * the JSON "data" object.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.GoodCheckItem;

public class GoosCheckResp extends CommonResp {
	
	private static final long serialVersionUID = 1632557445603040301L;
	
	/**
	 * Left null if the response omits "data"; the accessors store and return this reference
	 * unchanged.
	 */
	@SerializedName("data")
	private GoodCheckItem goodCeckItem;

	/**
	 * @return the goodCeckItem
	 */
	public GoodCheckItem getGoodCeckItem() {
		return goodCeckItem;
	}

	/**
	 * @param goodCeckItem the goodCeckItem to set
	 */
	public void setGoodCeckItem(GoodCheckItem goodCeckItem) {
		this.goodCeckItem = goodCeckItem;
	}
	
	
	
}

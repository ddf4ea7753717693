/*
 * Adds to CommonResp the recommended group-buy deals read from the data array.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.DiscountRecommentItem;

import java.util.ArrayList;

/**
 * 团购推荐列表
 */
public class DiscountRecommendListResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts empty, so a response without a data key yields an empty list rather than null.
	 */
	@SerializedName("data")
	public ArrayList<DiscountRecommentItem> discountRecommentList = new ArrayList<DiscountRecommentItem>();

	public ArrayList<DiscountRecommentItem> getDiscountRecommentList() {
		return discountRecommentList;
	}

	public void setDiscountRecommentList(ArrayList<DiscountRecommentItem> discountRecommentList) {
		this.discountRecommentList = discountRecommentList;
	}
}

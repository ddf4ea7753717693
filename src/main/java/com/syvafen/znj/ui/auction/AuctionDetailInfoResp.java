/*
 * Gson response wrapper that maps the JSON "data" object onto an AuctionDetailInfoItem.
 */
package com.syvafen.znj.ui.auction;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.response.CommonResp;

/**
 * 拍卖详情
 * 
 */
public class AuctionDetailInfoResp extends CommonResp{
	/**
	 * The JSON key "data" fills this field; it is null if the response lacks that key.
	 */
	@SerializedName("data")
	private AuctionDetailInfoItem auctionDetailItem; 
	private static final long serialVersionUID = 1L;
	public AuctionDetailInfoItem getAuctionDetailItem() {
		return auctionDetailItem;
	}

	public void setAuctionDetailItem(AuctionDetailInfoItem auctionDetailItem) {
		this.auctionDetailItem = auctionDetailItem;
	}
}

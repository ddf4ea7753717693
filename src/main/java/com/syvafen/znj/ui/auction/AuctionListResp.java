/*
 * Gson response wrapper whose public AuctionList field is filled from the JSON "data" array of
 * lots.
 */
package com.syvafen.znj.ui.auction;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.response.CommonResp;

import java.util.ArrayList;

/**
 * 拍卖列表
 * 
 */
public class AuctionListResp extends CommonResp {
	/**
	 * The field is public, so callers can read it directly as well as through the getter; it is
	 * null when "data" is absent.
	 */
	@SerializedName("data")
	public ArrayList<AuctionListItem> AuctionList; //拍品列表
	private static final long serialVersionUID = 1L;
	public ArrayList<AuctionListItem> getAuctionList() {
		return AuctionList;
	}
	public void setAuctionList(ArrayList<AuctionListItem> auctionList) {
		AuctionList = auctionList;
	}

}

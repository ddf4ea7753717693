/*
 * Binds the JSON key "data" to a list of GbCardItem on top of CommonResp; the field has no initial
 * list, so it is null, not empty, when "data" is missing or null.
 */
package com.syvafen.znj.ui.broadcast.entity;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.response.CommonResp;

import java.util.ArrayList;

public class GbCardListResp extends CommonResp
{
	private static final long		serialVersionUID	= 3950737986694807339L;

	@SerializedName("data")
	private ArrayList<GbCardItem>	cardList;

	public ArrayList<GbCardItem> getCardList()
	{
		return cardList;
	}

	public void setCardList(ArrayList<GbCardItem> cardList)
	{
		this.cardList = cardList;
	}

}

/*
 * Binds the JSON key "data" to a single GbCardItem on top of CommonResp; cardItem stays null when
 * that key is missing or null.
 */
package com.syvafen.znj.ui.broadcast.entity;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.response.CommonResp;

public class GbCardResp extends CommonResp
{
	private static final long		serialVersionUID	= -2273443944405850021L;

	@SerializedName("data")
	private GbCardItem	cardItem;

	public GbCardItem getCardItem()
	{
		return cardItem;
	}

	public void setCardItem(GbCardItem cardItem)
	{
		this.cardItem = cardItem;
	}

}

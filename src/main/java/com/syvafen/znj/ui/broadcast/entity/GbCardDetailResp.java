/*
 * Wraps one GbCardDetailItem under the JSON key "data", on top of what CommonResp carries;
 * detailItem is null when that key is missing or null.
 */
package com.syvafen.znj.ui.broadcast.entity;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.response.CommonResp;

public class GbCardDetailResp extends CommonResp
{
	private static final long serialVersionUID = 6358785351654893866L;
	@SerializedName("data")
	private GbCardDetailItem	detailItem;

	public GbCardDetailItem getDetailItem()
	{
		return detailItem;
	}

	public void setDetailItem(GbCardDetailItem detailItem)
	{
		this.detailItem = detailItem;
	}

}

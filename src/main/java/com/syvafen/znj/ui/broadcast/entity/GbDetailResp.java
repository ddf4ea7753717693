/*
 * Wraps one GbDetailItem under the JSON key "data", on top of what CommonResp carries; detailItem
 * is null when that key is missing or null.
 */
package com.syvafen.znj.ui.broadcast.entity;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.response.CommonResp;

public class GbDetailResp extends CommonResp
{
	private static final long	serialVersionUID	= -2787360160438193741L;
	@SerializedName("data")
	private GbDetailItem		detailItem;

	public GbDetailItem getDetailItem()
	{
		return detailItem;
	}

	public void setDetailItem(GbDetailItem detailItem)
	{
		this.detailItem = detailItem;
	}

}

/*
 * Wraps one GbLiveItem under the JSON key "data" on top of CommonResp; liveItem is null when that
 * key is missing or null.
 */
package com.syvafen.znj.ui.broadcast.entity;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.response.CommonResp;

public class GbLiveResp extends CommonResp
{
	private static final long	serialVersionUID	= -7171088225040285593L;
	@SerializedName("data")
	private GbLiveItem			liveItem;

	public GbLiveItem getLiveItem()
	{
		return liveItem;
	}

	public void setLiveItem(GbLiveItem liveItem)
	{
		this.liveItem = liveItem;
	}

}

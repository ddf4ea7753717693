/*
 * Binds the JSON key "data" to a list of GbFmItem on top of CommonResp; fmList has no initial
 * value, so it is null when "data" is missing.
 */
package com.syvafen.znj.ui.broadcast.entity;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.response.CommonResp;

import java.util.ArrayList;

public class GbFmListResp extends CommonResp
{
	private static final long		serialVersionUID	= 6375040233775651913L;
	@SerializedName("data")
	private ArrayList<GbFmItem>		fmList;

	public ArrayList<GbFmItem> getFmList()
	{
		return fmList;
	}

	public void setFmList(ArrayList<GbFmItem> fmList)
	{
		this.fmList = fmList;
	}

}

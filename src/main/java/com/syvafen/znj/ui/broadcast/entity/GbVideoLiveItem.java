/*
 * Maps the JSON key "nowDate" to the long curDate, and reads a list of GbVideoLiveInfo under the
 * field's own name, bcProgramLiveList, because that field has no @SerializedName.
 */
package com.syvafen.znj.ui.broadcast.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GbVideoLiveItem
{
	@SerializedName("nowDate")
	private long curDate;

	public long getCurDate() {
		return curDate;
	}

	public void setCurDate(long curDate) {
		this.curDate = curDate;
	}

	public List<GbVideoLiveInfo> getBcProgramLiveList() {
		return bcProgramLiveList;
	}

	public void setBcProgramLiveList(List<GbVideoLiveInfo> bcProgramLiveList) {
		this.bcProgramLiveList = bcProgramLiveList;
	}

	/**
	 * Starts as an empty list, so a response without this key still gives a list to iterate.
	 */
	private List<GbVideoLiveInfo> bcProgramLiveList = new ArrayList<GbVideoLiveInfo>();

}

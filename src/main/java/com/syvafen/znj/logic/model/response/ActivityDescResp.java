/*
 * Reads a CommonResp whose data key is an array of activity explanation items; the public list is
 * null if data is missing.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.SignActivityExplanationItem;

import java.util.ArrayList;

/**
 * 活动说明列表
 */
public class ActivityDescResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	public ArrayList<SignActivityExplanationItem> activityDescItemList;
}

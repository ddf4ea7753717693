/*
 * Wraps the seven-day yield series as a public list of SevenRewardChildItem days, read by Gson
 * from childItemList.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 七日年化收益
 */
public class SignSevenRewardItem implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("childItemList")
	public ArrayList<SevenRewardChildItem> childItemList;
}

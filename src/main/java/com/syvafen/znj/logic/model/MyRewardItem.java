/*
 * Holds a reward summary: the total income as a string plus the list of RewardItem records, both
 * public fields that Gson fills directly.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 我的奖励
 */
public class MyRewardItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 累计收益 */
	@SerializedName("income")
	public String income;

	/** 奖励记录 */
	@SerializedName("rewardItemList")
	public ArrayList<RewardItem> rewardItemList;
}

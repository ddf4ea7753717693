/*
 * Holds the reward object that Gson reads from the response's "data" field, alongside the status
 * fields inherited from CommonResp.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.MyRewardItem;

/**
 * 我的奖励
 */
public class MyRewardResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	public MyRewardItem myRewardItem;
}

/*
 * Holds the seven-day annualized yield object that Gson reads from "data"; the status fields come
 * from CommonResp.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.SignSevenRewardItem;

/**
 * 七日年化收益
 */
public class SignSevenRewardResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	public SignSevenRewardItem signSevenRewardItem;
}

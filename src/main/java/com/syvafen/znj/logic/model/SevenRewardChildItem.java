/*
 * Holds one day of the seven-day yield series as a date string and that day's rate string, both
 * public fields.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 七日年化收益
 */
public class SevenRewardChildItem implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("dateline")
	public String dateline;

	@SerializedName("dayrate")
	public String dayrate;
}

/*
 * Describes one medal from JSON: identity, type, earned status, conditions, score and progress
 * counts, all public strings.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 勋章
 */
public class UserMedalItem implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("medalId")
	public String medalId;

	@SerializedName("code")
	public String code;

	@SerializedName("name")
	public String name;

	@SerializedName("type")
	public String type;

	/** 1、2 已获得 */
	@SerializedName("status")
	public String status;

	@SerializedName("conditions")
	public String conditions;

	@SerializedName("score")
	public String score;

	@SerializedName("remark")
	public String remark;

	/**
	 * Progress is two strings, finished and total; any ratio or bar has to parse both and guard
	 * against a zero or missing total.
	 */
	@SerializedName("progressFinished")
	public String progressFinished;

	@SerializedName("progressTotal")
	public String progressTotal;
}

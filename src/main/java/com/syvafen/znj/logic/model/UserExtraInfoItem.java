/*
 * Holds optional profile details as six public strings, favourite, education, revenue, occupation,
 * ismarried and hascar, each kept exactly as the JSON sends it.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 用户扩展资料
 */
public class UserExtraInfoItem implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("favourite")
	public String favourite;

	@SerializedName("education")
	public String education;

	@SerializedName("revenue")
	public String revenue;

	@SerializedName("occupation")
	public String occupation;

	@SerializedName("ismarried")
	public String ismarried;

	@SerializedName("hascar")
	public String hascar;
}

/*
 * Holds a level, a category id and a can-receive flag as strings, read straight from JSON by Gson
 * into public fields.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 会员等级
 */
public class UserMedal implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("lv")
	public String lv;

	@SerializedName("catId")
	public String catId;

	@SerializedName("canReceive")
	public String canReceive;
}

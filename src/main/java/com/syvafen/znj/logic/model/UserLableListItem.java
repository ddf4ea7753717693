/*
 * Holds one user label as Gson fills it from JSON: id, name, picture, link and status strings in
 * public fields with no accessors or checks.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 用户标签
 */
public class UserLableListItem implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("labelId")
	public String labelId;

	@SerializedName("name")
	public String name;

	@SerializedName("pic")
	public String pic;

	@SerializedName("linkUrl")
	public String linkUrl;

	@SerializedName("status")
	public String status;
}

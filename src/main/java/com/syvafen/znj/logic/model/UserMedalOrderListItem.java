/*
 * Holds one subscribed medal as read from JSON: its id, name, medal type and conditions, each a
 * public string that Gson sets directly.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 订阅的勋章
 */
public class UserMedalOrderListItem implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("medalId")
	public String medalId;

	@SerializedName("name")
	public String name;

	@SerializedName("medalType")
	public String medalType;

	@SerializedName("conditions")
	public String conditions;
}

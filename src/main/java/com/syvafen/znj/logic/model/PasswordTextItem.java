/*
 * Holds six name strings for a passphrase entry as public fields, each read by Gson from the JSON
 * key of the same name; there are no accessors.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 口令
 */
public class PasswordTextItem implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("firstName")
	public String firstName;

	@SerializedName("secondName")
	public String secondName;

	@SerializedName("thirdName")
	public String thirdName;

	@SerializedName("fourName")
	public String fourName;

	@SerializedName("fiveName")
	public String fiveName;

	@SerializedName("sixName")
	public String sixName;
}

/*
 * Carries one URL string that Gson reads from and writes to the JSON key abcUrl, and the object
 * can also be Java-serialized.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AbcUrlItem implements Serializable{
	private static final long serialVersionUID = 1L;
	
	@SerializedName("abcUrl")
	private String abcUrl;

	// getter/setter
	public String getAbcUrl() {
		return abcUrl;
	}

	public void setAbcUrl(String abcUrl) {
		this.abcUrl = abcUrl;
	}
}

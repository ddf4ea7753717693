/*
 * Wraps one popular search keyword, a single string that Gson reads from the name key.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 搜索热词
 */
public class SearchHotKeywordItem implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("name")
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}

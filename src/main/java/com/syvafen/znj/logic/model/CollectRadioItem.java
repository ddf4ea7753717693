/*
 * Gson model of one favourited radio programme: the favourite's id and the programme name.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 收藏的电台节目
 */
public class CollectRadioItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 收藏id */
	@SerializedName("collect_id")
	private String collect_id;

	/** 节目名称 */
	@SerializedName("itemname")
	private String itemname;

	/**
	 * collect_id names the favourite record, not the programme.
	 */
	public String getCollect_id() {
		return collect_id;
	}

	public void setCollect_id(String collect_id) {
		this.collect_id = collect_id;
	}

	public String getItemname() {
		return itemname;
	}

	public void setItemname(String itemname) {
		this.itemname = itemname;
	}
}

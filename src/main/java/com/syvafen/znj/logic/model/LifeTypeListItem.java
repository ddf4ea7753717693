/*
 * Groups convenience-life entries under a category name, holding the list that Gson builds from
 * the ecsConvenienceLifeList JSON array; the list element type is LifeListItem01.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 便民生活分类
 */
public class LifeTypeListItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 分类名称 */
	@SerializedName("cateName")
	private String cateName;

	/** 分类下的项目 */
	@SerializedName("ecsConvenienceLifeList")
	private ArrayList<LifeListItem01> ecsConvenienceLifeList;

	public String getCateName() {
		return cateName;
	}

	public void setCateName(String cateName) {
		this.cateName = cateName;
	}

	/**
	 * Returns the list itself, not a copy, so changes made through it show in this object; it is
	 * null when the JSON has no such key.
	 */
	public ArrayList<LifeListItem01> getEcsConvenienceLifeList() {
		return ecsConvenienceLifeList;
	}

	public void setEcsConvenienceLifeList(ArrayList<LifeListItem01> ecsConvenienceLifeList) {
		this.ecsConvenienceLifeList = ecsConvenienceLifeList;
	}
}

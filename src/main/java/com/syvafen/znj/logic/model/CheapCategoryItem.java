/*
 * Gson model of a product category tree: childs holds subcategories of the same type, to any
 * depth.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品分类
 */
public class CheapCategoryItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 分类id */
	@SerializedName("catid")
	private String catid;

	/** 分类名称 */
	@SerializedName("catname")
	private String catname;

	/** 子分类 */
	@SerializedName("childs")
	private ArrayList<CheapCategoryItem> childs;

	public String getCatid() {
		return catid;
	}

	public void setCatid(String catid) {
		this.catid = catid;
	}

	public String getCatname() {
		return catname;
	}

	public void setCatname(String catname) {
		this.catname = catname;
	}

	/**
	 * Returns the stored list itself; null at leaf categories whose JSON has no childs.
	 */
	public ArrayList<CheapCategoryItem> getChilds() {
		return childs;
	}

	public void setChilds(ArrayList<CheapCategoryItem> childs) {
		this.childs = childs;
	}
}

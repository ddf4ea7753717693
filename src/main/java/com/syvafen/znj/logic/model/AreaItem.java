/*
 * Gson model of one region node; subList nests the same type, so a single object can hold a
 * province-city-district tree. subList stays null when the JSON omits it.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 省市区
 */
public class AreaItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 地区id */
	@SerializedName("id")
	public String id;

	/** 地区名称 */
	@SerializedName("name")
	public String name;

	/** 1:省 2:市 3:区 */
	@SerializedName("regiontype")
	public String regiontype;

	/** 下级地区 */
	@SerializedName("subList")
	public ArrayList<AreaItem> subList;
}

/*
 * Pairs a product attribute value with its id, both read by Gson as strings from attrid and
 * attrvalue. The class adds no validation and implements Serializable so instances can go through
 * Java serialization.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 商品属性值
 */
public class KindItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 属性值id */
	@SerializedName("attrid")
	private String attrid;

	/** 属性值 */
	@SerializedName("attrvalue")
	private String attrvalue;

	public String getAttrid() {
		return attrid;
	}

	public void setAttrid(String attrid) {
		this.attrid = attrid;
	}

	public String getAttrvalue() {
		return attrvalue;
	}

	public void setAttrvalue(String attrvalue) {
		this.attrvalue = attrvalue;
	}
}

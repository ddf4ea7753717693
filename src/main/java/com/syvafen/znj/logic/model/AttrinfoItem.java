/*
 * Gson model of one product attribute: its name plus the list of KindItem values a buyer can
 * choose from.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品属性(尺码等)
 */
public class AttrinfoItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 属性名 */
	@SerializedName("attrname")
	private String attrname;

	/** 属性值列表 */
	@SerializedName("attrDetail")
	private ArrayList<KindItem> attrDetail;

	public String getAttrname() {
		return attrname;
	}

	public void setAttrname(String attrname) {
		this.attrname = attrname;
	}

	/**
	 * Returns the stored list itself; it is null when the JSON has no attrDetail.
	 */
	public ArrayList<KindItem> getAttrDetail() {
		return attrDetail;
	}

	public void setAttrDetail(ArrayList<KindItem> attrDetail) {
		this.attrDetail = attrDetail;
	}
}

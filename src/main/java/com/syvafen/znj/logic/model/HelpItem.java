/*
 * Gson-mapped bean for a help or system notice entry, carrying three raw strings read from the
 * JSON keys display, value and remark. No parsing or checks are done here.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 帮助/系统公告
 */
public class HelpItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 是否显示 */
	@SerializedName("display")
	private String display;

	/**
	 * Kept exactly as the JSON string; nothing in this class interprets it.
	 */
	@SerializedName("value")
	private String value;

	@SerializedName("remark")
	private String remark;

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}

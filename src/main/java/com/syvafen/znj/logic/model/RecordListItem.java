/*
 * Represents one sign-in record day with two date strings and a flag for whether it was a make-up
 * sign-in.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 签到记录
 */
public class RecordListItem implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("createDate")
	private String createDate;

	@SerializedName("dateline")
	private String dateline;

	/** 是否补签 */
	@SerializedName("hasReg")
	private int hasReg;

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	/**
	 * hasReg is an int, so it stays 0 when the key is missing and absence reads the same as a
	 * value of 0.
	 */
	public int getHasReg() {
		return hasReg;
	}

	public void setHasReg(int hasReg) {
		this.hasReg = hasReg;
	}
}

/*
 * Summarises sign-in history: days signed this month, total days, and the list of per-day
 * RecordListItem entries.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 签到记录
 */
public class SignRecordItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 当月签到天数 */
	@SerializedName("days")
	private String days;

	/** 累计签到天数 */
	@SerializedName("totalDays")
	private String totalDays;

	@SerializedName("recordList")
	private ArrayList<RecordListItem> recordList;

	/**
	 * Day counts are strings, so comparing them numerically needs parsing first.
	 */
	public String getDays() {
		return days;
	}

	public void setDays(String days) {
		this.days = days;
	}

	public String getTotalDays() {
		return totalDays;
	}

	public void setTotalDays(String totalDays) {
		this.totalDays = totalDays;
	}

	/**
	 * Returns the list itself, not a copy; it is null when the JSON has no recordList.
	 */
	public ArrayList<RecordListItem> getRecordList() {
		return recordList;
	}

	public void setRecordList(ArrayList<RecordListItem> recordList) {
		this.recordList = recordList;
	}
}

/*
 * Holds one reward record as a name, a time and an amount, all strings mapped by Gson from cname,
 * ctime and tprice.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 奖励记录(由 RewardListAdapter 显示，字段同余额明细 UserInfoBalanceTradeItem)
 */
public class RewardItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 奖励名称 */
	@SerializedName("cname")
	private String cname;

	/** 时间 */
	@SerializedName("ctime")
	private String ctime;

	/** 金额 */
	@SerializedName("tprice")
	private String tprice;

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	/**
	 * tprice stays a string, so sorting or summing amounts requires parsing it first.
	 */
	public String getTprice() {
		return tprice;
	}

	public void setTprice(String tprice) {
		this.tprice = tprice;
	}
}

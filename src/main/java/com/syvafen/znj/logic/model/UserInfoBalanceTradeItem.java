/*
 * Describes one balance-detail entry as Gson fills it from JSON: a name, a time and a signed
 * amount, all kept as raw strings.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 余额明细项
 */
public class UserInfoBalanceTradeItem implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("cname")
	private String cname;

	@SerializedName("ctime")
	private String ctime;

	/** 带 + 或 - */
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
	 * Returns the amount text unchanged, sign included; nothing here parses it into a number.
	 */
	public String getTprice() {
		return tprice;
	}

	public void setTprice(String tprice) {
		this.tprice = tprice;
	}
}

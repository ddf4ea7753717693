/*
 * Holds a balance-detail payload parsed by Gson: the money total as text and the list of trade
 * entries, each a UserInfoBalanceTradeItem.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 余额明细
 */
public class UserInfoBalanceTradeBean implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("money")
	private String money;

	/**
	 * Stays null when the JSON has no list key, so callers must check before iterating.
	 */
	@SerializedName("list")
	private ArrayList<UserInfoBalanceTradeItem> list;

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public ArrayList<UserInfoBalanceTradeItem> getList() {
		return list;
	}

	public void setList(ArrayList<UserInfoBalanceTradeItem> list) {
		this.list = list;
	}
}

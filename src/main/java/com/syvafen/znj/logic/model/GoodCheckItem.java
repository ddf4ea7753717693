/*
 * Carries two string values from JSON, needBuyPassword and buyPassword, each under a key of the
 * same name. The class does no parsing or checking of either value.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GoodCheckItem implements Serializable{
	private static final long serialVersionUID = -1870043964514426271L;
	@SerializedName("needBuyPassword")
	private String needBuyPassword;
	@SerializedName("buyPassword")
	private String buyPassword;

	public String getNeedBuyPassword() {
		return needBuyPassword;
	}

	public void setNeedBuyPassword(String needBuyPassword) {
		this.needBuyPassword = needBuyPassword;
	}

	public String getBuyPassword() {
		return buyPassword;
	}

	public void setBuyPassword(String buyPassword) {
		this.buyPassword = buyPassword;
	}

}

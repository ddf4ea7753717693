/*
 * Describes a group-buy merchant with its id, name, address, description, phone, coordinates and
 * shop image, all as strings mapped by Gson. The class only holds values; nothing here checks or
 * converts them.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 团购商户
 */
public class ShopInfoItem implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("bid")
	private String bid;

	@SerializedName("bname")
	private String bname;

	@SerializedName("baddress")
	private String baddress;

	@SerializedName("bdesc")
	private String bdesc;

	@SerializedName("phone")
	private String phone;

	@SerializedName("latitude")
	private String latitude;

	@SerializedName("longitude")
	private String longitude;

	@SerializedName("shopImg")
	private String shopImg;

	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public String getBname() {
		return bname;
	}

	public void setBname(String bname) {
		this.bname = bname;
	}

	public String getBaddress() {
		return baddress;
	}

	public void setBaddress(String baddress) {
		this.baddress = baddress;
	}

	public String getBdesc() {
		return bdesc;
	}

	public void setBdesc(String bdesc) {
		this.bdesc = bdesc;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * Kept as a string, so it must be parsed before use as a coordinate; it is null when the JSON
	 * lacks latitude.
	 */
	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	/**
	 * Paired with latitude; both keep the server's text as sent, and they are not checked for
	 * range or for matching each other.
	 */
	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getShopImg() {
		return shopImg;
	}

	public void setShopImg(String shopImg) {
		this.shopImg = shopImg;
	}
}

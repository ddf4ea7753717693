/*
 * Describes a merchant in a listing: name, address, distance, certification state, visitor and
 * phone counters, and more. Most fields are private with accessors, but keyword and comnum are
 * public and have none, so code reads and writes them directly.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 商户
 */
public class ShopItem implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("name")
	private String name;

	@SerializedName("address")
	private String address;

	@SerializedName("keyword")
	public String keyword;

	/**
	 * Distance is a string, so any numeric sort or comparison needs parsing.
	 */
	@SerializedName("distance")
	private String distance;

	/** 0:未认证 */
	@SerializedName("auth")
	private int auth;

	@SerializedName("otherJsonFatherName")
	private String otherJsonFatherName;

	/**
	 * Spelled vistorCounts in both the field and the JSON key; renaming either side alone breaks
	 * the mapping.
	 */
	@SerializedName("vistorCounts")
	private int vistorCounts;

	@SerializedName("phoneCounts")
	private int phoneCounts;

	@SerializedName("comnum")
	public int comnum;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	/**
	 * auth is an int, and 0 means not certified; it is also 0 when the key is missing, so an
	 * absent value reads as not certified.
	 */
	public int getAuth() {
		return auth;
	}

	public void setAuth(int auth) {
		this.auth = auth;
	}

	public String getOtherJsonFatherName() {
		return otherJsonFatherName;
	}

	public void setOtherJsonFatherName(String otherJsonFatherName) {
		this.otherJsonFatherName = otherJsonFatherName;
	}

	public int getVistorCounts() {
		return vistorCounts;
	}

	public void setVistorCounts(int vistorCounts) {
		this.vistorCounts = vistorCounts;
	}

	public int getPhoneCounts() {
		return phoneCounts;
	}

	public void setPhoneCounts(int phoneCounts) {
		this.phoneCounts = phoneCounts;
	}
}

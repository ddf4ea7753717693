/*
 * Holds a supplier's details as Gson maps them from JSON: name, address, phone, coordinates,
 * description and an image path, each kept as a raw string. Several Java names differ from their
 * keys, so the annotations, not the field names, decide where each JSON value lands.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 供应商信息
 */
public class AutionProviderItem implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * bid is private and has no accessor, so outside this class only Gson or Java serialization
	 * reaches it.
	 */
	@SerializedName("bid")
	private String bid;
	
	@SerializedName("bname")
	private String suppliersName;//供应商名称
	
	@SerializedName("baddress")
	private String address;//地址
	
	@SerializedName("phone")
	private String phone;//电话

	/**
	 * The key longitude goes to eastWay and latitude goes to westWay. Both stay strings, so any
	 * numeric use must parse them and cope with null or malformed text.
	 */
	@SerializedName("longitude")
	private String eastWay;//经度
	@SerializedName("latitude")
	private String westWay;//纬度
	@SerializedName("bdesc")
	private String suppliersDesc;//介绍
	@SerializedName("spread_img")
    private String spreadImg;//图片
	
	public String getSpreadImg() {
		return spreadImg;
	}

	public void setSpreadImg(String spreadImg) {
		this.spreadImg = spreadImg;
	}

	public String getSuppliersName() {
		return suppliersName;
	}
	
	public void setSuppliersName(String suppliersName) {
		this.suppliersName = suppliersName;
	} 

	public String getAddress() {
		return address;
	}
	
	public void setAddress(String address) {
		this.address = address;
	} 

	public String getPhone() {
		return phone;
	}
	
	public void setPhone(String phone) {
		this.phone = phone;
	} 

	
	public String getEastWay() {
		return eastWay;
	}
	
	public void setEastWay(String eastWay) {
		this.eastWay = eastWay;
	} 

	public String getWestWay() {
		return westWay;
	}
	
	public void setWestWay(String westWay) {
		this.westWay = westWay;
	} 

	public String getSuppliersDesc() {
		return suppliersDesc;
	}
	
	public void setSuppliersDesc(String suppliersDesc) {
		this.suppliersDesc = suppliersDesc;
	} 
}

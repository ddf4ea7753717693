/*
 * Gson-mapped merchant record that a server response fills and the order screens read. Each JSON
 * key binds to the same-named field through @SerializedName. Every field is a String, so flags,
 * ids and numbers stay the raw text the server sends. Keys absent from the JSON leave their fields
 * null. Getters and setters only read and write those fields, with no checks or conversion.
 * Implementing Serializable lets whole instances pass through Java serialization.
 */
package com.syvafen.znj.ui.userinfo.order;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 商户信息
 * @Package com.syvafen.znj.ui.userinfo.order
 * @ClassName: UserSuppliersItem
 */
public class UserSuppliersItem implements Serializable{
	/**
	 * Fixed so that forms already serialized still load after compatible field changes; altering
	 * it makes older serialized copies fail to deserialize.
	 */
	private static final long serialVersionUID = -2193987182753819815L;

	/**
	 * Each annotation repeats its field's name, so renaming a field alone keeps the JSON binding,
	 * while changing the annotation value breaks it.
	 */
	@SerializedName("address")
	private String address;
	@SerializedName("addressImg")
	private String addressImg;
	@SerializedName("banksAccount")
	private String banksAccount;
	@SerializedName("banksUser")
	private String banksUser;
	@SerializedName("cid")
	private String cid;
	@SerializedName("cityId")
	private String cityId;
	@SerializedName("eastWay")
	private String eastWay;
	/**
	 * The isCheck, isShip and isShow flags are kept as text, so any caller must compare strings
	 * rather than test booleans.
	 */
	@SerializedName("isCheck")
	private String isCheck;
	@SerializedName("isShip")
	private String isShip;
	@SerializedName("isShow")
	private String isShow;
	@SerializedName("linkman")
	private String linkman;
	@SerializedName("openBanks")
	private String openBanks;
	@SerializedName("parentId")
	private String parentId;
	/**
	 * Held exactly as the server sends it: no hashing, masking or transformation is applied here.
	 */
	@SerializedName("password")
	private String password;
	@SerializedName("phone")
	private String phone;
	/**
	 * Like every other field, this is a plain value that is copied in by Gson or a setter and is
	 * never derived.
	 */
	@SerializedName("sessionId")
	private String sessionId;
	@SerializedName("spreadImg")
	private String spreadImg;
	@SerializedName("suppliersArea")
	private String suppliersArea;
	@SerializedName("suppliersDesc")
	private String suppliersDesc;
	/**
	 * Identifiers such as suppliersId, parentId, cityId and cid are strings too, so a leading zero
	 * or a non-numeric value survives unchanged.
	 */
	@SerializedName("suppliersId")
	private String suppliersId;
	@SerializedName("suppliersName")
	private String suppliersName;
	@SerializedName("suppliersNumber")
	private String suppliersNumber;
	@SerializedName("suppliersPower")
	private String suppliersPower;
	@SerializedName("suppliersSite")
	private String suppliersSite;
	@SerializedName("userName")
	private String userName;
	@SerializedName("verifyNo")
	private String verifyNo;
	@SerializedName("website")
	private String website;
	@SerializedName("westWay")
	private String westWay;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddressImg() {
		return addressImg;
	}

	public void setAddressImg(String addressImg) {
		this.addressImg = addressImg;
	}

	public String getBanksAccount() {
		return banksAccount;
	}

	public void setBanksAccount(String banksAccount) {
		this.banksAccount = banksAccount;
	}

	public String getBanksUser() {
		return banksUser;
	}

	public void setBanksUser(String banksUser) {
		this.banksUser = banksUser;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getEastWay() {
		return eastWay;
	}

	public void setEastWay(String eastWay) {
		this.eastWay = eastWay;
	}

	public String getIsCheck() {
		return isCheck;
	}

	public void setIsCheck(String isCheck) {
		this.isCheck = isCheck;
	}

	public String getIsShip() {
		return isShip;
	}

	public void setIsShip(String isShip) {
		this.isShip = isShip;
	}

	public String getIsShow() {
		return isShow;
	}

	public void setIsShow(String isShow) {
		this.isShow = isShow;
	}

	public String getLinkman() {
		return linkman;
	}

	public void setLinkman(String linkman) {
		this.linkman = linkman;
	}

	public String getOpenBanks() {
		return openBanks;
	}

	public void setOpenBanks(String openBanks) {
		this.openBanks = openBanks;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getSpreadImg() {
		return spreadImg;
	}

	public void setSpreadImg(String spreadImg) {
		this.spreadImg = spreadImg;
	}

	public String getSuppliersArea() {
		return suppliersArea;
	}

	public void setSuppliersArea(String suppliersArea) {
		this.suppliersArea = suppliersArea;
	}

	public String getSuppliersDesc() {
		return suppliersDesc;
	}

	public void setSuppliersDesc(String suppliersDesc) {
		this.suppliersDesc = suppliersDesc;
	}

	public String getSuppliersId() {
		return suppliersId;
	}

	public void setSuppliersId(String suppliersId) {
		this.suppliersId = suppliersId;
	}

	/**
	 * UserOrderQueryChildList02Adapter reads this value to build the scan-to-pay order title,
	 * wrapping it in Util.checkNull first.
	 */
	public String getSuppliersName() {
		return suppliersName;
	}

	public void setSuppliersName(String suppliersName) {
		this.suppliersName = suppliersName;
	}

	public String getSuppliersNumber() {
		return suppliersNumber;
	}

	public void setSuppliersNumber(String suppliersNumber) {
		this.suppliersNumber = suppliersNumber;
	}

	public String getSuppliersPower() {
		return suppliersPower;
	}

	public void setSuppliersPower(String suppliersPower) {
		this.suppliersPower = suppliersPower;
	}

	public String getSuppliersSite() {
		return suppliersSite;
	}

	public void setSuppliersSite(String suppliersSite) {
		this.suppliersSite = suppliersSite;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getVerifyNo() {
		return verifyNo;
	}

	public void setVerifyNo(String verifyNo) {
		this.verifyNo = verifyNo;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getWestWay() {
		return westWay;
	}

	public void setWestWay(String westWay) {
		this.westWay = westWay;
	}
}

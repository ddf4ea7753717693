/*
 * A serializable order row that Gson fills from JSON, with @SerializedName mapping each server key
 * to a field. Strings default to "", the three status ints to 0 and goods to an empty list, so a
 * key missing from the JSON leaves that default in place. ecsSuppliers and extensionId have no
 * initializer and stay null when their keys are absent.
 */
package com.syvafen.znj.ui.userinfo.order;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class UserOrderQueryListItem implements Serializable {
	/**
	 * A fixed serialVersionUID keeps already-serialized instances readable as long as the class
	 * stays compatible.
	 */
	private static final long serialVersionUID = -2052848913802584877L;
	@SerializedName("ecsSuppliers")
	public UserSuppliersItem ecsSuppliers;
	@SerializedName("order_id")
	public String userOrderId = "";
	@SerializedName("order_sn")
	public String userOrderNumber = "";
	@SerializedName("dateline")
	public String userOrderDate = "";
	@SerializedName("orderprice")
	public String userOrderPrice = "";
	/**
	 * shipping_status, pay_status and status are read as ints; a JSON value that is not numeric
	 * makes Gson's parsing fail.
	 */
	@SerializedName("shipping_status")
	public int shippingStatus = 0;
	@SerializedName("pay_status")
	public int paystatus = 0;
	@SerializedName("status")
	public int userOrderState = 0;
	@SerializedName("extension_code")
	public String extensionCode = "";
	/**
	 * Unlike the other string fields, this one is private and has no default.
	 */
	@SerializedName("extension_id")
	private String extensionId;
	@SerializedName("surplus")
	public String surplus = "";
	@SerializedName("suppliersName")
	public String suppliersName = "";
	/**
	 * The order's goods lines, read from the "goods" JSON array.
	 */
	@SerializedName("goods")
	public ArrayList<UserOrderQueryChildListItem> childItemList = new ArrayList<UserOrderQueryChildListItem>();

	public UserSuppliersItem getEcsSuppliers() {
		return ecsSuppliers;
	}

	public void setEcsSuppliers(UserSuppliersItem ecsSuppliers) {
		this.ecsSuppliers = ecsSuppliers;
	}

	public String getSuppliersName() {
		return suppliersName;
	}

	public void setSuppliersName(String suppliersName) {
		this.suppliersName = suppliersName;
	}

	public String getSurplus() {
		return surplus;
	}

	public void setSurplus(String surplus) {
		this.surplus = surplus;
	}

	public String getExtensionCode() {
		return extensionCode;
	}

	public void setExtensionCode(String extensionCode) {
		this.extensionCode = extensionCode;
	}

	public int getShippingStatus() {
		return shippingStatus;
	}

	public void setShippingStatus(int shippingStatus) {
		this.shippingStatus = shippingStatus;
	}

	public int getPaystatus() {
		return paystatus;
	}

	public void setPaystatus(int paystatus) {
		this.paystatus = paystatus;
	}

	public int getUserOrderState() {
		return userOrderState;
	}

	public void setUserOrderState(int userOrderState) {
		this.userOrderState = userOrderState;
	}

	public String getUserOrderNumber() {
		return userOrderNumber;
	}

	public void setUserOrderNumber(String userOrderNumber) {
		this.userOrderNumber = userOrderNumber;
	}

	public String getUserOrderDate() {
		return userOrderDate;
	}

	public void setUserOrderDate(String userOrderDate) {
		this.userOrderDate = userOrderDate;
	}

	public String getUserOrderPrice() {
		return userOrderPrice;
	}

	public void setUserOrderPrice(String userOrderPrice) {
		this.userOrderPrice = userOrderPrice;
	}

	public ArrayList<UserOrderQueryChildListItem> getChildItemList() {
		return childItemList;
	}

	public void setChildItemList(
			ArrayList<UserOrderQueryChildListItem> childItemList) {
		this.childItemList = childItemList;
	}

	public String getUserOrderId() {
		return userOrderId;
	}

	public void setUserOrderId(String userOrderId) {
		this.userOrderId = userOrderId;
	}

	public String getExtensionId() {
		return extensionId;
	}

	public void setExtensionId(String extensionId) {
		this.extensionId = extensionId;
	}
}

/*
 * Holds one order summary deserialized by Gson: order serial, order id, address, a dateline, a
 * surplus and the goods name. Each key matches its field name, and every value stays a string. Any
 * numeric or time reading of dateline or surplus is left outside this class.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CCBOrderInfoItem implements Serializable{
	private static final long serialVersionUID = 1L;
	
	@SerializedName("orderSn")
	private String orderSn;
	@SerializedName("orderId")
	private String orderId;
	@SerializedName("address")
	private String address;
	@SerializedName("dateline")
	private String dateline;
	/**
	 * An absent surplus key leaves this null rather than zero.
	 */
	@SerializedName("surplus")
	private String surplus;
	@SerializedName("goodsName")
	private String goodsName;

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getSurplus() {
		return surplus;
	}

	public void setSurplus(String surplus) {
		this.surplus = surplus;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderSn() {
		return orderSn;
	}

	public void setOrderSn(String orderSn) {
		this.orderSn = orderSn;
	}

}

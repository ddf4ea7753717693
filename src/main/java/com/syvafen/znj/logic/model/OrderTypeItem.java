/*
 * Describes one recharge payment option with its id and name plus a checked flag.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 充值方式
 */
public class OrderTypeItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 支付方式id */
	@SerializedName("pay_id")
	private String pay_id;

	/** 支付方式名称 */
	@SerializedName("pay_name")
	private String pay_name;

	/** 是否选中 */
	@SerializedName("checked")
	private boolean checked;

	public String getPay_id() {
		return pay_id;
	}

	public void setPay_id(String pay_id) {
		this.pay_id = pay_id;
	}

	public String getPay_name() {
		return pay_name;
	}

	public void setPay_name(String pay_name) {
		this.pay_name = pay_name;
	}

	/**
	 * Checked is false unless the JSON sets it or setChecked is called, so a freshly built list of
	 * these starts with nothing selected.
	 */
	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}

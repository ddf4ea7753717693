/*
 * Holds a bank card used for refunds as public string fields: id, bank name, card number, owner
 * name, card type and default flag. The 0, 1 and 2 card types and the default flag stay strings
 * and are not parsed.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 退款银行卡
 */
public class RefundBankItem implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("bankid")
	public String bankid;

	/** 银行名称 */
	@SerializedName("bankitem")
	public String bankitem;

	/** 卡号 */
	@SerializedName("banknum")
	public String banknum;

	/** 户名 */
	@SerializedName("bankowner")
	public String bankowner;

	/** 0、1、2 卡类型 */
	@SerializedName("banktype")
	public String banktype;

	/** 是否默认 */
	@SerializedName("isdefault")
	public String isdefault;
}

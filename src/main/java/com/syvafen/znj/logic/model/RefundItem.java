/*
 * Describes one refund request: the target card, amount and fee, request time, status, reason and,
 * on failure, a reason and a proof image. All ten fields are public strings filled by Gson, so
 * amounts and the 0, 1 or 2 status need parsing before use.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 退款记录
 */
public class RefundItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * These three card fields match those in RefundBankItem, but this class has no card id or card
	 * type.
	 */
	@SerializedName("bankitem")
	public String bankitem;

	@SerializedName("banknum")
	public String banknum;

	@SerializedName("bankowner")
	public String bankowner;

	/** 退款金额 */
	@SerializedName("usermoney")
	public String usermoney;

	/** 手续费 */
	@SerializedName("handCharge")
	public String handCharge;

	/** 申请时间 */
	@SerializedName("dateline")
	public String dateline;

	/** 0、1、2 退款状态 */
	@SerializedName("status")
	public String status;

	/** 退款原因 */
	@SerializedName("reason")
	public String reason;

	/** 失败原因 */
	@SerializedName("failReason")
	public String failReason;

	/** 失败凭证图片 */
	@SerializedName("failImag")
	public String failImag;
}

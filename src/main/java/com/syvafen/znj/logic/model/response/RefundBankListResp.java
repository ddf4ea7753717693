/*
 * Gson fills refundBankItemList from the "data" array of refund bank cards, and the status fields
 * come from CommonResp.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.RefundBankItem;

import java.util.ArrayList;

/**
 * 退款银行卡列表
 */
public class RefundBankListResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	public ArrayList<RefundBankItem> refundBankItemList;
}

/*
 * Gson fills refundItemList from the "data" array of refund records; the field stays null if the
 * response omits it.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.RefundItem;

import java.util.ArrayList;

/**
 * 退款记录列表
 */
public class RefundListResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	public ArrayList<RefundItem> refundItemList;
}

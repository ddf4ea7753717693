package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.PaymentHistoryItem;

import java.util.List;

/**
 * 分期付历史订单列表
 * @ClassName: PaymentHistoryListResp
 *
 */
public class PaymentHistoryListResp extends CommonResp {
	/**
	 * Declared as a List, so Gson builds an ArrayList for it. It is null, not empty, when "data"
	 * is missing.
	 */
	@SerializedName("data")
	private List<PaymentHistoryItem> historyList;

	/**
	 * @return the historyList
	 */
	public List<PaymentHistoryItem> getHistoryList() {
		return historyList;
	}

	/**
	 * @param historyList the historyList to set
	 */
	public void setHistoryList(List<PaymentHistoryItem> historyList) {
		this.historyList = historyList;
	}

}

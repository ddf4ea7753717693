package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 获取评价免费退款次数
 * 
 * @ClassName: RefundFreeTimeResp
 * 
 */
public class RefundFreeTimeResp extends CommonResp {
	private static final long serialVersionUID = 9051411567116273054L;
	/**
	 * Null when "data" is absent, so check it before reading any refund values.
	 */
	@SerializedName("data")
	private RefundFreeTime freeTimes;

	/**
	 * @return the freeTimes
	 */
	public RefundFreeTime getFreeTimes() {
		return freeTimes;
	}

	/**
	 * @param freeTimes
	 *            the freeTimes to set
	 */
	public void setFreeTimes(RefundFreeTime freeTimes) {
		this.freeTimes = freeTimes;
	}

	public class RefundFreeTime implements Serializable {
		private static final long serialVersionUID = 6406766718408292832L;
		// 免费退款次数
		private String freeRefundTimes;
		// 扣费提示语
		private String refundHintStr;
		// 收费退款费率
		private String refundRates;
		// 免费赠送时间
		private String freeRefundDateline;

		/**
		 * @return the freeRefundTimes
		 */
		public String getFreeRefundTimes() {
			return freeRefundTimes;
		}

		/**
		 * @param freeRefundTimes
		 *            the freeRefundTimes to set
		 */
		public void setFreeRefundTimes(String freeRefundTimes) {
			this.freeRefundTimes = freeRefundTimes;
		}

		/**
		 * @return the refundHintStr
		 */
		public String getRefundHintStr() {
			return refundHintStr;
		}

		/**
		 * @param refundHintStr
		 *            the refundHintStr to set
		 */
		public void setRefundHintStr(String refundHintStr) {
			this.refundHintStr = refundHintStr;
		}

		/**
		 * @return the refundRates
		 */
		public String getRefundRates() {
			return refundRates;
		}

		/**
		 * @param refundRates
		 *            the refundRates to set
		 */
		public void setRefundRates(String refundRates) {
			this.refundRates = refundRates;
		}

		/**
		 * @return the freeRefundDateline
		 */
		public String getFreeRefundDateline() {
			return freeRefundDateline;
		}

		/**
		 * @param freeRefundDateline the freeRefundDateline to set
		 */
		public void setFreeRefundDateline(String freeRefundDateline) {
			this.freeRefundDateline = freeRefundDateline;
		}

	}
}

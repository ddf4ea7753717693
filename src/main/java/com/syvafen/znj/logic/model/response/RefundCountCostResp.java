package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 申请退款手续费返回
 * @ClassName: RefundCountCostResp
 *
 */
public class RefundCountCostResp extends CommonResp {
	private static final long serialVersionUID = 8801535957925423036L;
	@SerializedName("data")
	private HandCharge chager;

	/**
	 * @return the chager
	 */
	public HandCharge getChager() {
		return chager;
	}
	/**
	 * @param chager the chager to set
	 */
	public void setChager(HandCharge chager) {
		this.chager = chager;
	}

	public class HandCharge implements Serializable{
		private static final long serialVersionUID = 1895042091580284447L;
		String handCharge;

		/**
		 * @return the handCharge
		 */
		public String getHandCharge() {
			return handCharge;
		}

		/**
		 * @param handCharge the handCharge to set
		 */
		public void setHandCharge(String handCharge) {
			this.handCharge = handCharge;
		}
	}

}

package com.syvafen.znj.logic.model;

import java.io.Serializable;

public class GoodInfomation implements Serializable {
	private static final long serialVersionUID = 1L;
	public String warmPrompt;//"温馨提示": "",
	public String usageRule;//"使用规则": "<p>用法简述：地图行踪u赠送地图行踪u赠送地图行踪u赠送2张兑换劵第千卷时代我在旅游</p>",
	public String expiryDate;//"有效期": "30天",
	public String usableRange;//"可用范围": "kj",
	public String reserveInformation;//"预约信息": "都再",
	public String deliveryArea;//"配送区域": "都就过来地方再"
}

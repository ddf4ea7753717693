package com.pingan.bank.apps.chenge;

/**
 * 橙e网模块的公共常量：服务地址与调试开关。
 */
public class Common {

	/** 是否调试模式（由ChengE构造时设置），非调试时界面禁止截屏 */
	public static boolean isDebug = false;

	/** 启动校验：应用服务代理地址 */
	public static final String URL_AppServerAgent = "https://app-server.example/chenge/AppServerAgent";

	/** 橙e网页面地址（POST订单数据） */
	public static final String URL_ChengEWeb = "https://app-server.example/chenge/index";
}

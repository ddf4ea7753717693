package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * 微信 SDK 接口 IWXAPI 的替身。替身里微信“未安装”：registerApp 成功，
 * isWXAppInstalled 为 false，getWXAppSupportAPI 为 0，sendReq 受理后答 false（未发出），
 * handleIntent 见不到微信的回应数据，答 false。
 */
public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	/** 已装微信支持的 SDK 版本；未安装为 0 */
	int getWXAppSupportAPI();

	/** 发请求给微信；未安装时答 false */
	boolean sendReq(BaseReq req);

	/** 处理微信带回的 Intent；不是微信的回应时答 false */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}

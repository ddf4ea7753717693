package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * 微信 SDK 工厂 WXAPIFactory 的替身：造出的 IWXAPI 表现为本机未安装微信（见 IWXAPI）。
 */
public class WXAPIFactory {

	private static final String TAG = "WXAPIFactory";

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	/**
	 * checkSignature is ignored; the WeChat SDK uses it to verify the installed WeChat app.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new StandInWXAPI(appId);
	}

	private static class StandInWXAPI implements IWXAPI {

		private String appId;
		private boolean registered;

		StandInWXAPI(String appId) {
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String id) {
			if (id != null) {
				appId = id;
			}
			registered = appId != null;
			return registered;
		}

		@Override
		public boolean isWXAppInstalled() {
			return false;
		}

		@Override
		public int getWXAppSupportAPI() {
			return 0;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (req == null || !req.checkArgs()) {
				Log.w(TAG, "sendReq: bad request");
				return false;
			}
			Log.i(TAG, "sendReq type " + req.getType() + " (" + req.transaction + "): WeChat is not installed");
			return false;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			return false;
		}
	}
}

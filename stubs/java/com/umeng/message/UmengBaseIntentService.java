package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 友盟推送 SDK 消息服务基类 UmengBaseIntentService 的替身。
 * PushAgent 把收到的消息（extra "body" 为消息 JSON）以 startService 交给应用用
 * setPushIntentServiceClass 设置的子类，这里在工作线程调用 onMessage。
 */
public class UmengBaseIntentService extends IntentService {

	private static final String TAG = "UmengBaseIntentService";

	public UmengBaseIntentService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			onMessage(this, intent);
		}
	}

	/**
	 * 收到一条推送消息
	 * @param context 服务自身
	 * @param intent extra "body" 为消息 JSON
	 */
	protected void onMessage(Context context, Intent intent) {
		Log.d(TAG, "message: " + intent.getStringExtra(PushAgent.EXTRA_BODY));
	}
}

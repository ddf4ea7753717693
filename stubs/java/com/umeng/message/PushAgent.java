/*
 * Imitates the Umeng push entry point on the device alone: the SDK registers with Umeng's servers
 * and receives pushes over its own connection, while this stub makes up the token, keeps aliases
 * in local preferences and takes messages only from a local broadcast.
 */
package com.umeng.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.message.proguard.k;

import org.json.JSONException;

import java.util.UUID;

/**
 * 友盟推送 SDK 入口 PushAgent 的替身（本机运行，不连友盟服务器）。
 * <ul>
 * <li>enable(callback)：注册，生成并保存本机设备 token（44 位），在主线程回调 onRegistered(token)；
 * 同时在应用上下文注册消息接收器。</li>
 * <li>发一条推送：发送广播 {@link #ACTION_MESSAGE}（"com.umeng.message.standin.MESSAGE"），
 * extra {@link #EXTRA_BODY}（"body"）为友盟消息 JSON，如
 * {"msg_id":"1","display_type":"custom","body":{"title":"标题","text":"内容","custom":"{...}"}}。
 * 接收器把它以 startService 交给 setPushIntentServiceClass 设置的 UmengBaseIntentService 子类
 * （同样带 extra "body"）；未设置服务类或未 enable 时消息被丢弃。</li>
 * <li>setAlias/deleteAlias：在本机记下/删除别名（SharedPreferences "umeng_push_standin"）。</li>
 * </ul>
 */
public class PushAgent {

	private static final String TAG = "PushAgent";

	/** 把一条推送交给替身的广播 action */
	public static final String ACTION_MESSAGE = "com.umeng.message.standin.MESSAGE";
	/** 消息 JSON 所在的 extra（广播与交给服务的 Intent 都用它） */
	public static final String EXTRA_BODY = "body";

	private static final String PREFS = "umeng_push_standin";
	private static final String KEY_TOKEN = "device_token";
	private static final String KEY_ALIAS = "alias_";

	private static PushAgent instance;

	private final Context mContext;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private boolean debugMode;
	private boolean enabled;
	private boolean receiverRegistered;
	private Class<? extends UmengBaseIntentService> pushIntentServiceClass;

	private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			deliverMessage(intent.getStringExtra(EXTRA_BODY));
		}
	};

	private PushAgent(Context appContext) {
		mContext = appContext;
	}

	/** 每个应用（Application）一个实例 */
	public static synchronized PushAgent getInstance(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.mContext != app) {
			instance = new PushAgent(app);
		}
		return instance;
	}

	public void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	/** 统计应用启动 */
	public void onAppStart() {
		if (debugMode) {
			Log.d(TAG, "onAppStart");
		}
	}

	/** 开启推送：注册设备并回调 token */
	public void enable(final IUmengRegisterCallback callback) {
		enabled = true;
		if (!receiverRegistered) {
			mContext.registerReceiver(messageReceiver, new IntentFilter(ACTION_MESSAGE));
			receiverRegistered = true;
		}
		final String token = getRegistrationId();
		if (callback != null) {
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					callback.onRegistered(token);
				}
			});
		}
	}

	/** 设备 token：第一次取时生成并保存 */
	public String getRegistrationId() {
		SharedPreferences sp = prefs();
		String token = sp.getString(KEY_TOKEN, null);
		if (token == null) {
			// Two random UUIDs give 64 hex digits and the first 44 are kept; the SDK gets its
			// token from Umeng's registration instead.
			String raw = UUID.randomUUID().toString().replace("-", "")
					+ UUID.randomUUID().toString().replace("-", "");
			token = raw.substring(0, 44);
			sp.edit().putString(KEY_TOKEN, token).commit();
		}
		return token;
	}

	public void setPushIntentServiceClass(Class<? extends UmengBaseIntentService> cls) {
		pushIntentServiceClass = cls;
	}

	/** 设置别名（同一类型只保留一个）；别名为空时返回 false */
	public boolean setAlias(String alias, String type) {
		if (TextUtils.isEmpty(alias) || TextUtils.isEmpty(type)) {
			return false;
		}
		prefs().edit().putString(KEY_ALIAS + type, alias).commit();
		return true;
	}

	/** 删除别名；别名不是该类型当前的别名时返回 false */
	public boolean deleteAlias(String alias, String type) throws k.e, JSONException {
		if (TextUtils.isEmpty(type)) {
			return false;
		}
		SharedPreferences sp = prefs();
		String current = sp.getString(KEY_ALIAS + type, null);
		if (current == null || !current.equals(alias)) {
			return false;
		}
		sp.edit().remove(KEY_ALIAS + type).commit();
		return true;
	}

	private void deliverMessage(String body) {
		if (!enabled || pushIntentServiceClass == null || TextUtils.isEmpty(body)) {
			Log.w(TAG, "message dropped (push not enabled or no service class)");
			return;
		}
		Intent service = new Intent(mContext, pushIntentServiceClass);
		service.putExtra(EXTRA_BODY, body);
		mContext.startService(service);
	}

	private SharedPreferences prefs() {
		return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}

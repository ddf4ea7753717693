/*
 * Handles notification taps sent as broadcasts. It reads the "msg" extra, parses it into a
 * UMessage, then maps that message's custom JSON to a PushItem for CommonAdUtil.showInfo.
 */
package com.syvafen.znj.ui.umeng;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.umeng.message.entity.UMessage;
import com.syvafen.znj.ui.comment.CommonAdUtil;
import com.syvafen.znj.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理通知点击
 */
public class NotificationClickReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String msg = intent.getStringExtra("msg");
		startJump(context, msg);
	}

	private void startJump(Context context, String msg) {
		// An empty or missing message does nothing.
		if (!StringUtil.isEmpty(msg)) {
			UMessage messages = null;
			try {
				JSONObject object = new JSONObject(msg);
				messages = new UMessage(object);
			} catch (JSONException e) {
				e.printStackTrace();
				// A malformed body stops here, before custom is read.
				return;
			}

			try {
				JSONObject josnObj = new JSONObject(messages.custom);
				PushItem item = new Gson().fromJson(josnObj.toString(), PushItem.class);
				CommonAdUtil.showInfo(context, item);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Starts LoadActivity by explicit component, as a launcher-style main intent that carries the
	 * message. NEW_TASK is required because a receiver context is not an activity.
	 */
	protected void lauchApp(Context context, String msg) { // 启动应用的启动页并传入消息
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.putExtra("msg", msg);
		ComponentName cn = new ComponentName("com.syvafen.znj", "com.syvafen.znj.ui.load.LoadActivity");
		intent.setComponent(cn);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}

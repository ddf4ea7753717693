/*
 * Turns each push body into either an on-screen dialog or a system notification. When
 * Util.isAppOnForegrounds returns 0, the raw body is passed straight to HandlerPushActivity. Any
 * other result posts a notification, and a saved "key_home_flag" decides the tap target: a
 * broadcast to NotificationClickReceiver, or a launch of LoadActivity. Both targets get the raw
 * body as "msg".
 */
package com.syvafen.znj.ui.umeng;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.umeng.message.UmengBaseIntentService;
import com.umeng.message.entity.UMessage;
import com.syvafen.znj.R;
import com.syvafen.znj.ui.load.LoadActivity;
import com.syvafen.znj.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收友盟推送消息的服务类
 */
public class MyPushIntentService extends UmengBaseIntentService {

	/**
	 * A fixed id means each new notification replaces the one before instead of adding to the
	 * list.
	 */
	private final int NOTIFICATION_ID = 0x0a01;// 消息 id
	/**
	 * Overwritten on every message, so the starting value is only seen before the first message.
	 */
	private int status = -2;

	@Override
	protected void onMessage(Context context, Intent intent) {
		super.onMessage(context, intent);
		String message = intent.getStringExtra("body");
		System.out.println(message);
		status = Util.isAppOnForegrounds(context);
		if (status == 0) {
			// 弹出一个Activity显示消息
			Intent its2 = new Intent(context, HandlerPushActivity.class);
			its2.putExtra("msg", message);
			// NEW_TASK is needed to start an activity from a service context.
			its2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(its2);
		} else {
			// 发送跳转Activity的通知
			sendNotification(context, message, status);
		}
	}

	/**
	 * 发送Activity跳转的通知
	 * 
	 * @param context
	 * @param message
	 * @param status
	 */
	private void sendNotification(Context context, String message, int status) {
		// If parsing fails, msg stays null: the title is then null and the text falls back to the
		// raw body.
		UMessage msg = null;
		try {
			JSONObject obj = new JSONObject(message);
			msg = new UMessage(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 创建通知
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setSmallIcon(R.drawable.ic_launcher);
		builder.setContentTitle(msg != null ? msg.title : null);
		builder.setContentText(msg != null ? msg.text : message);
		builder.setAutoCancel(true);
		Notification notification = builder.build();
		notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;

		// 让通知执行的意图
		Intent intent = new Intent();
		// The flag picks the tap target: true sends a broadcast, false launches LoadActivity.
		boolean isHome = Util.getData(context, "key_home_flag");
		if (isHome) {
			intent.setClass(context, NotificationClickReceiver.class);
			intent.putExtra("msg", message);
		} else {
			intent.setClass(context, LoadActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("msg", message);
		}
		// FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same request code and
		// intent, so the extra always holds the latest body.
		PendingIntent pi = isHome
				? PendingIntent.getBroadcast(getApplicationContext(), notification.number, intent, PendingIntent.FLAG_CANCEL_CURRENT)
				: PendingIntent.getActivity(getApplicationContext(), notification.number, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		// The flag is reset after every notification, so later ones go to LoadActivity until
		// something stores true again.
		Util.saveData(context, "key_home_flag", false);

		notification.contentIntent = pi;
		notificationManager.notify(NOTIFICATION_ID, notification);
	}
}

/*
 * A singleton one-shot timer that broadcasts ACTION_LIVE_STOP through the application context
 * after the given milliseconds, unless isStopRunning is false when it fires. Firing clears the
 * timer, so a later startSyncTask can schedule again without a stop.
 */
package com.syvafen.znj.ui.broadcast;

import android.content.Context;
import android.content.Intent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 直播节目结束计时器：到节目结束时间发一次直播停止广播。
 */
public class LiveStopTimerTask {

	/** 直播停止广播 */
	public static final String ACTION_LIVE_STOP = "com.syvafen.znj.live.broadcastrecevier_live_stop_acton";

	private static LiveStopTimerTask instance;
	private Context mContext;
	private Timer timer;
	public boolean isStopRunning = true;// 是否运行

	public static LiveStopTimerTask getInstance() {
		if (instance == null) {
			instance = new LiveStopTimerTask();
		}
		return instance;
	}

	/**
	 * @param timerTime 多长时间后（毫秒）节目结束
	 */
	public void startSyncTask(Context context, long timerTime) {
		// The application context keeps this long-lived singleton from holding a screen.
		mContext = context.getApplicationContext();
		// 已有计时器时不重排，调用方先 stopSyncTask
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new MySyncTimerTask(), timerTime);
		}
	}

	public void stopSyncTask() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private class MySyncTimerTask extends TimerTask {
		@Override
		public void run() {
			// The field is cleared before cancelling, so the next startSyncTask sees no timer and
			// creates a new one.
			Timer t = timer;
			timer = null;
			if (t != null) {
				t.cancel();
			}
			if (isStopRunning && mContext != null) {
				mContext.sendBroadcast(new Intent(ACTION_LIVE_STOP));
			}
		}
	}
}

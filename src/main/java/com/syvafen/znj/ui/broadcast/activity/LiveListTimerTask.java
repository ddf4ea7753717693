/*
 * Process-wide singleton that, once armed, sends the live-list refresh broadcast at a fixed
 * interval until stopped; goTimer restarts it by calling stopSyncTask and then startSyncTask.
 */
package com.syvafen.znj.ui.broadcast.activity;

import android.content.Context;
import android.content.Intent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 直播列表刷新计时器
 * 
 */
public class LiveListTimerTask {

	private static LiveListTimerTask instance;
	private Context mContext;
	private Timer timer;
	public boolean isRunning = true;// 是否运行

	public static LiveListTimerTask getInstance() {
		if (instance == null) {
			instance = new LiveListTimerTask();
		}
		return instance;
	}

	public void startSyncTask(Context context, long timerTime) {
		mContext = context.getApplicationContext();// 获取当前类的上下文
		TimerTask task = new MySyncTimerTask();
		
		// Ignored while a timer exists, so stopSyncTask must run first; the first broadcast comes
		// after timerTime ms and then every timerTime ms.
		if (timer == null) {
			timer = new Timer();
			timer.schedule(task, timerTime, timerTime);// 多长时间后执行,间隔多长时间执行
		}
	}

	public void stopSyncTask() {
		isRunning = false;
		
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * 延时方法
	 */
	private class MySyncTimerTask extends TimerTask {
		@Override
		public void run() {
			if (isRunning) {
				mContext.sendBroadcast(new Intent("com.syvafen.znj.live.ui.recevier"));
				
			}

		}
	}
}

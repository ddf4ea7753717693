/*
 * A process-wide singleton that repeatedly posts MSG_LIVE_SEEK from a Timer thread to the Handler
 * it is given. startSyncTask must come first, and stopSyncTask cancels the timer and drops the
 * handler and context.
 */
package com.syvafen.znj.ui.broadcast;

import android.content.Context;
import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 直播进度条计时器：每隔几秒给界面的 Handler 发一条 1001（直播进度每秒刷新）。
 */
public class LiveSeekTimerTask {

	/** 界面 Handler 收到的消息 */
	public static final int MSG_LIVE_SEEK = 1001;

	private static LiveSeekTimerTask instance;
	private Context mContext;
	private Handler mHandler;
	private Timer timer;

	public static LiveSeekTimerTask getInstance() {
		if (instance == null) {
			instance = new LiveSeekTimerTask();
		}
		return instance;
	}

	/**
	 * @param second 间隔秒数
	 * @param handler 收 1001 的界面 Handler
	 */
	public void startSyncTask(Context context, int second, Handler handler) {
		mContext = context;
		mHandler = handler;
		// Starting again while the timer runs only swaps the handler; the first interval stays.
		if (timer == null) {
			// Using a long avoids int overflow: 3 s gives a 3000 ms delay and period.
			long period = second * 1000L;
			timer = new Timer();
			timer.schedule(new MySyncTimerTask(), period, period);
		}
	}

	public void stopSyncTask() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		mHandler = null;
		mContext = null;
	}

	private class MySyncTimerTask extends TimerTask {
		@Override
		public void run() {
			// A local copy stops a concurrent stopSyncTask from nulling the handler between check
			// and send.
			Handler handler = mHandler;
			if (handler != null) {
				handler.sendEmptyMessage(MSG_LIVE_SEEK);
			}
		}
	}
}

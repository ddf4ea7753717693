/*
 * Singleton whose methods forward to android.util.Log only while LogUtil.isOpenLog is true. The
 * flag is read on every call, so changing it takes effect immediately.
 */
package com.syvafen.znj.util;

import android.util.Log;

/**
 * 按tag打印日志的单例，和LogUtil共用一个开关（LogUtil.isOpenLog）。
 * msg为null时打印"null"。
 */
public class LogX {

	private static final LogX instance = new LogX();

	private LogX() {
	}

	public static LogX getInstance() {
		return instance;
	}

	public void d(String tag, String msg) {
		if (LogUtil.isOpenLog) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public void i(String tag, String msg) {
		if (LogUtil.isOpenLog) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public void e(String tag, String msg) {
		if (LogUtil.isOpenLog) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}

package com.pingan.bank.libs.volley;

import android.util.Log;

import java.util.Locale;

/**
 * 平安银行网络库（混淆过的 Volley，com.pingan.bank.libs.volley）日志类 VolleyLog 的替身，
 * 名字同调用方：字段 a 为是否打印调试日志，a(格式, 参数) 调试日志，b(格式, 参数) 错误日志，
 * a() 打印一条带调用位置的标记，setTag 设置日志标签。
 */
public class VolleyLog {

	public static String TAG = "Volley";

	/** 是否打印调试日志 */
	public static boolean a = false;

	private VolleyLog() {
	}

	/**
	 * Volley's setTag also re-reads the debug flag through Log.isLoggable; here only the tag
	 * changes.
	 */
	public static void setTag(String tag) {
		TAG = tag;
	}

	/** 调试日志（a 为 true 时） */
	public static void a(String format, Object... args) {
		if (a) {
			Log.v(TAG, buildMessage(format, args));
		}
	}

	/** 错误日志 */
	public static void b(String format, Object... args) {
		Log.e(TAG, buildMessage(format, args));
	}

	/** 标记调用位置（a 为 true 时） */
	public static void a() {
		if (a) {
			Log.v(TAG, buildMessage("%s", "mark"));
		}
	}

	private static String buildMessage(String format, Object... args) {
		String msg;
		try {
			msg = (args == null || args.length == 0) ? format : String.format(Locale.US, format, args);
		} catch (java.util.IllegalFormatException e) {
			msg = format;
		}
		String caller = "<unknown>";
		StackTraceElement[] trace = new Throwable().fillInStackTrace().getStackTrace();
		for (int i = 2; i < trace.length; i++) {
			if (!trace[i].getClassName().equals(VolleyLog.class.getName())) {
				String className = trace[i].getClassName();
				className = className.substring(className.lastIndexOf('.') + 1);
				caller = className + "." + trace[i].getMethodName();
				break;
			}
		}
		return String.format(Locale.US, "[%d] %s: %s", Thread.currentThread().getId(), caller, msg);
	}
}

package io.vov.vitamio.utils;

/**
 * Vitamio 日志工具 io.vov.vitamio.utils.Log 的替身：按格式串写 android 日志（标签 "Vitamio"）。
 */
public class Log {

	public static final String TAG = "Vitamio";

	private Log() {
	}

	public static void i(String msg, Object... args) {
		try {
			android.util.Log.i(TAG, args == null || args.length == 0 ? msg : String.format(msg, args));
		} catch (java.util.IllegalFormatException e) {
			android.util.Log.i(TAG, msg);
		}
	}
}

/*
 * Sends each message both to logcat and to a per-day text file. Every public call goes through
 * doLog, which takes the calling class and method from a fresh stack trace; logcat and
 * saveLogToFile then each apply their own on/off flag. The file side keeps one open writer in
 * static state and swaps it when the date changes. saveLogToFile is synchronized, so only one
 * thread at a time changes that state. The folder defaults to NLOG on external storage when none
 * was set and storage is mounted.
 */
package com.vallaren.ben;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtil {
	/**
	 * 设置保存LOG的父文件夹目录
	 */
	public static void setFilePath(String filePath) {
		// A new path is used for the log file only when the next day's file is opened, because the
		// current file and writer are kept until the date changes.
		LogUtil.filePath = filePath;
	}

	/**
	 * 获取保存LOG的父文件夹目录
	 */
	private static String getFilePath() {
		// The default is assigned only when no path is set and storage is mounted, and it is then
		// kept. If storage is unmounted, the path stays empty and file logging is skipped.
		if (TextUtils.isEmpty(filePath) && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			filePath = Environment.getExternalStorageDirectory().toString() + File.separator + "NLOG";
		return filePath;
	}

	/**
	 * 设置是否开启LOG打印
	 */
	public static void setOpenLogCat(boolean openLogCat) {
		OPEN_LOGCAT = openLogCat;
	}

	/**
	 * 获取是否开启LOG打印
	 */
	public static boolean getOpenLogCat() {
		return OPEN_LOGCAT;
	}

	/**
	 * 设置是否开启LOG输出到文件
	 */
	public static void setOpenLogToFile(boolean openLogToFile) {
		OPEN_LOG_TO_FILE = openLogToFile;
	}

	/**
	 * 获取是否开启LOG输出到文件
	 */
	public static boolean getOpenLogToFile() {
		return OPEN_LOG_TO_FILE;
	}

	private static final String LTAG = "LogUtil";

	private static final String LOG_START = "start";
	private static final String LOG_END = "end";
	private static final String LOG_SHOWTOAST = "showToast";

	private static final String LOG_I = "I";
	private static final String LOG_D = "D";
	private static final String LOG_E = "E";
	private static final String LOG_W = "W";
	private static final String LOG_V = "V";

	/**
	 * Both outputs are on by default.
	 */
	private static boolean OPEN_LOGCAT = true;
	private static boolean OPEN_LOG_TO_FILE = true;
	private static String filePath = "";

	/**
	 * curDate, curLogFile and out describe the currently open day's file; only createLogFile
	 * changes them, under saveLogToFile's lock.
	 */
	private static String curDate = "";
	private static File curLogFile = null;
	private static BufferedWriter out = null;

	/**
	 * 打印类名，方法名，等级，级别，信息
	 */

	public static void d(String msg) {
		doLog(LOG_D, "", msg);
	}

	public static void i(String msg) {
		doLog(LOG_I, "", msg);
	}

	/**
	 * 错误信息
	 */
	public static void e(String msg, Throwable e) {
		// Appends the exception text, then one "at Class(File:line)" line per stack frame; the
		// frame's method name is not included.
		StringBuffer errorMessage = new StringBuffer();
		errorMessage.append("\n #error: " + e.toString());
		StackTraceElement[] stacks = e.getStackTrace();
		StackTraceElement logger;
		for (StackTraceElement ste : stacks) {
			logger = ste;
			errorMessage.append("\n    at " + logger.getClassName() + "(" + logger.getFileName() + ":" + logger.getLineNumber() + ")");
		}
		doLog(LOG_E, "", msg + errorMessage);
	}

	public static void w(String msg) {
		doLog(LOG_W, "", msg);
	}

	public static void v(String msg) {
		doLog(LOG_V, "", msg);
	}

	public static void start(String msg) {
		doLog(LOG_I, LOG_START, msg);
	}

	public static void start() {
		doLog(LOG_I, LOG_START, "");
	}

	public static void end() {
		doLog(LOG_I, LOG_END, "");
	}

	public static void end(String msg) {
		doLog(LOG_I, LOG_END, msg);
	}

	/**
	 * Toast 输出日志
	 */
	public static void showToast(Context context, String msg) {
		doLog(LOG_I, LOG_SHOWTOAST, msg);
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 内部最终打印日志
	 */
	private static void doLog(String logLevel, String status, String msg) {
		// The Exception is created here so that stack index 2 in getClassMethod skips doLog and
		// the public LogUtil method and lands on its caller. For example, with d(), index 0 is
		// doLog, 1 is d and 2 is the caller.
		String[] classMethod = getClassMethod(new Exception());
		logcat(classMethod[0], classMethod[1], logLevel, status, msg);
		saveLogToFile(classMethod[0], classMethod[1], logLevel, status, msg);
	}

	/**
	 * 打印日志到logcat
	 */
	private static void logcat(String tag, String method, String logLevel, String status, String msg) {
		if (OPEN_LOGCAT) {
			// A level other than the five constants prints nothing.
			if (LOG_D.equals(logLevel)) {
				Log.d(tag, method + "(" + status + ")" + msg);
			} else if (LOG_I.equals(logLevel)) {
				Log.i(tag, method + "(" + status + ")" + msg);
			} else if (LOG_E.equals(logLevel)) {
				Log.e(tag, method + "(" + status + ")" + msg);
			} else if (LOG_V.equals(logLevel)) {
				Log.v(tag, method + "(" + status + ")" + msg);
			} else if (LOG_W.equals(logLevel)) {
				Log.w(tag, method + "(" + status + ")" + msg);
			}
		}
	}

	/**
	 * 保存日志到文件
	 */
	@SuppressLint("SimpleDateFormat")
	private static synchronized void saveLogToFile(String tag, String method, String logLevel, String status, String msg) {
		// Even with file output off, a debug line is still sent to logcat on every call.
		if (!OPEN_LOG_TO_FILE) {
			Log.d(LTAG, "OPEN_LOG_TO_FILE=" + OPEN_LOG_TO_FILE);
			return;
		}

		if (!createLogFolder()) {
			Log.d(LTAG, "createLogFolder失败");
			return;
		}

		try {
			String result = new SimpleDateFormat("yyyyMMdd HH:mm:ss.SSS").format(new Date());
			// The first eight characters are the yyyyMMdd part, which names the file
			// Log<yyyyMMdd>.txt.
			String date = result.substring(0, 8);
			createLogFile(date);
			String logCon = "[" + result + "(" + android.os.Process.myPid() + "/" + android.os.Process.myTid() + ")-" + logLevel + "-" + tag + "-" + method + "-" + status + "]" + msg;
			// Each record is preceded by a line break, so a fresh file starts with an empty line;
			// flushing after each record keeps the file current.
			out.newLine();
			out.write(logCon);
			out.flush();
		} catch (Exception e) {
			Log.e(LTAG, "write log file error", e);
		}
	}

	private static boolean createLogFolder() {
		String folderPath = getFilePath();
		if (TextUtils.isEmpty(folderPath)) {
			Log.d(LTAG, "saveLogToFile, filePath为空");
			return false;
		} else {
			File dest = new File(folderPath);
			if (!dest.exists()) {
				// If mkdirs fails, false is returned and the write is skipped.
				return dest.mkdirs();
			}
			return true;
		}
	}

	private static void createLogFile(String date) throws Exception {
		// When the day changes, the old writer is closed and discarded before the new file is
		// opened; a close failure is only logged.
		if (TextUtils.isEmpty(curDate) || !curDate.equals(date)) {
			curDate = date;
			curLogFile = null;
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					Log.e(LTAG, "close log file error", e);
				}
			}
			out = null;
		}
		if (curLogFile == null)
			curLogFile = new File(filePath, "Log" + curDate + ".txt");
		if (!curLogFile.exists())
			curLogFile.createNewFile();
		if (out == null)
			out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(curLogFile, true)));
	}

	/**
	 * 拿到类名和方法名
	 */

	private static String[] getClassMethod(Exception e) {
		StackTraceElement element = e.getStackTrace()[2];
		String className = element.getClassName();
		// Keeps only the simple class name; an inner class keeps its "$" part, so "a.b.Outer$1"
		// gives "Outer$1".
		className = className.substring(className.lastIndexOf(".") + 1);
		String methodName = element.getMethodName();
		return new String[] { className, methodName };
	}
}

/*
 * Keeps the save-to-file flag in a static field; writes no log files.
 */
package com.galnefen.connectevent.base;

/**
 * galnefen 连接 SDK（com.galnefen.connectevent）日志管理 ManageLog 的替身：记下是否把日志存成文件（替身不写文件）。
 */
public class ManageLog {

	private static boolean saveLogToFile;

	private ManageLog() {
	}

	public static void enableSaveLogToFile(boolean enable) {
		saveLogToFile = enable;
	}
}

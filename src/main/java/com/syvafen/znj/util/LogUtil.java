/*
 * Wraps android.util.Log under the fixed tag ZNJ_Log. Each call first checks the shared isOpenLog
 * switch, then logs text built by appendMsg as class-->method-->message. The Throwable overloads
 * pass an empty message, so their text ends in "-->" and the stack trace goes through Log's
 * throwable parameter.
 */
package com.syvafen.znj.util;

import android.util.Log;

/**
 * 日志打印工具类，打印日志时包含类名和方法名，可通过isOpenLog开关控制。
 * 
 */
public class LogUtil {

    /**
     * This switch is public, static and not final, so any code can turn all logging off or on at
     * runtime. It is read on every call rather than cached.
     */
    public static boolean isOpenLog = true;

    private static final String TAG = "ZNJ_Log";

    public static void d(String className, String methodName, String message) {
        if (isOpenLog) {
            Log.d(TAG, appendMsg(className, methodName, message));
        }
    }

    public static void d(String className, String methodName, Throwable tr) {
        if (isOpenLog) {
            Log.d(TAG, appendMsg(className, methodName, ""), tr);
        }
    }

    public static void w(String className, String methodName, String message) {
        if (isOpenLog) {
            Log.w(TAG, appendMsg(className, methodName, message));
        }
    }

    public static void w(String className, String methodName, Throwable tr) {
        if (isOpenLog) {
            Log.w(TAG, appendMsg(className, methodName, ""), tr);
        }
    }

    public static void e(String className, String methodName, String message) {
        if (isOpenLog) {
            Log.e(TAG, appendMsg(className, methodName, message));
        }
    }

    public static void e(String className, String methodName, Throwable tr) {
        if (isOpenLog) {
            Log.e(TAG, appendMsg(className, methodName, ""), tr);
        }
    }

    /**
     * For example, appendMsg("A", "b", "c") gives "A-->b-->c".
     */
    public static String appendMsg(String className, String methodName, String message) {
        StringBuilder sb = new StringBuilder();
        sb.append(className);
        sb.append("-->");
        sb.append(methodName);
        sb.append("-->");
        sb.append(message);
        return sb.toString();
    }
}

package com.syvafen.znj.util;

import android.content.Context;
import android.os.Build;

import com.syvafen.znj.logic.global.GlobalConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常的处理：把异常信息（时间、版本、机型、堆栈）追加写到日志目录的crash文件里，
 * 再交给系统原来的处理器（程序照常退出）。
 */
public class UEHandler implements Thread.UncaughtExceptionHandler {

	private final Context mContext;
	private final Thread.UncaughtExceptionHandler defaultHandler;

	public UEHandler(Context context) {
		this.mContext = context.getApplicationContext();
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			saveCrashInfo(ex);
		} catch (Throwable ignored) {
			// 写日志失败不能影响原来的处理
		}
		if (defaultHandler != null && defaultHandler != this) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashInfo(Throwable ex) throws Exception {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
		pw.println("time=" + time);
		try {
			pw.println("version=" + mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName);
		} catch (Exception e) {
			pw.println("version=");
		}
		pw.println("model=" + Build.MODEL + " sdk=" + Build.VERSION.SDK_INT);
		ex.printStackTrace(pw);
		pw.flush();
		File dir = new File(GlobalConstant.LOG_PATH_SD);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream fos = new FileOutputStream(new File(dir, "crash.log"), true);
		try {
			fos.write(sw.toString().getBytes("UTF-8"));
		} finally {
			fos.close();
		}
	}
}

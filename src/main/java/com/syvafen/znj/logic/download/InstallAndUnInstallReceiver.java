/*
 * Reads the data string of a package broadcast and cuts off its eight-character prefix to get a
 * package name. It then checks whether that name differs from the app's own package and whether
 * the action is a package removal. The removal branch has no statements.
 */
package com.syvafen.znj.logic.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syvafen.znj.util.LogX;

/***
 * 软件安装、卸载广播Receiver
 */
public class InstallAndUnInstallReceiver extends BroadcastReceiver {
	private static final String TAG = "===InstallAndUnInstallReceiver===";

	/**
	 * 数据串前缀 "package:" 的长度
	 * */
	private static final int PACKAGE_LENGTH = 8;

	/**
	 * Kept as a field, so each broadcast overwrites the value left by the one before.
	 */
	private String packageName;

	@Override
	public void onReceive(Context content, Intent intent) {

		// 获取包数据串
		packageName = intent.getDataString();
		LogX.getInstance().e(TAG, "=============PackageName======" + packageName);
		if (packageName != null) {
			// 裁剪到包的名称
			if (packageName.length() > PACKAGE_LENGTH) {
				// For example, "package:com.example.app" becomes "com.example.app"; a string of
				// eight characters or fewer is kept whole.
				packageName = packageName.substring(PACKAGE_LENGTH);
			}

			// 当包的名称不是应用内的名称的时候，并且卸载的时候
			if (!packageName.equals("com.syvafen.znj")) {
				if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
				}
			}
		}
	}

}

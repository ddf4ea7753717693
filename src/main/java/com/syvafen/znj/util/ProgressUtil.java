/*
 * Keeps at most one progress dialog in a static field. Every show call first dismisses the
 * previous dialog, and dismiss clears the field even if dismissing throws. The upload variant adds
 * a cancel listener that sets isUploadCancel; nothing here resets that flag.
 */
package com.syvafen.znj.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 全局唯一的加载框：显示新的之前先关掉旧的，dismissProgressDialog随时可调（没有显示时什么都不做）。
 */
public class ProgressUtil {

	private static ProgressDialog progressDialog;

	/** 用户是否取消了图片上传的加载框（取消后上传失败不再提示） */
	public static boolean isUploadCancel = false;

	/**
	 * 显示可按返回键取消的加载框
	 */
	public static void showProgressDialog(Context context, String message) {
		showProgressDialog(context, message, true);
	}

	/**
	 * 显示加载框
	 *
	 * @param cancelable 能否按返回键取消
	 */
	public static void showProgressDialog(Context context, String message, boolean cancelable) {
		dismissProgressDialog();
		// A finishing Activity is skipped, and the field stays null.
		if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
			return;
		}
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(message);
		progressDialog.setCancelable(cancelable);
		// An outside touch never closes the dialog, even when cancelable is true; only the back
		// key can cancel it.
		progressDialog.setCanceledOnTouchOutside(false);
		try {
			progressDialog.show();
		} catch (Exception e) {
			// 界面已经不在了（如不是Activity的Context）
			progressDialog = null;
		}
	}

	/**
	 * 显示上传图片的加载框：用户可取消，取消时置isUploadCancel
	 */
	public static void showUploadProgressDialog(Context context, String message) {
		showProgressDialog(context, message, true);
		// A null field means the show was skipped or failed, so no listener is attached.
		if (progressDialog != null) {
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					isUploadCancel = true;
				}
			});
		}
	}

	public static void dismissProgressDialog() {
		if (progressDialog != null) {
			try {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} catch (Exception e) {
				// 所在界面已销毁
			}
			// Cleared even if dismiss threw, so the next show starts fresh.
			progressDialog = null;
		}
	}
}

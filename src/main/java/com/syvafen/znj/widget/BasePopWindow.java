/*
 * Adds bottom-anchored showing and a dismiss-listener hook to the shared popup base; both do
 * nothing while the inherited popupWindow is still null.
 */
package com.syvafen.znj.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 弹出窗口基类，沿用 {@link MyPopupWindow} 的初始化与显示方法；子类在构造方法中调用
 * initPopupWindow()（整屏）或 initPopupWindowWarp()（内容大小），再 initViews()、bindLisener()。
 */
public abstract class BasePopWindow extends MyPopupWindow {

	public BasePopWindow(Context context, int layoutId) {
		super(context, layoutId);
	}

	/**
	 * 按内容大小初始化窗口
	 */
	public void initPopupWindowWarp() {
		initPopupWindowWrap();
	}

	/**
	 * 窗口显示在底部
	 */
	public void showBottomWindow(View parent) {
		// The isShowing check turns a second call into a no-op while the window is visible.
		if (popupWindow != null && !popupWindow.isShowing()) {
			popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		if (popupWindow != null) {
			popupWindow.setOnDismissListener(listener);
		}
	}
}

/*
 * Shows the long-press action popups for posts and comments. The three-action variant highlights
 * the pressed view and wraps the caller's listener so that a null listener is tolerated. It
 * restores a transparent background both when an action dismisses the popup and when the popup
 * closes from an outside touch. The single-action variant passes the listener straight through.
 */
package com.syvafen.znj.util;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.syvafen.znj.widget.GbCopyPopupWindow;
import com.syvafen.znj.widget.GbSinglePopupWindow;

/**
 * 长按帖子/评论时弹出的操作小窗（复制/删除/举报，或只有删除）
 */
public class DialogUtil {

	/**
	 * 长按的View先换成按下的背景色，在它上方弹出操作小窗；小窗关闭后背景恢复透明，并通知listener。
	 *
	 * @param showFlag 传给GbCopyPopupWindow：0 不显示删除行（右侧按type显示删除或举报），1 全部显示，其它只显示复制
	 * @param type     1 右侧为"删除"，2 右侧为"举报"
	 * @param bgColor  长按时View的背景色
	 */
	public static void longClickToDo(Context context, final View v, final GbCopyPopupWindow.onViewClickListener listener,
			int showFlag, int type, int bgColor) {
		v.setBackgroundColor(bgColor);
		// The wrapper forwards each callback only when listener is non-null, and its dismiss()
		// also clears the highlight.
		GbCopyPopupWindow.onViewClickListener wrapper = new GbCopyPopupWindow.onViewClickListener() {
			@Override
			public void dismiss() {
				v.setBackgroundColor(Color.TRANSPARENT);
				if (listener != null) {
					listener.dismiss();
				}
			}

			@Override
			public void onLeftClick() {
				if (listener != null) {
					listener.onLeftClick();
				}
			}

			@Override
			public void onMiddleClick() {
				if (listener != null) {
					listener.onMiddleClick();
				}
			}

			@Override
			public void onRightClick() {
				if (listener != null) {
					listener.onRightClick();
				}
			}
		};
		final GbCopyPopupWindow popupWindow = new GbCopyPopupWindow(context, wrapper, showFlag, type);
		// 点在小窗外关闭时也要恢复背景
		popupWindow.popupWindow.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				v.setBackgroundColor(Color.TRANSPARENT);
			}
		});
		// The highlight set above stays until one of the two reset paths runs.
		popupWindow.showUpWindow(v);
	}

	/**
	 * 长按自己的回复：在View上方弹出只有"删除"一项的小窗
	 */
	public static void longClickToDo(Context context, View v, GbSinglePopupWindow.onViewClickListener listener) {
		GbSinglePopupWindow popupWindow = new GbSinglePopupWindow(context, listener);
		popupWindow.showUpWindow(v);
	}
}

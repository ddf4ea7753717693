/*
 * Builds and shows a dialog pinned to the bottom of the window from an inflated layout. The two
 * share rows report 0 and 1 to the selection callback and then dismiss the dialog. The cancel row
 * cancels it instead, so only the cancel listener hears about it. Subclasses can swap the layout
 * through getLayout and wire more rows in bindMoreButtons. The returned dialog is already showing.
 */
package com.syvafen.znj.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.syvafen.znj.R;

/**
 * 底部分享面板：微信好友回调 0，朋友圈回调 1；取消或点外部时取消对话框（交给 cancelListener）。
 */
public class ActionSheet {

	public interface OnActionSheetSelected {
		void onClick(int whichButton);
	}

	public Dialog showSheet(Context context, final OnActionSheetSelected actionSheetSelected,
			DialogInterface.OnCancelListener cancelListener) {
		final Dialog dlg = new Dialog(context, R.style.ActionSheet);
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout layout = (LinearLayout) inflater.inflate(getLayout(), null);
		// 撑满对话框窗口的宽度
		layout.setMinimumWidth(10000);

		bindButton(layout.findViewById(R.id.share_weixin_haoyou_layout), 0, dlg, actionSheetSelected);
		bindButton(layout.findViewById(R.id.share_weixin_pengyou_layout), 1, dlg, actionSheetSelected);
		// Runs after the two share rows are wired and before the content is set and shown; the
		// base version adds nothing.
		bindMoreButtons(layout, dlg, actionSheetSelected);
		layout.findViewById(R.id.sheet_cancel_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cancel, unlike dismiss, fires the OnCancelListener.
				dlg.cancel();
			}
		});

		Window w = dlg.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		lp.y = -1000;
		lp.gravity = Gravity.BOTTOM;
		dlg.onWindowAttributesChanged(lp);
		// Taps outside the panel do not close it.
		dlg.setCanceledOnTouchOutside(false);
		if (cancelListener != null) {
			dlg.setOnCancelListener(cancelListener);
		}
		dlg.setContentView(layout);
		dlg.show();
		return dlg;
	}

	/** 面板的布局 */
	protected int getLayout() {
		return R.layout.actionsheet;
	}

	/** 两个分享按钮之外的按钮 (如新闻详情的举报) */
	protected void bindMoreButtons(View layout, Dialog dlg, OnActionSheetSelected actionSheetSelected) {
	}

	/**
	 * The callback runs before the dialog is dismissed; with a null callback a tap only closes the
	 * dialog.
	 */
	protected void bindButton(View button, final int whichButton, final Dialog dlg,
			final OnActionSheetSelected actionSheetSelected) {
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (actionSheetSelected != null) {
					actionSheetSelected.onClick(whichButton);
				}
				dlg.dismiss();
			}
		});
	}
}

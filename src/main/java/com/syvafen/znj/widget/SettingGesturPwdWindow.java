/*
 * Three-button bottom popup whose labels and visibility are chosen by each caller, with all three
 * buttons reporting to one click listener. Both constructors store their settings before init,
 * which builds the window, applies the settings to the buttons and then wires the listener.
 */
package com.syvafen.znj.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.syvafen.znj.R;

/**
 * 底部三按钮选择窗口（手势密码的修改/关闭/取消，也用于性别、清除缓存等）。
 * 按钮文字为 null 时保留布局中的默认文字；对应的 show 参数为 false 时隐藏该按钮。
 */
public class SettingGesturPwdWindow extends MyPopupWindow {

	private View.OnClickListener listener;
	private TextView modifyButton;
	private TextView closedButton;
	private TextView cancelButton;

	private String modifyText, closedText, cancelText;
	private boolean showModify = true, showClosed = true, showCancel = true;

	/**
	 * Keeps the layout's labels and shows all three buttons, because the text fields stay null and
	 * the show flags default to true.
	 */
	public SettingGesturPwdWindow(Context mContext, int layoutId, View.OnClickListener listener) {
		super(mContext, layoutId);
		this.listener = listener;
		init();
	}

	public SettingGesturPwdWindow(Context mContext, int layoutId, String modifyText, String closedText,
			String cancelText, boolean showModify, boolean showClosed, boolean showCancel,
			View.OnClickListener listener) {
		super(mContext, layoutId);
		this.listener = listener;
		this.modifyText = modifyText;
		this.closedText = closedText;
		this.cancelText = cancelText;
		this.showModify = showModify;
		this.showClosed = showClosed;
		this.showCancel = showCancel;
		init();
	}

	/**
	 * Must run after the fields are set: initViews reads them, and bindLisener needs the buttons
	 * that initViews finds.
	 */
	private void init() {
		initPopupWindow();
		initViews();
		bindLisener();
	}

	@Override
	public void initViews() {
		modifyButton = (TextView) view.findViewById(R.id.znj_gesture_pwd_modify_button);
		closedButton = (TextView) view.findViewById(R.id.znj_gesture_pwd_closed_button);
		cancelButton = (TextView) view.findViewById(R.id.znj_gesture_pwd_cancel_button);
		setButton(modifyButton, modifyText, showModify);
		setButton(closedButton, closedText, showClosed);
		setButton(cancelButton, cancelText, showCancel);
	}

	private void setButton(TextView button, String text, boolean show) {
		if (text != null) {
			button.setText(text);
		}
		// GONE rather than INVISIBLE, so a hidden button takes no room and the remaining buttons
		// close up.
		button.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void bindLisener() {
		modifyButton.setOnClickListener(listener);
		closedButton.setOnClickListener(listener);
		cancelButton.setOnClickListener(listener);
	}
}

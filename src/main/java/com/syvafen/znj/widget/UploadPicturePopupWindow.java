/*
 * Popup built from a given layout whose camera, album and cancel entries all forward clicks to one
 * caller listener. The constructor stores the listener, then runs initPopupWindow, initViews and
 * bindLisener in that order.
 */
package com.syvafen.znj.widget;

import android.content.Context;
import android.view.View;

import com.syvafen.znj.R;

/**
 * 上传图片方式选择窗口：拍照、从相册选择、取消，点击都交给调用方的监听。
 */
public class UploadPicturePopupWindow extends MyPopupWindow {

	private View.OnClickListener listener;
	private View camaraPicture;
	private View selectPicture;
	private View cancel;

	public UploadPicturePopupWindow(Context mContext, int layoutId, View.OnClickListener listener) {
		super(mContext, layoutId);
		// Must be stored before bindLisener runs at the end of the constructor.
		this.listener = listener;
		initPopupWindow();
		initViews();
		bindLisener();
	}

	@Override
	public void initViews() {
		camaraPicture = view.findViewById(R.id.camara_picture);
		selectPicture = view.findViewById(R.id.select_picture);
		cancel = view.findViewById(R.id.cancel);
	}

	@Override
	public void bindLisener() {
		// The listener tells the entries apart by view id; the layout must contain all three ids,
		// since a missing one makes findViewById return null and these calls throw.
		camaraPicture.setOnClickListener(listener);
		selectPicture.setOnClickListener(listener);
		cancel.setOnClickListener(listener);
	}
}

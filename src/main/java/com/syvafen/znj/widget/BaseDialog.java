/*
 * Base for app dialogs: the constructor fixes the style and layout, onCreate builds the content,
 * and showDialog refuses to show over a finishing activity.
 */
package com.syvafen.znj.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;

import com.syvafen.znj.R;

/**
 * 对话框基类：子类给出布局，在 onCreate 中依次 setContentView、initViews、bindLinsenter。
 * 子类构造方法里赋值的字段在 initViews 中已可用。
 */
public abstract class BaseDialog extends Dialog {

	protected int layoutId;
	protected Context mContext;

	public BaseDialog(Context context, int layoutId) {
		super(context, R.style.base_dialog);
		this.mContext = context;
		this.layoutId = layoutId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutId);
		initViews();
		bindLinsenter();
	}

	/**
	 * 显示对话框；所在的 Activity 已经结束时不显示
	 */
	public void showDialog() {
		Context context = getContext();
		// Unwraps ContextWrapper layers, such as a themed wrapper, until it reaches an Activity or
		// runs out of wrappers; a context that is not an activity ends the loop, and the dialog
		// then shows normally.
		while (context instanceof ContextWrapper && !(context instanceof Activity)) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		if (!isShowing()) {
			show();
		}
	}

	/** 初始化控件 */
	protected abstract void initViews();

	/** 绑定监听 */
	protected abstract void bindLinsenter();
}

/*
 * Base for fragments. onAttach stores the host Activity so subclasses and the toast helpers can
 * use it. onCreateView is handed to the abstract getLayoutView, which gets only the inflater and
 * container, not the saved state.
 */
package com.syvafen.znj.ui.main.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * Fragment基类：onAttach时记下所在的Activity，onCreateView交给子类的getLayoutView。
 */
public abstract class BaseFragment extends Fragment {

	protected Activity activity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return getLayoutView(inflater, container);
	}

	/** 创建界面 */
	protected abstract View getLayoutView(LayoutInflater inflater, ViewGroup container);

	public void showToast(String msg) {
		// No toast is shown before the first onAttach, while activity is still null, or for null
		// or empty text.
		if (activity != null && msg != null && msg.length() > 0) {
			Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
		}
	}

	public void showToast(int resId) {
		if (activity != null) {
			// Looks up the string and then goes through the text overload, so the same empty-text
			// check applies.
			showToast(activity.getString(resId));
		}
	}
}

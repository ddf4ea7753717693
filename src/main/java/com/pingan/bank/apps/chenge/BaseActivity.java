/*
 * Holds an optional shared dialog that subclasses can show or hide without crashing. Both helpers
 * skip a null dialog and act only when its showing state would change. Any exception from the
 * dialog is logged, not rethrown.
 */
package com.pingan.bank.apps.chenge;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

public class BaseActivity  extends FragmentActivity implements CallBack {
	protected Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Default CallBack handling does nothing and returns null; subclasses override it and chain
	 * back here.
	 */
	@Override
	public Bundle handleBundle(Bundle bundle) {
		return null;
	}

	public final void showDialog() {
		if (dialog != null && !dialog.isShowing()) {
			try {
				dialog.show();
			} catch (Exception e) {
				Log.e("Dialog", "Show error: " + e.getMessage());
			}
		}
	}

	public final void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				Log.e("Dialog", "Hide error: " + e.getMessage());
			}
		}
	}
}

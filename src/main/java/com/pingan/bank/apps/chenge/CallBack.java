/*
 * The Activity-side hook that fragments send Bundles to; onProcess is a default that only forwards
 * to handleBundle, so an implementer needs just handleBundle.
 */
package com.pingan.bank.apps.chenge;

import android.os.Bundle;

/**
 * 界面(Activity)与Fragment之间的交互回调：Fragment把带"type"的数据交给Activity，
 * 由Activity的handleBundle按type建立Fragment或切换加载框。
 */
public interface CallBack {

	Bundle handleBundle(Bundle bundle);

	/**
	 * Fragment处理完毕后交回数据，默认交给handleBundle处理。
	 */
	default Bundle onProcess(Bundle bundle) {
		return handleBundle(bundle);
	}
}

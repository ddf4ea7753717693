/*
 * A broadcast receiver whose onReceive has no body, so any intent it receives is ignored.
 */
package com.syvafen.znj.ui.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AnimationChangedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}

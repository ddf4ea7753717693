/*
 * Turns results from the player's connection callbacks into follow-up calls and user tips, where a
 * result of 0 means success. A successful topic login asks the shared IPlayer to follow the topic,
 * and a successful follow then asks it for the topic's history, so the steps run as a chain
 * through these callbacks. Failures along the chain show a short toast instead of moving on, and
 * the remaining callbacks do nothing.
 */
package com.galnefen.media.listener;

import android.content.Context;
import android.widget.Toast;

import com.galnefen.media.IPlayer;
import com.galnefen.media.ui.R;

public class ImplGalnefenConnectListener implements IPlayer.OnGalnefenConnCallback {
	private final Context applicationContext;
	private final IPlayer mIPlayer;

	public ImplGalnefenConnectListener(Context context) {
		applicationContext = context.getApplicationContext();
		mIPlayer = IPlayer.getInstance(applicationContext);
	}

	@Override
	public void onInit(int result) {
		showTips(result);
	}

	private void showTips(int result) {
		// Only a non-zero result produces the toast; on success nothing is shown, so the
		// successful login paths stay silent.
		if (!isSuccess(result)) {
			try {
				Toast.makeText(applicationContext, R.string.x1player_msg_tips,
						Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onLogin(int result) {
		showTips(result);
	}

	@Override
	public void onloginTopic(int result) {
		if (isSuccess(result)) {
			mIPlayer.followTopic();
		}
		showTips(result);
	}

	@Override
	public void onFollowTopic(int result) {
		boolean isToGetMiss = false;
		// -29 is treated as a successful follow as well
		if (result == 0 || result == -29) {
			isToGetMiss = true;
		}
		// Any result other than 0 or -29 shows the same tip, and no history is requested.
		if (!isToGetMiss) {
			try {
				Toast.makeText(applicationContext, R.string.x1player_msg_tips,Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (isToGetMiss) {
			mIPlayer.getHistoryTopicMsg();
		}
	}

	@Override
	public void onGetHistory(int result) {
	}
	
	@Override
	public void onUnFollowTopic(int result) {
	}
	
	@Override
	public void onLogoutTopic(int result) {
	}

	private boolean isSuccess(int resultCode) {
		return resultCode == 0;
	}



}

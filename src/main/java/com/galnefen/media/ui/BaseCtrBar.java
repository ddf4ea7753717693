/*
 * Base for the call control bars: each subclass inflates its layout in createView, which every
 * constructor calls, and routes its buttons through doClick with an action code from
 * OnPlayerCallViewControllerListener. doClick first offers the code to the registered listener
 * and, unless the listener claims it, performs the matching action on the attached
 * GalnefenPlayerCallView. setPlayerCallView attaches that view and then lets the subclass refresh
 * its controls through updateViewByPlayer.
 */
package com.galnefen.media.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.vallaren.ben.LogUtil;

public abstract class BaseCtrBar extends RelativeLayout {
	private static final String LOGTAG = "BaseCtrBar";
	protected OnPlayerCallViewControllerListener mPlayerCallViewControllerListener;
	protected GalnefenPlayerCallView mVideo;
	protected View controllerView = null;

	public BaseCtrBar(Context context) {
		super(context);
		// createView runs inside the base constructor, before any subclass field initializers, so
		// mVideo is still null here and a subclass field with an initializer is reset after
		// createView returns.
		createView(context);
	}

	public BaseCtrBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		createView(context);
	}

	public BaseCtrBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		createView(context);
	}

	protected abstract void createView(Context context);

	public void setOnPlayerCallViewControllerListener(
			OnPlayerCallViewControllerListener listener) {
		mPlayerCallViewControllerListener = listener;
	}

	protected void setVisibility(View child, int visivity) {
		if (child != null && child.getVisibility() != visivity) {
			child.setVisibility(visivity);
		}
	}

	protected boolean doClick(int id) {
		boolean result = false;
		// Returns false only when no player view is attached; otherwise true, whether the listener
		// handled the code, a default action ran, or the code has no default case
		// (X1PLAYER_VIEW_ACTION_BACK falls to default and still returns true).
		if (mVideo != null) {
			boolean bHandle = false;
			// A listener returning true suppresses the default action below.
			if (mPlayerCallViewControllerListener != null) {
				bHandle = mPlayerCallViewControllerListener.onClick(
						mVideo.getVideo(), id);
			}
			Log.i(LOGTAG, "doClick code=" + id + " bHandle=" + bHandle);
			if (!bHandle) {
				switch (id) {
				case OnPlayerCallViewControllerListener.X1PLAYER_VIEW_ACTION_SWITCHCAMERA:
					mVideo.switchCamera();
					break;
				case OnPlayerCallViewControllerListener.X1PLAYER_VIEW_ACTION_FULLSCREEN:
					mVideo.setFullScreen(true);
					break;
				case OnPlayerCallViewControllerListener.X1PLAYER_VIEW_ACTION_SMALLSCREEN:
					mVideo.setFullScreen(false);
					break;
				case OnPlayerCallViewControllerListener.X1PLAYER_VIEW_ACTION_MUTE_ON:
					mVideo.EnableMute(true);
					break;
				case OnPlayerCallViewControllerListener.X1PLAYER_VIEW_ACTION_MUTE_OFF:
					mVideo.EnableMute(false);
					break;
				case OnPlayerCallViewControllerListener.X1PLAYER_VIEW_ACTION_ANSWERCALL:
					mVideo.answerCall();
					break;
				case OnPlayerCallViewControllerListener.X1PLAYER_VIEW_ACTION_MAKECALL:
					mVideo.makeCall();
					break;
				case OnPlayerCallViewControllerListener.X1PLAYER_VIEW_ACTION_HANGUP:
					mVideo.hangUpcall();
					break;
				case OnPlayerCallViewControllerListener.X1PLAYER_VIEW_ACTION_START:
					mVideo.start();
					break;
				case OnPlayerCallViewControllerListener.X1PLAYER_VIEW_ACTION_PAUSE:
					mVideo.pause();
					break;
				default:
					break;
				}
				result = true;
			} else {
				result = true;
			}
		}
		return result;
	}

	public void setPlayerCallView(GalnefenPlayerCallView video) {
		LogUtil.start("");
		mVideo = video;
		updateViewByPlayer();
		LogUtil.end("");
	}

	protected abstract void updateViewByPlayer();

	public View getView() {
		return controllerView;
	}
}

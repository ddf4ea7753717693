/*
 * Control bar shown during a connected call in the small layout, with buttons to switch camera and
 * hang up and two SwitchButtons for full screen and mute. Plain clicks and switch changes are both
 * mapped to action codes and passed to doClick, so a registered controller listener can take them
 * over. updateViewByPlayer copies the mute and full-screen state from the attached player view
 * into the switches.
 */
package com.galnefen.media.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galnefen.connectevent.sdk.GalnefenConnEvtAdapter;
import com.vallaren.ben.LogUtil;

public class CallConnectSmallScreenCtrBar extends BaseCtrBar implements
		SwitchButton.OnCheckedChangeListener, View.OnClickListener {
	private SwitchButton mFullScreen;
	private SwitchButton mMute;
	/**
	 * Flipped on every switch-camera click and never read back from the player; its initializer
	 * runs after createView, so createView must not set it.
	 */
	boolean isBackCamera = false;

	public CallConnectSmallScreenCtrBar(Context context) {
		super(context);
	}

	public CallConnectSmallScreenCtrBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CallConnectSmallScreenCtrBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void createView(Context context) {
		LogUtil.start("");
		// 加载布局
		controllerView = inflate(context,
				R.layout.call_connect_controller_smallscreen, this);
		// mFullScreen and mMute have no initializers, so the values assigned during createView
		// survive the end of the base constructor.
		initViewClick();
		LogUtil.end("");
	}

	private void initViewClick() {
		// 切换前后摄像头
		View switchView = controllerView
				.findViewById(R.id.x1player_switch_camera);
		switchView.setOnClickListener(this);

		// 挂断
		controllerView.findViewById(R.id.x1player_hangupcall).setOnClickListener(this);

		// 全屏切换
		mFullScreen = (SwitchButton) controllerView
				.findViewById(R.id.x1player_full_screen);
		mFullScreen
				.setOnBackgroundResource(R.drawable.x1player_fullscreen_on_selector);
		mFullScreen
				.setOffBackgroundResource(R.drawable.x1player_fullscreen_off_selector);
		mFullScreen.setOnCheckedChangeListener(this);

		// 静音切换
		mMute = (SwitchButton) controllerView.findViewById(R.id.x1player_mute);
		mMute.setOffBackgroundResource(R.drawable.x1player_small_mute_off_selector);
		mMute.setOnBackgroundResource(R.drawable.x1player_small_mute_on_selector);
		mMute.setOnCheckedChangeListener(this);
		// mVideo is always null when this runs from createView, so the switch starts unchecked;
		// updateViewByPlayer sets the real state once a player view is attached.
		mMute.setChecked(mVideo == null ? false : mVideo.isMute());
	}

	@Override
	protected void updateViewByPlayer() {
		if (mVideo != null) {
			mMute.setChecked(mVideo.isMute());
			setFullScreen(mVideo.isFullScreen());
		}
	}

	/**
	 * 设置全屏开关的状态
	 * 
	 * @param checked
	 */
	public void setFullScreen(boolean checked) {
		if (mFullScreen != null) {
			mFullScreen.setChecked(checked);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.x1player_switch_camera) {
			// The new camera side is handed to GalnefenConnEvtAdapter before the switch action is
			// dispatched.
			isBackCamera = !isBackCamera;
			GalnefenConnEvtAdapter.keepCameraBack(isBackCamera);
			doClick(OnPlayerCallViewControllerListener.X1PLAYER_VIEW_ACTION_SWITCHCAMERA);
		}else if (v.getId() == R.id.x1player_hangupcall) {
			doClick(OnPlayerCallViewControllerListener.X1PLAYER_VIEW_ACTION_HANGUP);
		}
	}

	@Override
	public void onCheckedChanged(SwitchButton button, boolean checked) {
		int id = button.getId();
		// The checked state picks the code: a checked mute switch becomes MUTE_ON and an unchecked
		// one MUTE_OFF, and the full-screen switch likewise maps to FULLSCREEN or SMALLSCREEN.
		if (id == R.id.x1player_mute) {
			if (checked) {
				doClick(OnPlayerCallViewControllerListener.X1PLAYER_VIEW_ACTION_MUTE_ON);
			} else {
				doClick(OnPlayerCallViewControllerListener.X1PLAYER_VIEW_ACTION_MUTE_OFF);
			}
		} else if (id == R.id.x1player_full_screen) {
			if (checked) {
				doClick(OnPlayerCallViewControllerListener.X1PLAYER_VIEW_ACTION_FULLSCREEN);
			} else {
				doClick(OnPlayerCallViewControllerListener.X1PLAYER_VIEW_ACTION_SMALLSCREEN);
			}

		}
	}

}

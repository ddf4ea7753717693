/*
 * A RelativeLayout that wraps one PlayerCallView, centered, and forwards playback and call
 * operations to it; most public methods are one-line delegations. Its own work is screen
 * adaptation: setFullScreen first adjusts the hosting Activity's orientation, this view's size and
 * the window's full-screen flags, then tells the PlayerCallView its new mode. Construction already
 * runs the small-screen adaptation, so the context must be an Activity and the view is sized to
 * the display width at a 16:9 ratio from the start.
 */
package com.galnefen.media.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.galnefen.media.IPlayer;

public class GalnefenPlayerCallView extends RelativeLayout {

	private PlayerCallView mPlayerCallView;
	/**
	 * Read only by adapterScreenOrientation; the initializer runs before initView in each
	 * constructor, so construction always requests portrait and setTurnScreen affects later
	 * switches only.
	 */
	private boolean turnScreen = true;

	public GalnefenPlayerCallView(Context context) {
		super(context);
		initView(context, null);
	}

	public GalnefenPlayerCallView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public GalnefenPlayerCallView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	public void showVideoView(int visibility) {
		// Hides or shows only the inner PlayerCallView; this layout keeps its size.
		mPlayerCallView.setVisibility(visibility);
	}

	/**
	 * 初始化View
	 */
	private void initView(Context context, AttributeSet attrs) {
		mPlayerCallView = new PlayerCallView(context);
		// WRAP_CONTENT with CENTER_IN_PARENT keeps the video centered within whatever size
		// adapterScreenSize gives this layout.
		LayoutParams lpv = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpv.addRule(CENTER_IN_PARENT, TRUE);
		addView(mPlayerCallView, lpv);
		adapterScreen(false);
	}

	/**
	 * 获取PlayerCallView
	 * 
	 * @return PlayerCallView
	 */
	public PlayerCallView getVideo() {
		return mPlayerCallView;
	}

	/**
	 * 获取触电开始播放位置的时间
	 */
	public int getStartPosition() {
		return mPlayerCallView.getStartPostion();
	}

	/**
	 * 
	 * 根据参数设置PlayerCallView的值
	 */
	public void setPlayer(IPlayer IPlayer){
		mPlayerCallView.SetPlayer(IPlayer);
	}
	
	/**
	 * 初始化播放器PlayerCallView
	 */
	public void init() {
		mPlayerCallView.init();
	}

	/**
	 * 设置建连接对视频的操作监听
	 * 
	 * @param listener
	 *            监听对象
	 */
	public void setOnPlayerViewListener(OnPlayerCallViewListener listener) {
		mPlayerCallView.SetOnPlayerViewListener(listener);
	}

	/**
	 * 设置切换全屏时是否旋转屏幕方向
	 * 
	 * @param b
	 *            是否旋转屏幕
	 */
	public void setTurnScreen(boolean b) {
		this.turnScreen = b;
	}

	/**
	 * 设置是否全屏
	 * 
	 * @param fullscreen
	 */
	public void setFullScreen(boolean fullscreen) {
		Log.i("GalnefenPlayerCallView", "setFullScreen fullScreen=" + fullscreen);
		// The layout is adapted first, so setMaxSize has already given the PlayerCallView its new
		// limits when it is told the mode.
		adapterScreen(fullscreen);
		mPlayerCallView.setFullScreen(fullscreen);
	}

	/**
	 * 返回是否全屏
	 */
	public boolean isFullScreen() {
		// Answers from the PlayerCallView, which only setFullScreen updates; the adaptation run at
		// construction does not touch it.
		return mPlayerCallView.isFullScreen();
	}

	/**
	 * 获取是否是直播
	 */
	public boolean isLive() {
		return mPlayerCallView.isLive();
	}

	public void onActivityPaused() {
		mPlayerCallView.onActivityPaused();
	}

	public boolean onActivityResume() {
		return mPlayerCallView.onActivityResume();
	}

	/**
	 * 设置视频的播放源
	 * 
	 * @param mediasourceid
	 */
	public void setDataSource(String mediasourceid) {
		mPlayerCallView.setDataSource(mediasourceid);
	}

	/**
	 * 直播:刷新视频
	 * 
	 */
	public void reloadVideo() {
		mPlayerCallView.reloadVideo();
	}

	/**
	 * 设置通话模块中本地视图
	 * 
	 * @param sfhver
	 *            本地视图
	 */
	public void setLocalSurfaceView(SurfaceView sfhver) {
		mPlayerCallView.setLocalSurfaceView(sfhver);
	}

	/**
	 * release the media player in any state
	 */
	public void release() {
		mPlayerCallView.release();
	}

	/**
	 * 开始回话
	 */
	public void start() {
		mPlayerCallView.start();
	}

	/**
	 * 暂停会话
	 */
	public boolean pause() {
		return mPlayerCallView.pause();
	}

	/**
	 * 获取总时间
	 */
	public int getDuration() {
		return mPlayerCallView.getDuration();
	}

	/**
	 * 获取当前时间
	 */
	public int getCurrentPosition() {
		return mPlayerCallView.getCurrentPosition();
	}

	/**
	 * 跳转会话
	 * 
	 * @param msec
	 */
	public boolean seekTo(long msec) {
		return mPlayerCallView.seekTo(msec);
	}

	public void setResumeSource(String videoSource, boolean bHandCall,
			int duration) {
		mPlayerCallView.setResumeSource(videoSource, bHandCall, duration);
	}

	/**
	 * 发起呼叫
	 */
	public int makeCall() {
		return mPlayerCallView.makeCall();
	}

	/**
	 * 接听呼叫
	 */
	public int answerCall() {
		return mPlayerCallView.answerCall();
	}

	/**
	 * 呼叫操作及接听操作的话的挂断方法
	 * 
	 */
	public int hangUpcall() {
		return mPlayerCallView.hangUpcall();
	}

	/**
	 * 静音开关
	 * 
	 * @param enable
	 */
	public int EnableMute(boolean enable) {
		return mPlayerCallView.EnableMute(enable);
	}

	/**
	 * 打开或关闭摄像头操作
	 */
	public void enableCamera() {
		mPlayerCallView.enableCamera();
	}

	/**
	 * 是否静音
	 */
	public boolean isMute() {
		return mPlayerCallView.isMute();
	}

	/**
	 * 切换摄像头
	 */
	public int switchCamera() {
		return mPlayerCallView.switchCamera();
	}

	/**
	 * 是否正在播放
	 */
	public boolean isPlaying() {
		return mPlayerCallView.isPlaying();
	}

	/**
	 * 获取当前会话状态
	 */
	public int getTargetState() {
		return mPlayerCallView.getTargetState();
	}

	private void adapterScreen(boolean fullscreen) {
		Log.i("GalnefenPlayerCallView", "adapterScreen fullscreen=" + fullscreen);
		// 屏幕方向
		adapterScreenOrientation(fullscreen);
		// 控件尺寸
		adapterScreenSize(fullscreen);
		// 特性
		adapterScreenAttributes(fullscreen);
	}

	private void adapterScreenOrientation(boolean fullscreen) {
		// With turnScreen false the orientation is left as it is; otherwise the cast requires the
		// context to be an Activity.
		if (turnScreen) {
			if (fullscreen) {
				((Activity) getContext())
						.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				((Activity) getContext())
						.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
	}

	private void adapterScreenSize(boolean fullscreen) {
		Log.i("GalnefenPlayerCallView", "adapterScreenSize fullscreen="
				+ fullscreen);
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		// Reads the display size as it is at the moment of the call, in pixels.
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		Log.i("GalnefenPlayerCallView", "手机屏幕的宽度：" + width + ", 手机屏幕的高度：" + height);

		int videoWidth = width;
		int videoHeight = height;
		// Full screen fills the parent and caps the video at the whole display size.
		if (fullscreen) {
			videoWidth = width;
			videoHeight = height;
			setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			mPlayerCallView.setMaxSize(videoWidth, videoHeight);
		} else {
			videoWidth = width;
			// Small screen keeps the full width with a 16:9 height, truncated by integer division:
			// a width of 1080 gives 1080 * 9 / 16 = 607.
			videoHeight = videoWidth * 9 / 16;
			setLayoutParams(new LayoutParams(videoWidth, videoHeight));
			mPlayerCallView.setMaxSize(videoWidth, videoHeight);
		}
	}

	private void adapterScreenAttributes(boolean fullscreen) {
		Activity activity = (Activity) getContext();
		WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
		if (fullscreen) {
			// Sets FLAG_FULLSCREEN on the window attributes and writes them back, then also lets
			// the window extend past the screen decor with FLAG_LAYOUT_NO_LIMITS.
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			activity.getWindow().setAttributes(attrs);
			activity.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			// Clears both flags again, so returning to small screen restores a normal window.
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			activity.getWindow().setAttributes(attrs);
			activity.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}
}

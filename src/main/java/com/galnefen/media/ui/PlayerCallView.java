/*
 * A SurfaceView that wraps an IPlayer, turns its playback and call events into two state fields
 * and reports them to an OnPlayerCallViewListener. Player callbacks and control methods post
 * messages through doCallBack to mHandler. Its handleMessage updates mCurrentState and
 * mTargetState and then calls the listener, and start, pause, seekTo and onActivityResume decide
 * what to do from those fields. Surface creation and destruction drive resume and pause, so a
 * player must be supplied with SetPlayer or init first, since most operations do nothing without
 * one. adapterSize fits the view to the video's aspect ratio inside a bounding box.
 */
package com.galnefen.media.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.galnefen.media.IPlayer;
import com.galnefen.media.X1Player;
import com.galnefen.media.XPlayer;
import com.vallaren.ben.LogUtil;

/**
 * 视频播放类
 */
public class PlayerCallView extends SurfaceView implements XPlayer.OnPreparedListener, XPlayer.OnCompletionListener, XPlayer.OnStopCompleteListener, XPlayer.OnPlayingUpdateListener, XPlayer.OnErrorListener, XPlayer.OnBufferingUpdateListener,
		XPlayer.OnLoadingListener, XPlayer.OnSeekCompleteListener, IPlayer.OnCallListener, SurfaceHolder.Callback,	XPlayer.OnMediaFormatListener {

	/**
	 * Holds the source being played; setDataSource fills only url, so title and backgroud reach
	 * onReset as null.
	 */
	private class iPlayerBean{

		public String url;
		public String title;
		public String backgroud;

	}
	/**
	 * Set by setX1VideoBean and read by openiPlayer and the reset message, which dereferences it.
	 */
	private iPlayerBean mBean;

	private OnPlayerCallViewListener mPlayerCallViewListenter;

	public static final int STATE_IDLE = 0; // 空闲状态
	public static final int STATE_RESET = 1; // 重置状态
	private static final int STATE_PREPARING = 2; // 准备状态
	private static final int STATE_PLAYING = 3; // 播放状态
	private static final int STATE_PAUSED = 4; // 暂停状态
	private static final int STATE_COMPLETED = 5; // 完成状态
	private static final int STATE_ERROR = -1; // 错误状态
	/**
	 * mCurrentState follows what the player is doing and mTargetState is what to restore. Both
	 * change mostly in handleMessage; pause, release and openiPlayer also write them directly.
	 */
	private int mCurrentState = STATE_IDLE;
	private int mTargetState = STATE_IDLE;

	private static final boolean DEBUG = false;
	private static final String TAG = "<ZNJ>";
	private static final String		PREFIX			= "++PlayerCallView++,,,,,,,,,,,,,,";

	/**
	 * Bounding box for adapterSize; a zero width makes adapterSize derive the box from the screen
	 * width at 16:9.
	 */
	private int maxWidth = 0;
	private int maxHeight = 0;
	/**
	 * Filled when onLoading reports flag 1; zero means unknown, and adapterSize then falls back to
	 * the box size.
	 */
	private int mVideoWidth = 0;
	private int mVideoHeight = 0;

	private boolean mIsFullScreen = false;
	/**
	 * True between surfaceDestroyed and surfaceCreated; while set, onActivityResume refuses to
	 * touch the player.
	 */
	private boolean surfaceIsDestroyed = false;
	private boolean startFlag = false;
	
	private IPlayer miPlayer = null;

	private boolean isResume = false;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public PlayerCallView(Context context) {
		super(context);
		createView();
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param attrs
	 */
	public PlayerCallView(Context context, AttributeSet attrs) {
		super(context, attrs);
		createView();
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public PlayerCallView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		createView();
	}
	
	/**
	 * Registers this view for player events; unlike init it neither calls the player's init nor
	 * registers the media-format listener.
	 */
	public void SetPlayer(IPlayer player) {
		miPlayer = player;
		if (miPlayer != null) {
			miPlayer.setOnLoadListener(this);
			miPlayer.setOnPreparedListener(this);
			miPlayer.setOnPlayingUpdateListener(this);
			miPlayer.setOnCompletionListener(this);
			miPlayer.setOnBufferingUpdateListener(this);
			miPlayer.setOnErrorListener(this);
			miPlayer.setOnSeekCompleteListener(this);
			miPlayer.setOnStopCompleteListener(this);
			miPlayer.setOnCallListener(this);
		}
	}

	/**
	 * Does nothing until SetPlayer has supplied a player; otherwise initializes it and registers
	 * every listener, including onMediaFormat.
	 */
	public void init() {
		if (miPlayer != null) {
			miPlayer.init();
			miPlayer.setOnLoadListener(this);
			miPlayer.setOnPreparedListener(this);
			miPlayer.setOnPlayingUpdateListener(this);
			miPlayer.setOnCompletionListener(this);
			miPlayer.setOnBufferingUpdateListener(this);
			miPlayer.setOnErrorListener(this);
			miPlayer.setOnSeekCompleteListener(this);
			miPlayer.setOnStopCompleteListener(this);
			miPlayer.setOnCallListener(this);
			miPlayer.setOnMediaFormatListener(this);
		}
	}

	/**
	 * 设置播放器回调
	 * 
	 * @param listener
	 */
	public void SetOnPlayerViewListener(OnPlayerCallViewListener listener) {
		this.mPlayerCallViewListenter = listener;
	}

	/**
	 * 创建
	 */
	private void createView() {
		// Surface callbacks are what trigger onActivityResume and onActivityPaused.
		getHolder().addCallback(this);
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
		mCurrentState = STATE_IDLE;
		mTargetState = STATE_IDLE;
	}

	/**
	 * FullScreen 是否全屏
	 * 
	 * @param FullScreen
	 */
	public void setFullScreen(boolean FullScreen) {
		this.mIsFullScreen = FullScreen;
	}

	public boolean isFullScreen() {
		return this.mIsFullScreen;
	}

	
	public void setMaxSize(int width, int height){
		Log.i("PlayerCallView", "setMaxSize width="+width+" height="+height);
		this.maxWidth = width;
		this.maxHeight = height;
		adapterSize();
	}

	/**
	 * Uses the full box width first, then shrinks to the box height if the result is too tall.
	 * Example: width 1080 gives a box of 1080x607 (9720/16 truncated); a 640x480 video gives
	 * 1080*480/640 = 810 > 607, so the size becomes 809x607.
	 */
	public void adapterSize(){
		if(maxWidth ==0){
			maxWidth = getWX();
			maxHeight = (maxWidth*9/16);
		}
		int newh =0;
		int neww = 0;
		// With no known video size the box height is used as is.
		if(mVideoWidth == 0){
			newh = maxHeight;
		}else{
			newh = (maxWidth*mVideoHeight/mVideoWidth);
		}
		neww = maxWidth;
		if(newh > maxHeight){
			newh = maxHeight;
			if(mVideoHeight == 0){
				neww = maxWidth;
			}else{
				neww = maxHeight*mVideoWidth/mVideoHeight;
			}
		}
		setSize(neww,newh);
	}

	/**
	 * Expects the view to already have layout params. setFixedSize makes the surface buffer match
	 * the new view size.
	 */
	private void setSize(int width, int height){
		Log.i("PlayerCallView", "setSize width="+width+" height="+height);
		ViewGroup.LayoutParams lp = this.getLayoutParams();
		lp.width = width;
		lp.height = height;
		this.setLayoutParams(lp);

		getHolder().setFixedSize( width, height );
	}

	/**
	 * Casts the context, so it only works when the view was created with an Activity.
	 */
	private int getWX(){
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		return displayMetrics.widthPixels;
	}
	/**
	 * 判断是否是直播
	 */
	public boolean isLive(){
		if(miPlayer != null){
			return miPlayer.isLive();
		}
		return false;
	}

	/**
	 * 根据是否直播，调用播放器不同方法： 直播调用stop，录像调用pause
	 */
	private void pauseByVideoType(){
		if(isLive()){
			iPlayerStop();
		}else{
			iPlayerPause();
		}
	}

	/**
	 * 根据是否直播，调用播放器不同方法： 直播调用restart，录像调用resume
	 */
	private void startByVideoType(){
		if(isLive()){
			iPlayerRestart();
		}else{
			iPlayerResume();
		}
	}
	/**
	 * 当activity暂停的时候，停止视频
	 */
	public void onActivityPaused() {
		pauseByVideoType();
	}

	/**
	 * 当activity开始的时候，继续播放视频
	 */
	public boolean onActivityResume() {
		// Returns false without touching the player when the surface is gone, no player is set, or
		// a call is in progress.
		if (surfaceIsDestroyed) {
			return false;
		}
		if(miPlayer == null){
			return false;
		}
		
		// 2：视频通话中
		if (2 == miPlayer.GetPlayerCallState()) {
			LogUtil.d("视频通话中，不做处理");
			return false;
		} else {
			// The display is set again because the surface may have been recreated since playback
			// began.
			miPlayer.setDisplay(getHolder());
			if(STATE_PLAYING == mTargetState){
				startByVideoType();
				doCallBack(MSG_ON_START, -1,-1,0);
			}else{
				doCallBack(MSG_ON_PAUSED, -1,-1,0);
			}
			setFullScreen(mIsFullScreen);// 恢复全屏标志
		}
		return true;
	}

	/**
	 * 设置播放地址
	 * 
	 * @param mediasource 视频播放地址
	 */
	public void setDataSource(String mediasource) {
		// An empty url is ignored by setX1VideoBean, leaving the current source and state
		// unchanged.
		iPlayerBean bean = new iPlayerBean();
		bean.url = mediasource;
		setX1VideoBean(bean);
	}

	/**
	 * 重新加载视频：直播重新开始，录像从头播放
	 */
	public void reloadVideo() {
		if (miPlayer != null) {
			if (miPlayer.isLive()) {
				iPlayerRestart();
			}else{
				iPlayerSeekTo(0);
			}
		}
	}

		/**
		 * 设置视频播放bean对象
		 */
	private void setX1VideoBean(iPlayerBean bean) {
		if (bean == null || TextUtils.isEmpty(bean.url)) {
			return;
		}
		mBean = bean;
		// When called on the handler's thread, the reset message runs after restartVideo, so
		// mTargetState becomes STATE_RESET while mCurrentState is already STATE_PREPARING.
		doCallBack(MSG_ON_RESET, -1,-1,0);
		restartVideo();
	}

	/**
	 * 设置恢复播放的地址，直播重新开始，录像跳到指定位置
	 * @param dataSource
	 * @param live
	 * @param resumePosition
	 */
	public void setResumeSource(String dataSource,boolean live,int resumePosition) {
		// Unlike setDataSource this keeps mBean, posts no reset and skips prepareAsync; it relies
		// on restart for live sources and on seekTo otherwise.
		if (miPlayer != null) {
			miPlayer.setDataSource(dataSource);
			miPlayer.setDisplay(getHolder());
			if (live) {
				iPlayerRestart();
			} else {
				iPlayerSeekTo(resumePosition);
			}
		}
	}

	/**
	 * 小窗设置本地视频视图
	 */
	public void setLocalSurfaceView(SurfaceView surfaceview) {
		if (miPlayer != null && surfaceview != null) {
			miPlayer.SetVideoSurface(surfaceview,this);
		}
	}

	/**
	 * 重启视频
	 */
	private void restartVideo() {
		// Stops current playback, then opens mBean's source again; start also uses this after
		// completion.
		LogUtil.start("");
		iPlayerStop();
		openiPlayer();
		LogUtil.end("");
	}

	/**
	 * 打开视频
	 */
	private void openiPlayer() {
		LogUtil.start("");
		
		String path = (mBean == null) ? "" : mBean.url;

		// Without a path nothing is opened and the state stays as it was.
		if (TextUtils.isEmpty(path) || getHolder() == null) {
			return;
		}

		// 请求系统停止音乐
		Intent i = new Intent("com.android.music.musicservicecommand");
		i.putExtra("command", "pause");
		getContext().sendBroadcast(i);

		miPlayer.setDataSource(path);
		miPlayer.setDisplay(getHolder());
		miPlayer.prepareAsync();

		// Set directly rather than through the handler, so seekTo is refused until onPrepared
		// posts the start message.
		mCurrentState = STATE_PREPARING;
		requestLayout();
		invalidate();

		LogUtil.end("");
	}

		/**
		 * 释放播放器
		 */
	public void release() {
		// Stops and releases the player and clears both states; the released callback is posted
		// even when no player is set.
		if (miPlayer != null) {
			iPlayerStop();
			mCurrentState = STATE_IDLE;
			mTargetState = STATE_IDLE;
			iPlayerRelease();
		}
		doCallBack(MSG_ON_RELEASED, -1,-1,0);
	}

	/**
	 * 开始播放视频
	 */
	public void start() {

		// Acts only on the target state; idle, reset, preparing or playing do nothing, and an
		// error is reported again with the general error code.
		switch (mTargetState) {
			case STATE_ERROR:
				doCallBack(MSG_ON_ERROR, X1Player.ERROR_GENERAL,X1Player.ERROR_GENERAL,0);
				break;
			// 暂停状态，调用继续
			case STATE_PAUSED:
				startByVideoType();
				doCallBack(MSG_ON_START, -1,-1,0);
				break;
			// 视频播放完成
			case STATE_COMPLETED:
				restartVideo();
				break;
			default:
				break;
		}
	}

	/**
	 * 暂停播放视频
	 */
	public boolean pause() {
		// The target is recorded even when nothing is playing, so a later start treats the view as
		// paused and calls resume.
		mTargetState = STATE_PAUSED;
		if (isPlaying()) {
			pauseByVideoType();
			doCallBack(MSG_ON_PAUSED, -1,-1,0);
			return true;
		}
		return false;
	}

	/**
	 * 获取视频总时间
	 * 
	 * @return 视频总时间
	 */
	public int getDuration() {
		return miPlayer != null ? miPlayer.getDuration() : 0;
	}

	/**
	 * 获取视频当前播放的位置
	 *
	 * @return 视频当前播放的位置点
	 */
	public int getCurrentPosition() {
		return miPlayer != null ? miPlayer.getCurrentPosition() : 0;
	}

	/**
	 * 是否正在播放视频
	 * 
	 * @return 是否正在播放视频
	 */
	public boolean isPlaying() {
		// Reflects handler-updated state, so it changes only once the posted message has been
		// handled.
		return STATE_PLAYING == mCurrentState;
	}

	/**
	 * 获取播放状态
	 * 
	 */
	public int getTargetState() {
		return mTargetState;
	}

	/**
	 * 移动进度条
	 * 
	 * @param msec
	 *            目标位置（毫秒）
	 */
	public boolean seekTo(long msec) {
		boolean isdo = false;
		// 加载完成后，再响应此操作
		if (isInPlaybackState()) {
			iPlayerSeekTo(msec);
			isdo = true;
		}
		LogUtil.d("isdo="+isdo);
		return isdo;
	}

	@Override
	public void onPrepared(X1Player mp) {
		// Records the starting position and begins playback; the posted start message then marks
		// the view as playing.
		startPostion = mp.getCurrentPosition();
		iPlayerStart();
		doCallBack(MSG_ON_START, -1,-1,0);
	}
	
	@Override
	public void onCompletion(X1Player mp) {
		// Once the error message has been handled, a later completion is dropped so the listener
		// sees only the error.
		if(mTargetState==STATE_ERROR){
			LogUtil.d("已收到错误消息，不在处理完成事件");
			return;
		}
		doCallBack(MSG_ON_COMPLETION, -1,-1,0);
	}
	
	@Override
	public boolean onError(X1Player mp, int what, int extra) {
		LogUtil.d("what="+what+"|extra="+extra);
		Log.i("PlayerCallView", "onError"+what);
		doCallBack(MSG_ON_ERROR, what,extra,0);
		return true;
	}
	
	@Override
	public void onBufferingUpdate(X1Player mp, int percent) {
		doCallBack(MSG_ON_BUFFERINGUPDATE, percent,-1,0);
	}

	@Override
	public void onLoading(int loadingflag) {
		// Flag 1 captures the video size for adapterSize; other flags are only forwarded to the
		// listener.
		if(1 == loadingflag){
			mVideoWidth = miPlayer.getVideoWidth();
			mVideoHeight=  miPlayer.getVideoHeight();

		}
		doCallBack(MSG_ON_LOADING, loadingflag,-1,0);
	}
	
	/**
	 * Position at prepare, replaced once by the first playing update and zeroed by each reset
	 * message.
	 */
	private int		startPostion			= 0;
	private boolean	hasCollectStart			= false;
	
	@Override
	public void onPlayingUpdate(X1Player mp, int currentPos) {
		doCallBack(MSG_ON_PLAYINGUPDATE, -1,-1,0);
	}
	
	@Override
	public void onSeekComplete(X1Player mp) {
		// A finished seek is reported as buffering at 100 percent.
		doCallBack(MSG_ON_BUFFERINGUPDATE, 100,-1,0);
	}
	
	@Override
	public void onStopCompleteListener(X1Player mp) {
		LogUtil.start();
		// Stop completion is reported as a release, the same callback release() posts.
		doCallBack(MSG_ON_RELEASED, -1,-1,0);
		LogUtil.end();
	}

	public int getStartPostion() {
		return startPostion;
	}
	/**
	 * Message codes 2001 through 2010, one per event type, used as msg.what.
	 */
	private final int	MSG_ON_RESET			= 2001;
	private final int	MSG_ON_COMPLETION		= MSG_ON_RESET + 1;
	private final int	MSG_ON_ERROR			= MSG_ON_RESET + 2;
	private final int	MSG_ON_START			= MSG_ON_RESET + 3;
	private final int	MSG_ON_PAUSED			= MSG_ON_RESET + 4;
	private final int	MSG_ON_RELEASED			= MSG_ON_RESET + 5;
	private final int	MSG_ON_BUFFERINGUPDATE	= MSG_ON_RESET + 6;
	private final int	MSG_ON_PLAYINGUPDATE	= MSG_ON_RESET + 7;
	private final int	MSG_ON_LOADING			= MSG_ON_RESET + 8;
	private final int	MSG_ON_FULL				= MSG_ON_RESET + 9;
	private static final String MSG_VALUE_INT0 = "msg_value0";
	private static final String MSG_VALUE_INT1 = "msg_value1";

	/**
	 * Created with the default constructor, so it runs on the looper of the thread that built the
	 * view; all listener playback callbacks and state changes happen there in posting order.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case MSG_ON_RESET:
					// Reads mBean, which setX1VideoBean sets before posting this message.
					mTargetState = STATE_RESET;

					if (mPlayerCallViewListenter != null) {
						mPlayerCallViewListenter.onReset(PlayerCallView.this,
								mBean.url,
								mBean.title,
								mBean.backgroud);
					}
					startPostion = 0;
					break;
				case MSG_ON_COMPLETION:
					mCurrentState = STATE_COMPLETED;
					mTargetState = mCurrentState;
					if (mPlayerCallViewListenter != null) {
						mPlayerCallViewListenter.onCompletion(PlayerCallView.this);
					}
					break;
				case MSG_ON_ERROR:
					mCurrentState = STATE_ERROR;
					mTargetState = mCurrentState;
					if (mPlayerCallViewListenter != null) {
						mPlayerCallViewListenter.onError(PlayerCallView.this,
								msg.getData().getInt(MSG_VALUE_INT0), msg.getData().getInt(MSG_VALUE_INT1));
					}
					break;
				case MSG_ON_START:
					mCurrentState = STATE_PLAYING;
					mTargetState = mCurrentState;
					if (mPlayerCallViewListenter != null) {
						mPlayerCallViewListenter.onStart(PlayerCallView.this);
					}
					break;
				case MSG_ON_PAUSED:
					// Only the current state changes; the target stays whatever pause or start
					// last set.
					mCurrentState = STATE_PAUSED;
					if (mPlayerCallViewListenter != null) {
						mPlayerCallViewListenter.onPaused(PlayerCallView.this);
					}
					break;
				case MSG_ON_RELEASED:
					if (mPlayerCallViewListenter != null) {
						mPlayerCallViewListenter.onReleased(PlayerCallView.this);
					}
					break;
				case MSG_ON_BUFFERINGUPDATE:
					if (mPlayerCallViewListenter != null) {
						mPlayerCallViewListenter.onBufferingUpdate(PlayerCallView.this,msg.getData().getInt(MSG_VALUE_INT0));
					}
					break;
				case MSG_ON_PLAYINGUPDATE:
					// The first playing update overwrites the position recorded in onPrepared, and
					// only once for the life of the view.
					if (!hasCollectStart) {
						startPostion = getCurrentPosition();
						hasCollectStart = true;
					}
					if (mPlayerCallViewListenter != null) {
						mPlayerCallViewListenter.onUpdateProgress(PlayerCallView.this,
								getCurrentPosition());
					}
					break;
				case MSG_ON_LOADING:
					if (mPlayerCallViewListenter != null) {
						mPlayerCallViewListenter.onLoading(PlayerCallView.this, getDuration(), isLive(),msg.getData().getInt(MSG_VALUE_INT0));
					}
					break;
				case MSG_ON_FULL:
					if (mPlayerCallViewListenter != null) {
						mPlayerCallViewListenter.onFullScreen(mIsFullScreen);
					}
					break;
				default:

					break;
			}
		}
	};
	/**
	 * 通过主线程Handler发送回调
	 * 
	 * @param what 事件类型
	 * @param value0 参数1
	 * @param value1 参数2
	 * @param delaytime 延迟时间（毫秒）
	 */
	private void doCallBack(int what, int value0,int value1,int delaytime) {
		// Pending messages of the same type are dropped first, so only the latest one is
		// delivered; two buffering updates queued before the handler runs yield only the second
		// percent. Every caller passes a zero delay.
		mHandler.removeMessages(what);
		Message msg = new Message();
		msg.what = what;
		Bundle data = new Bundle();
		data.putInt(MSG_VALUE_INT0, value0);
		data.putInt(MSG_VALUE_INT1, value1);
		msg.setData(data);
		mHandler.sendMessageDelayed(msg, delaytime);
	}

	/**
	 * 播放状态
	 * 
	 */
	private boolean isInPlaybackState() {
		// Playback state means a player exists and the view is past preparing and not in error.
		boolean ret = (miPlayer != null && mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE && mCurrentState != STATE_PREPARING);
		LogUtil.d(ret + "");
		return ret;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Clearing the flag first lets onActivityResume reattach the new surface.
		surfaceIsDestroyed = false;

		onActivityResume();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Set before pausing so any resume during destruction is refused.
		surfaceIsDestroyed = true;
		onActivityPaused();
	}

	private void iPlayerStart(){
		if (miPlayer!=null) {
			miPlayer.start();
		}
	}

	private void iPlayerPause(){
		if (miPlayer!=null) {
			miPlayer.pause();
		}
	}

	private void iPlayerStop(){
		if (miPlayer!=null) {
			miPlayer.stop();
		}
	}
	
	private void iPlayerResume(){
		if (miPlayer!=null) {
			LogUtil.start("");
			miPlayer.resume();
			LogUtil.end("");
		}
	}
	
	private void iPlayerSeekTo(long msec){
		if (miPlayer!=null) {
			LogUtil.start("msec:"+msec);
			miPlayer.seekTo(msec);
			LogUtil.end("msec:"+msec);
		}
	}

	private void iPlayerRestart(){
		if (miPlayer!=null) {
			miPlayer.restart();
		}
	}

	private void iPlayerRelease(){
		if (miPlayer!=null) {
			miPlayer.release();
		}
	}

	private void iPlayerSetVolume(int value){
		if (miPlayer!=null) {
			LogUtil.start("");
			miPlayer.setVolume(value);
			LogUtil.end("");
		}
	}

	// 判断网络是否正常状态
	private boolean isNetworkConnected(Context context) {
		// False when the context is null or there is no active network.
		boolean isConnect = false;
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				isConnect = mNetworkInfo.isConnected();
			}
		}
		return isConnect;
	}

	/**
	 * 
	 * 开始VOIP通话，一方调用
	 * 
	 * @return 结果码，播放器未设置时为-99
	 */
	public int makeCall(){
		LogUtil.start();
		// -99 marks that no player was set; otherwise the player's own result code is returned.
		int code = -99;
		if (miPlayer!=null) {
			code = miPlayer.makeCall();
		}
		LogUtil.end("code="+code);
		return code;
	}

	/**
	 * 接听通话
	 * @return code
	 */
	public int answerCall(){
		LogUtil.start();
		int code = -99;
		if (miPlayer!=null) {
			code = miPlayer.answerCall(2);
		}
		LogUtil.end("code="+code);
		return code;
	}

	/**
	 * 挂断通话
	 * @return code
	 */
	public int hangUpcall(){
		LogUtil.start();
		int code = -99;
		if (miPlayer!=null) {
			code = miPlayer.hangupCall(0);
		}
		LogUtil.end("code="+code);
		return code;
	}

	/**
	 * 控制静音
	 * @return 结果码，播放器未设置时为-99
	 */
	public int EnableMute(boolean enabled){
		LogUtil.start(""+enabled);
		int code = -99;
		if (miPlayer!=null) {
			code = miPlayer.enableMute(enabled);
		}
		LogUtil.end("code="+code);
		return code;
	}

	/**
	 * 摄像头
	 */
	public void enableCamera(){
		// Always passes true; there is no way to disable the camera from this view.
		if (miPlayer!=null) {
			miPlayer.enableCamera(true);
		}
	}

	/**
	 * @return 是否在静音状态，true：静音
	 */
	public boolean isMute(){
		return miPlayer == null?false:miPlayer.isMute();
	}

	/**
	 * 切换前置和后置摄像头
	 * @return
	 */
	public int switchCamera(){
		LogUtil.start();
		int code = -99;
		if (miPlayer!=null) {
			code = miPlayer.switchCamera();
		}
		LogUtil.end("code="+code);
		return code;
	}


	@Override
	public void OnConnect(int mediaFormat, String Sid) {
		// Call events go straight to the listener on whichever thread the player calls them,
		// bypassing the handler and the state fields.
		if (mPlayerCallViewListenter!=null) {
			mPlayerCallViewListenter.OnConnect(this,mediaFormat,Sid);
		}
	}

	@Override
	public void OnDisconnect(int nReason, String Sid) {
		if (mPlayerCallViewListenter!=null) {
			mPlayerCallViewListenter.OnDisconnect(this,nReason,Sid);
		}
	}

	@Override
	public void OnNewcall(String szCallerNum, String szCallerNickname, String Sid, int CallType, String szExtendSignalInfo) {
		if (mPlayerCallViewListenter!=null) {
			mPlayerCallViewListenter.OnNewcall(this,szCallerNum,szCallerNickname,Sid,CallType,szExtendSignalInfo);
		}
	}

	@Override
	public void OnNewOnlineNotify(String sender, String msg) {
		if (mPlayerCallViewListenter!=null) {
			mPlayerCallViewListenter.OnNewOnlineNotify(this,sender,msg);
		}
	}

	@Override
	public void onMediaFormat(int width, int height) {
		// The reported size is only logged; mVideoWidth and mVideoHeight are set in onLoading
		// instead.
		Log.i("PlayerCallView", "onMediaFormat videowidth="+width+" videoheight="+height);
	}
}

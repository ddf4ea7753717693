package io.vov.vitamio.widget;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import io.vov.vitamio.MediaPlayer;

/**
 * Vitamio 视频视图 VideoView 的替身：一块黑色的普通 View，不解码不出声。
 * setVideoURI 记下地址并开始“准备”；随后（主线程）像真播放器遇到无法解码的地址一样
 * 回调 OnErrorListener.onError(mp, MEDIA_ERROR_UNKNOWN, 0)，监听器没有处理（答 false 或未设置）时
 * 再回调 OnCompletionListener.onCompletion。从不进入播放状态，isPlaying 为 false；
 * OnPrepared/OnInfo/OnBufferingUpdate 监听器记下但不会被回调。
 */
public class VideoView extends View {

	private static final int STATE_ERROR = -1;
	private static final int STATE_IDLE = 0;
	private static final int STATE_PREPARING = 1;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Uri mUri;
	private int mCurrentState = STATE_IDLE;
	private MediaPlayer mMediaPlayer;
	private MediaController mMediaController;
	private int mVideoLayout;
	private float mAspectRatio;

	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private MediaPlayer.OnCompletionListener mOnCompletionListener;
	private MediaPlayer.OnErrorListener mOnErrorListener;
	private MediaPlayer.OnInfoListener mOnInfoListener;
	private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;

	private final Runnable mPrepareFailed = new Runnable() {
		@Override
		public void run() {
			if (mCurrentState != STATE_PREPARING) {
				return;
			}
			mCurrentState = STATE_ERROR;
			MediaPlayer mp = mMediaPlayer;
			if (mOnErrorListener != null
					&& mOnErrorListener.onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)) {
				return;
			}
			if (mOnCompletionListener != null) {
				mOnCompletionListener.onCompletion(mp);
			}
		}
	};

	public VideoView(Context context) {
		super(context);
		init();
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setBackgroundColor(Color.BLACK);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	/**
	 * 设置播放地址并开始准备
	 * @param uri 视频或直播流地址
	 * @param vod 调用方的播放方式标记（录播视频为 true，直播为 false），替身不区分
	 */
	public void setVideoURI(Uri uri, boolean vod) {
		mUri = uri;
		openVideo();
	}

	/** 最近一次设置的播放地址（测试查看用） */
	public Uri getVideoURI() {
		return mUri;
	}

	private void openVideo() {
		release();
		if (mUri == null) {
			return;
		}
		mMediaPlayer = new MediaPlayer(getContext());
		mCurrentState = STATE_PREPARING;
		mHandler.post(mPrepareFailed);
	}

	private void release() {
		mHandler.removeCallbacks(mPrepareFailed);
		mMediaPlayer = null;
		mCurrentState = STATE_IDLE;
	}

	public void setMediaController(MediaController controller) {
		// Only stored here; Vitamio attaches the controller to the view and shows it.
		mMediaController = controller;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		mOnErrorListener = l;
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
		mOnInfoListener = l;
	}

	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
		mOnBufferingUpdateListener = l;
	}

	/** 只在准备好后才会开始播放；替身永远准备不好 */
	public void start() {
	}

	/**
	 * Does nothing here, while Vitamio pauses the playing video.
	 */
	public void pause() {
	}

	public void resume() {
	}

	public void stopPlayback() {
		release();
	}

	public boolean isPlaying() {
		return false;
	}

	public long getCurrentPosition() {
		// Fixed at 0 here; Vitamio returns the current playback position.
		return 0;
	}

	/**
	 * Ignores msec; Vitamio seeks the stream to that position.
	 */
	public void seekTo(long msec) {
	}

	/**
	 * @param layout 画面缩放方式（0 原始、1 缩放、2 拉伸、3 裁剪）
	 * @param aspectRatio 画面宽高比，0 为按视频本身
	 */
	public void setVideoLayout(int layout, float aspectRatio) {
		// Never read, so the view keeps its size; Vitamio resizes the video surface to match.
		mVideoLayout = layout;
		mAspectRatio = aspectRatio;
		requestLayout();
	}
}

package io.vov.vitamio;

import android.content.Context;

/**
 * Vitamio 播放器 MediaPlayer 的替身：只有回调接口、常量和调用方用到的设置。
 * 替身不解码：VideoView 打开地址后按“无法解码”回调出错（见 widget.VideoView）。
 */
public class MediaPlayer {

	public static final int MEDIA_ERROR_UNKNOWN = 1;
	public static final int MEDIA_INFO_BUFFERING_START = 701;
	public static final int MEDIA_INFO_BUFFERING_END = 702;

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	public interface OnErrorListener {
		boolean onError(MediaPlayer mp, int what, int extra);
	}

	public interface OnInfoListener {
		boolean onInfo(MediaPlayer mp, int what, int extra);
	}

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(MediaPlayer mp, int percent);
	}

	private final Context mContext;
	private float playbackSpeed = 1.0f;

	public MediaPlayer(Context ctx) {
		mContext = ctx;
	}

	/** 播放速度，1.0 为原速 */
	public void setPlaybackSpeed(float speed) {
		// Only stores a positive speed, which nothing reads; Vitamio's player changes the playback
		// rate.
		if (speed > 0) {
			playbackSpeed = speed;
		}
	}
}

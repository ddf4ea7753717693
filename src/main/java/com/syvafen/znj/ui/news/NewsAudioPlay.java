/*
 * Streams audio from a URL through one MediaPlayer and keeps a SeekBar and a play/pause ImageView
 * in step with it. pauseOrPlayer is the main entry: while isFirst is true it calls playUrl, which
 * resets the player and prepares asynchronously, and onPrepared then starts playback; after that,
 * presses toggle between pause and start. A Timer started in the constructor ticks once a second
 * on its own thread and posts to handleProgress, which moves the SeekBar. setAudioUrl must be
 * called before the first press, and stop ends both the timer and the player. Errors reset
 * isFirst, so the next press loads the URL again.
 */
package com.syvafen.znj.ui.news;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.syvafen.znj.R;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;

import java.util.Timer;
import java.util.TimerTask;

public class NewsAudioPlay implements OnBufferingUpdateListener,OnCompletionListener,OnPreparedListener,OnErrorListener{

	public MediaPlayer mediaPlayer;       //媒体播放器  null
	private SeekBar skbProgress;        //SeekBar进度条对象
	private ImageView play_iv;
	private Timer mTimer = new Timer();   //定时器
	private Context context;			//全局的上下文
	private String audioUrl;			//播放路径
	private Handler mHandler;
	private boolean isPrepare = false;  //是否未准备就绪
	/**
	 * True while the next press must load the source through playUrl; set false once loading
	 * starts and set true again by onError.
	 */
	private boolean isFirst = true;	//是否是第一次操作
	/**
	 * Set by pause and stop; onError reads it to skip the error toast once, then clears it.
	 */
	private boolean isPause = false;	//暂停
	
	/**
	 * 
	 * @param mContext 应用程序全局信息接口
	 * @param skbProgress 播放进度条
	 * @param play_iv 播放、暂停按钮
	 * @param mHandler 通信对象
	 */
	public NewsAudioPlay(Context mContext, SeekBar skbProgress, ImageView play_iv, Handler mHandler) {
		this.context = mContext;
		this.skbProgress = skbProgress;
		this.play_iv = play_iv;
		this.mHandler = mHandler;
		try {
			mediaPlayer = new MediaPlayer();           //初始化
			//采用音乐的线程进行播放
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			//设置在加载流媒体的过程监听器
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnErrorListener(this);
		} catch (Exception e) {
			Log.e("mediaPlayer", "error", e);
		}
		//设置每隔1S刷新音频播放滚动条
		mTimer.schedule(mTimerTask, 0, 1000);
	}
	
	/**
	 * 设置播放url
	 * @param audioUrl
	 */
	public void setAudioUrl(String audioUrl){
		this.audioUrl = audioUrl;
	}
	
	/**
	 * 播放音频
	 * 
	 */
	public void play() {
		// Only valid once playUrl has prepared the player; pauseOrPlayer calls this only after
		// isFirst has become false.
		mediaPlayer.start();
	}

	/**
	 * 是否正在播放
	 * @return 是否正在播放
	 */
	public boolean isPlaying(){
		return mediaPlayer.isPlaying();
	}
	
	/**
	 * 播放音频网络文件
	 */
	public void playUrl() {
        if (StringUtil.isEmpty(audioUrl)) {
            Toast.makeText(context, "没有播放资源", Toast.LENGTH_SHORT).show();
        } else {
            try {
                ProgressUtil.showProgressDialog(context, "加载中。。。", false);
                // reset returns the player to the idle state so setDataSource can be called again
                // after earlier playback or an error.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(audioUrl);
                // prepareAsync returns at once; onPrepared later starts playback and dismisses the
                // loading dialog.
                mediaPlayer.prepareAsync();
                isFirst = false;
            } catch (Exception e) {
                e.printStackTrace();
                ProgressUtil.dismissProgressDialog();
                Toast.makeText(context, "播放资源出错", Toast.LENGTH_SHORT).show();
            }
        }
    }
	
	/**
	 * 播放或暂停，并切换按钮图标
	 */
	public void pauseOrPlayer() {
		// The icon shows what the next press will do: the play icon while paused, the pause icon
		// while playing or loading.
		if (isPlaying()) {
			pause();
			play_iv.setImageResource(R.drawable.news_audio_play_icon);
		} else {
			if (true == isFirst) {
				playUrl();
			} else {
				play();
			}
			play_iv.setImageResource(R.drawable.news_audio_pause_icon);
		}
	}
	
	
	/**
	 * 暂停播放
	 */
	public void pause() {
		// The loaded source is kept, so the next press resumes through play instead of reloading.
		isFirst = false;
		isPause = true;
		mediaPlayer.pause();
	}
	/**
	 * 停止
	 */
	public void stop(){
		isPause = true;
		mTimer.cancel();
		// After this, mediaPlayer is null. Only the timer task and the progress handler check for
		// that, so the other methods must not be called after stop().
		synchronized (this) {
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
	}
	/**
	 * 准备完成监听器
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
		ProgressUtil.dismissProgressDialog();
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
	}
	
	/**
	 * 媒体缓冲更新监听器
	 */
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		//设置seekbar的第二缓冲条
		skbProgress.setSecondaryProgress(percent);
	}

	/**
	 * 定时器类，定时刷新播放seek bar
	 */
	TimerTask mTimerTask = new TimerTask() {
		@Override
		public void run() {
			synchronized (NewsAudioPlay.this) {
			if (mediaPlayer == null) return;
			// Ticks are skipped while the user holds the SeekBar, so the thumb is not moved under
			// the finger; the message passes the UI update to handleProgress's thread.
			if (mediaPlayer.isPlaying() && skbProgress.isPressed() == false) {
				handleProgress.sendEmptyMessage(0);
			}
			}
		}
	};

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// The error's what code is forwarded as the message what to the handler supplied in the
		// constructor.
		mHandler.sendEmptyMessage(what);
		ProgressUtil.dismissProgressDialog();
		isFirst = true;
		// After pause or stop, one error passes without a toast and the flag is cleared; otherwise
		// the user sees the failure.
		if(false == isPause){
			Toast.makeText(context, "播放资源出错", Toast.LENGTH_SHORT).show();
		}else{
			isPause = false;
		}
		// Returning false tells MediaPlayer the error was not handled, so it goes on to call its
		// completion listener.
		return false;
	}
	
	/**
	 * 设置播放的进度
	 */
	Handler handleProgress = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The player may already have been released by stop before this message was delivered.
			if (mediaPlayer == null) return;
			int position = mediaPlayer.getCurrentPosition();   //获取媒体的播放位置
			int duration = mediaPlayer.getDuration();           //获取媒体的播放时间
			
			// Guards against a duration of zero or less, e.g. before the stream length is known,
			// which would break the division.
			if (duration > 0) {
				//计算进度（获取进度条最大刻度*当前音乐播放位置/当前音乐时长）
				long pos = skbProgress.getMax() * position / duration;
				skbProgress.setProgress((int) pos);		//设置进度条
			}
		};
	};
}

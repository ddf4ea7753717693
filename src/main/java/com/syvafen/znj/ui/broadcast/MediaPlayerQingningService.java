/*
 * Runs audio playback for a song list as a bound service, driving one MediaPlayer from a
 * background handler thread and reporting status to the UI through broadcasts. Public calls and
 * start commands choose the current song and then call the private player(). That method ends any
 * running progress loop and, 800 ms later, passes control through DelayRunnable and handleMessage
 * to MediaPlayerRunnable. The runnable prepares a local file or a network URL synchronously,
 * starts playback, and then loops, broadcasting the position until isRun turns false. Completion
 * and next/previous requests go through doPlayer, which chooses the song by playerMode; the fields
 * song, playerState, isRun, isFirst and isPrepare carry state between these paths.
 */
package com.syvafen.znj.ui.broadcast;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.text.TextUtils;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.global.GlobalVariable;
import com.syvafen.znj.ui.broadcast.dao.SongDao;
import com.syvafen.znj.ui.broadcast.entity.Song;
import com.syvafen.znj.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Implements Handler.Callback so that PROCESS_SONG messages on the playback thread are handled by
 * handleMessage.
 */
public class MediaPlayerQingningService extends Service implements Handler.Callback {

	/**
	 * 播放开始
	 */
	private static final int PROCESS_SONG = 13;
	/**
	 * Looper of the playback HandlerThread; stop() quits it, which ends that thread.
	 */
	private Looper mLooper;
	private Handler mHandler;
	private MediaPlayer mPlayer;
	/**
	 * Values used here: 0 before any song is set, 1 when the song will stream from its URL, 2
	 * paused or stopped, 3 playing, 4 when a downloaded local file exists, 5 after the list has
	 * ended, 6 after release.
	 */
	private int playerState;
	private final IBinder mBinder = new MediaPlayerBinder();
	/**
	 * 0 plays in order and stops at either end, 1 shuffles, 2 repeats the song through setLooping,
	 * and 3 plays in order and wraps around.
	 */
	private int playerMode = 0;
	/**
	 * Keeps MediaPlayerRunnable's progress loop alive; clearing it lets that loop finish so the
	 * handler thread can take the next message.
	 */
	private boolean isRun = true;
	/**
	 * Playback position in milliseconds, refreshed each second by the progress loop and by pause,
	 * and reset to 0 when a loop ends.
	 */
	private int currentDuration = 0;
	private Song song;
	private String isStartup;
	/**
	 * Total length cached by pause(), which getPlayerDuration returns while playerState is 2.
	 */
	private int duration;
	/**
	 * 是否是第一次播放
	 */
	private boolean isFirst = false;
	/**
	 * 是否是删除当前播放歌曲
	 */
	private boolean isDeleteStop = false;
	/**
	 * 是否需要重新准备播放
	 */
	private boolean isPrepare = false;
	private boolean isPrepareFailed = false;
	/**
	 * Shuffle history of song ids with the newest last; mode 1 walks it backwards for "previous".
	 */
	private List<Integer> randomIds;

	/**
	 * Current playlist; initPlayList stores the caller's list object itself rather than a copy.
	 */
	private List<Song> list;

	private SongDao songDao;

	/**
	 * 0 means player(int, int, String) looks the song up in list, while other values load it
	 * through songDao.
	 */
	private int playerFlag;
	
	private String parameter;

	private static final int ACTION_AUTO = 0;
	private static final int ACTION_NEXT = 1;
	private static final int ACTION_PREVIOUS = 2;
	
	
	private String latelyStr;
	
	private boolean isBufferFinished = false;
	 
	@Override
	public void onCreate() {
		super.onCreate();
		mPlayer = new MediaPlayer();
		list = new ArrayList<Song>();
		randomIds = new ArrayList<Integer>();
		// Background-priority thread on which preparation and the progress loop run, keeping them
		// off the main thread.
		HandlerThread thread = new HandlerThread("PlaybackService",
				Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();
		songDao = new SongDao(this);

		isFirst = true;

		mPlayer.setOnPreparedListener(preparedListener);
		mPlayer.setOnCompletionListener(completionListener);
		mPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
		mPlayer.setOnErrorListener(errorListener);
		// A partial wake lock keeps the CPU running while audio plays; this needs the WAKE_LOCK
		// permission.
		mPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);

		mLooper = thread.getLooper();
		mHandler = new Handler(mLooper, this);
		
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Ongoing notification with the launcher icon; stop() cancels it by NOTIFICATIONID.
		mNotification = new Notification();
		mNotification.icon = R.drawable.ic_launcher;
		mNotification.flags = Notification.FLAG_ONGOING_EVENT;
	}
	
	
	private NotificationManager mNotificationManager;
	
	private Notification mNotification;
	private PendingIntent mPendingIntent;
	
	private static final int NOTIFICATIONID = 0;

	/**
	 * 播放完成时触发
	 */
	private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {

			// Ends the progress loop and marks the player paused before advancing; ACTION_AUTO
			// lets mode 0 stop at the end of the list instead of wrapping.
			isRun = false;
			playerState = 2;
			stopPlayer();
			showPrepare();
			sendBroadcast(new Intent("com.znj.animation.stop"));
			doPlayer(ACTION_AUTO, true);
		}
	};

	/**
	 * 装载完成时触发
	 */
	private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {
		}
	};

	/**
	 * 缓冲进度更新
	 */
	private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			// True only at exactly 100 percent; any lower update clears it again.
			if (percent == 100) {
				isBufferFinished = true;
			} else {
				isBufferFinished = false;
			}
			sendBroadcast(new Intent("com.syvafen.qingningfm.service.music.brocast").putExtra("flag", 4).putExtra("percent", percent));
		}
	};

	/**
	 * 播放失败
	 */
	private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			stopPlayer();
			isRun = false;
			playerState = 2;
			sendBroadcast(new Intent("com.syvafen.qingningfm.service.music.brocast").putExtra("flag", 7));
			sendBroadcast(new Intent("com.syvafen.qingningfm.service.gif.brocast").putExtra("flag", 8));
			// Returning true marks the error as handled, so MediaPlayer does not also call the
			// completion listener and the list does not advance.
			return true;
		}
	};

	/**
	 * 播放歌曲名称
	 * 
	 * @return
	 */
	public String getSongName() {
		// Falls back to the display name with its suffix cleared when the song has no name, and
		// returns an empty string when there is no song.
		return song == null ? "" : TextUtils.isEmpty(song.getName()) ? Util
				.clearSuffix(song.getDisplayName()) : song.getName();
	}

	/**
	 * 播放歌曲的艺术家
	 * 
	 * @return
	 */
	public String getArtist() {
		return song == null ? "" : TextUtils.isEmpty(song.getArtist()) ? ""
				: song.getArtist();
	}

	/**
	 * 获得播放文件分类标题
	 * 
	 * @return
	 */
	public String getCategoryTitle() {
		return song == null ? "" : TextUtils.isEmpty(song.getCategoryTitle()) ? ""
				: song.getCategoryTitle();
	}

	/**
	 * 播放标识
	 * 
	 * @return
	 */
	public int getPlayerFlag() {
		return playerFlag;
	}

	/**
	 * 当前播放位置
	 * 
	 * @return
	 */
	public int getPlayerProgress() {
		return currentDuration;
	}

	/**
	 * 获得播放时间
	 * 
	 * @return
	 */
	public int getPlayerDuration() {
		// While paused (state 2) this returns the duration cached by pause(); otherwise it asks
		// the player only while it is playing, so a stopped or preparing player reports 0.
		return song == null ? 0 : playerState == 2 ? duration
				: mPlayer == null ? 0 : mPlayer.isPlaying() ? mPlayer.getDuration()
						: 0;
	}

	/**
	 * 获得当前播放位置
	 * 
	 * @return
	 */
	public int getCurrentDuration() {
		return currentDuration;
	}

	/**
	 * 获得专辑图片
	 * 
	 * @return
	 */
	public String getAlbumPic() {
		// Returns null when there is no song and an empty string otherwise.
		return song == null ? null : "";
	}

	/**
	 * 播放状态
	 * 
	 * @return
	 */
	public int getPlayerState() {
		return playerState;
	}

	/**
	 * 获得播放歌曲id
	 * 
	 * @return
	 */
	public int getSongId() {
		return song == null ? -1 : song.getId();
	}
	
	public String getItemname(){
		return song == null ? "" : song.getItemname();
	}

	public String getLatelyStr() {
		// Drops the final character, so "1,2," becomes "1,2"; returns null when latelyStr is null
		// or empty.
		return TextUtils.isEmpty(latelyStr) ? null : latelyStr.substring(0, latelyStr.length() - 1);
	}
	
	/**
	 * 获得播放列表
	 * 
	 * @return
	 */
	public List<Song> getSongList() {
		return list;
	}

	/**
	 * 准备媒体播放
	 * 
	 * @param path
	 */
	private void prepare(String path) {
		try {
			// Cleared first so that MediaPlayerRunnable reads the result of this attempt only.
			isPrepareFailed = false;
			// reset returns the player to the idle state, the only state in which setDataSource is
			// allowed.
			mPlayer.reset();
			mPlayer.setDataSource(path);
			// Synchronous prepare on the handler thread. Failures are printed and flagged, so the
			// caller does not go on to start().
			mPlayer.prepare();
		} catch (IllegalArgumentException e) {
			isPrepareFailed = true;
			e.printStackTrace();
		} catch (IllegalStateException e) {
			isPrepareFailed = true;
			e.printStackTrace();
		} catch (IOException e) {
			isPrepareFailed = true;
			e.printStackTrace();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case PROCESS_SONG:
			// Removes any queued copy before posting, so only one MediaPlayerRunnable is pending;
			// a copy that is already running holds this thread until its loop exits.
			mHandler.removeCallbacks(runnable);
			mHandler.post(runnable);
			return true;
		}
		return false;
	}

	private class DelayRunnable implements Runnable{

		@Override
		public void run() {
			// Collapses repeated player() calls: a PROCESS_SONG that is not yet handled is dropped
			// and a single new one is sent.
			mHandler.removeMessages(PROCESS_SONG);
			mHandler.sendMessage(mHandler.obtainMessage(PROCESS_SONG));
		}
	}
	
	private class MediaPlayerRunnable implements Runnable {

		@Override
		public void run() {
			try {
				if (song == null) {
					mHandler.removeCallbacks(runnable);
				} else {
					mPlayer.reset();
					// A downloaded song plays from its file when the file exists and otherwise
					// from its net URL; a song that is not downloaded uses its net URL; with no
					// usable path the run returns without broadcasting.
					if (song.isDownFinish()) {
						// 已下载
						if (TextUtils.isEmpty(song.getFilePath())) {
							mHandler.removeCallbacks(runnable);
							return;
						} else {
							File file = new File(song.getFilePath());
							if (file == null || !file.exists()) {
								if (TextUtils.isEmpty(song.getNetUrl())) {
									mHandler.removeCallbacks(runnable);
									return;
								} else {
									prepare(song.getNetUrl());
								}
							} else {
								prepare(song.getFilePath());
							}
						}
					} else {
						if (TextUtils.isEmpty(song.getNetUrl())) {
							mHandler.removeCallbacks(runnable);
							return;
						} else {
							prepare(song.getNetUrl());
						}
					}
					// isPrepare is set so that the next toggle in pauseOrPlayer goes through
					// player() and tries preparing again.
					if (isPrepareFailed) {
						isPrepare = true;
						playerState = 2;
						sendBroadcast(new Intent("com.syvafen.qingningfm.service.music.brocast").putExtra("flag", 7));
						sendBroadcast(new Intent("com.syvafen.qingningfm.service.gif.brocast").putExtra("flag", 8));
						mHandler.removeCallbacks(runnable);
						return;
					}
					// Only the first play after creation seeks to the saved currentDuration; later
					// songs start from 0.
					if (isFirst) {
						mPlayer.seekTo(currentDuration);
					}
					isFirst = false;
					mPlayer.start();
					isRun = true;
					isDeleteStop = false;
					isPrepare = false;
					playerState = 3;
					sendBroadcast(new Intent("com.syvafen.qingningfm.service.music.brocast").putExtra(
								"flag", 3));
					sendBroadcast(new Intent("com.syvafen.qingningfm.service.gif.brocast").putExtra(
							"flag", 8));
					// Holds the handler thread until player(), a listener, delete or stop() clears
					// isRun. While playing, each pass broadcasts flag 0 with position and duration
					// and then sleeps 1 s; in other states it polls every 200 ms.
					while (isRun) {
						if (playerState == 3) {
							currentDuration = mPlayer.getCurrentPosition();
							sendBroadcast(new Intent("com.syvafen.qingningfm.service.music.brocast").putExtra(
										"flag", 0).putExtra(
												"currentPosition",currentDuration).putExtra(
														"duration", getPlayerDuration()));
								Thread.sleep(1000);
						} else {
							Thread.sleep(200);// 暂停时不空转
						}
					}
					// If the song was deleted while this loop ran, playerOver reports the end and
					// clears song.
					currentDuration = 0;
					if (isDeleteStop) {
						playerOver();
					}
					mHandler.removeCallbacks(runnable);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 媒体播放
	 */
	MediaPlayerRunnable runnable = new MediaPlayerRunnable();

	DelayRunnable delayRunnale = new DelayRunnable();
	
	/**
	 * 播放结束
	 */
	private void playerOver() {
		// song is cleared before the broadcast, so the title is empty and albumPic is null in it.
		playerState = 5;
		song = null;
		currentDuration = 0;
		sendBroadcast(new Intent("com.syvafen.qingningfm.service.music.brocast").putExtra(
				"flag", 2).putExtra(
				"currentPosition",currentDuration)
				.putExtra("duration", 0).putExtra("title",
						getSongName()).putExtra("albumPic",
						getAlbumPic()));
	}

	/**
	 * Picks the next current song from action and playerMode, then either starts it (isPlayer) or
	 * only announces it with showPrepare; mode 2 has no branch here, so nothing changes in that
	 * mode.
	 */
	private void doPlayer(int action, boolean isPlayer) {
		switch (playerMode) {
		case 0:
			// With one song in mode 0, next and previous do nothing and auto ends the list.
			if (list.size() == 1) {
				if (action == ACTION_NEXT || action == ACTION_PREVIOUS) {
					
				} else if (action == ACTION_AUTO) {
					playerOver();
				} else {
					if (isPlayer) {
						player();
					} else {
						showPrepare();
					}
				}
				return;
			}
			// Finds the current song by id; if it is not in the list, index stays -1 and nothing
			// happens.
			int index = -1;
			int len;
			if (song != null) {
				len = list.size();
				for (int i = 0; i < len; i++) {
					if (list.get(i).getId() == song.getId()) {
						index = i;
						break;
					}
				}
			}
			if (index != -1) {
				// Example with 4 songs at index 3: next does nothing and auto calls playerOver; at
				// index 0, previous likewise does nothing.
				if (action == ACTION_AUTO || action == ACTION_NEXT) {
					if (index < list.size() - 1) {
						song = list.get(index + 1);
						if (isPlayer) {
							player();
						} else {
							showPrepare();
						}
					} else {
						if (action == ACTION_AUTO) {
							playerOver();
						}
					}
				} else {
					if (index > 0) {
						song = list.get(index - 1);
						if (isPlayer) {
							player();
						} else {
							showPrepare();
						}
					} else {
						if (action == ACTION_AUTO) {
							playerOver();
						}
					}
				}
			}
			break;
		case 1:
			// With one song the same song is replayed, and two songs simply alternate.
			if (list.size() == 1) {
				if (isPlayer) {
					player();
				} else {
					showPrepare();
				}
			} else if (list.size() == 2) {
				if (song.getId() == list.get(0).getId()) {
					song = list.get(1);
				} else {
					song = list.get(0);
				}
				if (isPlayer) {
					player();
				} else {
					showPrepare();
				}
			} else {
				int random_index;
				if (action == ACTION_AUTO || action == ACTION_NEXT) {
					// 随机选取一首与当前不同的歌曲
					random_index = -1;
					while (random_index == -1) {
						Random random_obj = new Random();
						random_index = random_obj.nextInt(list.size());
						if (song.getId() != list.get(random_index).getId()) {
							break;
						}
						random_index = -1;
					}
					song = list.get(random_index);
					randomIds.add(song.getId());
				} else {
					// Walks randomIds backwards to the latest earlier id still in the list and
					// trims the history after it; for example, [5, 9, 2] with 9 present gives song
					// 9 and history [5, 9]. If no such id is found, the history restarts with one
					// random song; with one entry or none, song is unchanged and is replayed.
					Song s = null;
					int j = 0;
					if (randomIds.size() > 1) {
						len = randomIds.size();
						for (int i = len - 1; i > 0; i--) {
							s = searchPrevRandomSong(randomIds.get(i - 1));
							if (s != null) {
								j = i - 1;
								break;
							}
						}
						if (s == null) {
							randomIds.clear();
							s = null;
							if (list.size() > 0) {
								random_index = new Random().nextInt(list.size());
								s = list.get(random_index);
								randomIds.add(s.getId());
							}
						} else {
							for (int i = len - 1; i > j; i--) {
								randomIds.remove(i);
							}
						}
						song = s;
					}
				}
				if (isPlayer) {
					player();
				} else {
					showPrepare();
				}
			}
			break;
		case 3:
			if (list.size() == 1) {
				if (isPlayer) {
					player();
				} else {
					showPrepare();
				}
			} else {
				// Past the last song this wraps to the first, unless isSendRequestNoData is false
				// and isSendPageRequest is true; in that case it broadcasts flag 6 and returns
				// without changing song.
				index = -1;
				len = list.size();
				for (int i = 0; i < len; i++) {
					if (list.get(i).getId() == song.getId()) {
						index = i;
						break;
					}
				}
				if (index != -1) {
					if (action == ACTION_AUTO || action == ACTION_NEXT) {
						if (index < list.size() - 1) {
							song = list.get(index + 1);
						} else {
							if (GlobalVariable.isSendRequestNoData) {
								song = list.get(0);
							} else if (GlobalVariable.isSendPageRequest) {
								sendRequest();
								return;
							} else {
								song = list.get(0);
							}
						}
						if (isPlayer) {
							player();
						} else {
							showPrepare();
						}
					} else {
						// Previous from index 0 goes to the last song, and a song that is not in
						// the list is replaced by the first.
						if (index > 0) {
							song = list.get(index - 1);
						} else {
							song = list.get(list.size() - 1);
						}
						if (isPlayer) {
							player();
						} else {
							showPrepare();
						}
					}
				} else {
					song = list.get(0);
					if (isPlayer) {
						player();
					} else {
						showPrepare();
					}
				}
			}
		}
	}

	/**
	 * Linear search by id; returns null when the id is no longer in the list.
	 */
	private Song searchPrevRandomSong(int prevrandomid) {
		Song song;
		for (int i = 0, len = list.size(); i < len; i++) {
			song = list.get(i);
			if (song.getId() == prevrandomid) {
				return song;
			}
		}
		return null;
	}

	/**
	 * 播放结束，停止播放
	 */
	public void stopPlayer() {
		if (mPlayer != null) {
			// Sets isPrepare so that pauseOrPlayer later rebuilds playback through player()
			// instead of resuming; isRun is not touched here.
			isFirst = false;
			isPrepare = true;
			if (mPlayer.isPlaying()) {
				mPlayer.stop();
			}
		}
	}

	/**
	 * 释放播放器资源，退出播放
	 */
	public void stop() {
		// The null check makes repeat calls do nothing, so onDestroy after a flag-5 stop adds
		// nothing. Quitting the looper ends the playback thread, so later posts to it are not run.
		if (mPlayer != null) {
			
			mNotificationManager.cancel(NOTIFICATIONID);
			playerState = 6;
			isRun = false;
			if (mPlayer != null) {
				if (mPlayer.isPlaying()) {
					mPlayer.stop();
				}
				mPlayer.release();
			}
			mPlayer = null;
			mLooper.quit();
			stopSelf();
		}
	}

	/**
	 * 重新播放
	 */
	public void reStart() {
		// Resumes the player in place without preparing again, and broadcasts the same flags as
		// pause.
		if (mPlayer != null) {
			if (!mPlayer.isPlaying()) {
				mPlayer.start();
			}
			playerState = 3;
			sendBroadcast(new Intent("com.syvafen.qingningfm.service.music.brocast").putExtra(
					"flag", 7));
			sendBroadcast(new Intent("com.syvafen.qingningfm.service.gif.brocast").putExtra(
					"flag", 8));
		}
	}

	/**
	 * 暂停播放
	 */
	public void pause() {
		if (mPlayer != null) {
			if (mPlayer.isPlaying()) {
				// Caches the duration and position before pausing so that getPlayerDuration and
				// the progress getters still answer in state 2.
				duration = mPlayer.getDuration();
				currentDuration = mPlayer.getCurrentPosition();
				mPlayer.pause();
				playerState = 2;
			}
			sendBroadcast(new Intent("com.syvafen.qingningfm.service.music.brocast").putExtra(
					"flag", 7));
			sendBroadcast(new Intent("com.syvafen.qingningfm.service.gif.brocast").putExtra(
					"flag", 8));
		}
	}

	/**
	 * 暂停/播放切换
	 */
	public void pauseOrPlayer() {
		if (mPlayer != null) {
			if (mPlayer.isPlaying()) {
				duration = mPlayer.getDuration();
				currentDuration = mPlayer.getCurrentPosition();
				mPlayer.pause();
				playerState = 2;
			} else {
				// On the first play with a song, player() prepares it and the runnable seeks to
				// the saved position. After stopPlayer or a failed prepare, it prepares again;
				// otherwise the paused player just starts. Every branch sets playerState to 3.
				if (isFirst) {
					if (song != null) {
						player();
					} else {
						currentDuration = 0;
					}
				} else if (isPrepare) {
					player();
				} else {
					mPlayer.start();
				}
				playerState = 3;
			}
			sendBroadcast(new Intent("com.syvafen.qingningfm.service.gif.brocast").putExtra("flag", 8));
		}
	}

	private void player() {
		// Clearing isRun ends any running progress loop, which frees the handler thread.
		// playerState becomes 4 for an existing local file and 1 otherwise. Calls made within the
		// 800 ms window replace the pending DelayRunnable, so only the last choice is prepared.
		isRun = false;
		if (song != null) {
			if(song.isDownFinish()){
				if (TextUtils.isEmpty(song.getFilePath())) {
					playerState = 1;
				} else {
					File file = new File(song.getFilePath());
					if (file == null || !file.exists()) {
						playerState = 1;
					} else {
						playerState = 4;
					}
				}
			}else{
				playerState = 1;	
			}
		}
		if (mPlayer.isPlaying()) {
			mPlayer.stop();
			mPlayer.reset();
		}
		mHandler.removeCallbacks(delayRunnale);
		mHandler.postDelayed(delayRunnale, 800);
	}

	/**
	 * 播放歌曲
	 * 
	 * @param song_id
	 *            播放歌曲id
	 * @param playerFlag
	 *            播放标识
	 * @param parameter
	 */
	public void player(int song_id, int playerFlag, String parameter) {
		// Flag 0 looks in the current list and leaves song unchanged if the id is missing; other
		// flags load the song from songDao. Picking from the list, or picking a different id from
		// the database, clears isFirst, so the saved position is not restored.
		if (this.playerFlag != playerFlag) {
			this.playerFlag = playerFlag;
			this.parameter = parameter;
		}
		this.parameter = parameter;
		this.playerFlag = playerFlag;
		if (playerFlag == 0) {
			for (Song s : list) {
				if (s.getId() == song_id) {
					song = s;
					isFirst = false;
					break;
				}
			}
		} else {
			if (song != null && song.getId() != song_id) {
				isFirst = false;
			}
			song = songDao.searchById(song_id);
			playerState = 3;
		}
		// In shuffle mode the history restarts from the chosen song.
		if (playerMode == 1) {
			randomIds.clear();
			randomIds.add(song.getId());
		}
		player();
	}

	/**
	 * 设置当前歌曲
	 * 
	 * @param s
	 *            歌曲
	 * @param playerFlag
	 *            播放标识
	 */
	public void player(Song s, int playerFlag) {
		// Replaces song only when both the current and the new song are non-null, and does not
		// start playback; playerState is set to 3 in every case.
		this.playerFlag = playerFlag;
		if (song != null && s != null) {
			if (song.getId() != s.getId()) {
				isFirst = false;
			}
			song = s;
		}
		playerState = 3;
	}

	/**
	 * 播放栏播放状态
	 */
	private void showPrepare() {
		// The position is sent only while isFirst is set, so a restored position shows before the
		// first play; otherwise it is 0.
		sendBroadcast(new Intent("com.syvafen.qingningfm.service.music.brocast").putExtra(
				"flag", 1)
				.putExtra("mp3Id", getSongId())
				.putExtra("title", getSongName())
				.putExtra("currentPosition",
						isFirst ? currentDuration : 0)
				.putExtra("duration", getPlayerDuration())
				.putExtra("albumPic", ""));
	}

	/**
	 * 发送请求下一页数据
	 */
	private void sendRequest() {
		sendBroadcast(new Intent("com.syvafen.qingningfm.service.music.brocast").putExtra(
				"flag", 6));
	}

	public void setSong(Song song) {
		this.song = song;
	}

	public Song getSong() {
		return song;
	}

	/**
	 * 跳转到指定位置(毫秒)
	 * 
	 * @param msec
	 */
	public void seekTo(int msec) {
		// Seeks the player directly without changing playerState or currentDuration; the progress
		// loop reads the new position on its next pass.
		mPlayer.seekTo(msec);
	}

	public int getPlayerMode() {
		return playerMode;
	}

	/**
	 * 删除当前播放歌曲
	 */
	public void delete(int songId) {
		// songId -1 stops playback and makes the first list song current without playing it. In
		// mode 2, or with one song left, isDeleteStop makes the progress loop call playerOver when
		// it exits.
		isFirst = false;
		if (songId == -1) {
			// 停止播放，并将列表第一首设为当前歌曲
			isPrepare = true;
			isRun = false;
			if (mPlayer.isPlaying()) {
				mPlayer.stop();
			}
			playerFlag = 1;
			playerState = 2;
			parameter = "";
			if (list.size() > 0) {
				song = list.get(0);
			} else {
				song = null;
			}
			currentDuration = 0;
			showPrepare();
		} else {
			if (playerMode == 2) {
				isDeleteStop = true;
				isRun = false;
				if (mPlayer.isPlaying()) {
					mPlayer.stop();
				}
			} else {
				// A neighbour is chosen first and the id is removed afterwards, so doPlayer still
				// finds the current index. The neighbour is only announced if playback is paused
				// and is played otherwise.
				if (list.size() > 1) {
					if (playerState == 2) {
						isPrepare = true;
						isRun = false;
						if (mPlayer.isPlaying()) {
							mPlayer.stop();
						}
						// 1 is ACTION_NEXT; isPlayer false only announces the new song.
						doPlayer(1, false);
					} else {
						nextPlayer();
					}
					for (int i = 0, len = list.size(); i < len; i++) {
						if (songId == list.get(i).getId()) {
							list.remove(i);
							return;
						}
					}
				} else {
					isDeleteStop = true;
					isRun = false;
					if (mPlayer.isPlaying()) {
						mPlayer.stop();
					}
				}
			}
		}
	}

	public void setPlayerMode(int playerMode) {
		this.playerMode = playerMode;
		// Mode 2 relies on MediaPlayer looping, so the completion listener does not fire between
		// repeats.
		if (playerMode == 2) {
			mPlayer.setLooping(true);
		} else {
			mPlayer.setLooping(false);
			if (playerMode == 1) {
				// Entering shuffle resets the history to the current song.
				randomIds.clear();
				if (song != null) {
					randomIds.add(song.getId());
				}
			}
		}
	}

	/**
	 * 设置歌曲播放列表
	 * 
	 * @param _list
	 * @param item
	 */
	public void initPlayList(List<Song> _list, int item) {
		// Ignores a null or empty list. item selects the current song only when it is in range,
		// and the flag and state are set to 1 and 2.
		if (_list != null && !_list.isEmpty()) {
			this.list = _list;
			if (list != null && list.size() > item) {
				song = list.get(item);
			}
			playerFlag = 1;
			playerState = 2;
		}
	}

	/**
	 * 设置歌曲播放列表
	 * 
	 * @param _list
	 * @param item
	 */
	public void initPlayListGb(List<Song> _list, int item) {
		// Works like initPlayList, except that item -1 keeps the current song and playerFlag and
		// playerState are left unchanged.
		if (_list != null && !_list.isEmpty()) {
			this.list = _list;
			if (list != null && list.size() > item && item != -1) {
				song = list.get(item);
			}
		}
	}

	/**
	 * 替换歌曲列表内容
	 * 
	 * @param songs
	 */
	public void addSongList(List<Song> songs) {
		// Works in place on the current list, so it also changes the object that was given to
		// initPlayList; when the current list is empty, nothing is replaced.
		if (list != null && !list.isEmpty()) {
			list.clear();
			list.addAll(songs);
		}
	}

	/**
	 * 播放下一首
	 */
	public void nextPlayer() {
		doPlayer(ACTION_NEXT, true);
	}

	/**
	 * 播放上一首
	 */
	public void previousPlayer() {
		doPlayer(ACTION_PREVIOUS, true);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		
		// With a null intent, only the notifications are cleared.
		if(intent==null){
			mNotificationManager.cancelAll();
		}else{
			
			if (intent.getAction() != null
					&& intent.getAction().equals("com.syvafen.qingningfm.service.music.meidaplayerqingning")) {

				// Flags 2, 3 and 4 first store isStartup as false through MusicSetting. Flag 2
				// toggles unless playerState is 0 or 5, 3 and 4 step back and forward, 1 pauses
				// only while playing, 5 releases everything, and 6 stops the service only while
				// isStartup is unset or "true".
				int flag = intent.getIntExtra("flag", -1);
				switch (flag) {
				case 2:
					if (isStartup == null || isStartup.equals("true")) {
						isStartup = "false";
						new MusicSetting(this, true).setValue("isStartup", isStartup);
					}
					if (playerState != 0) {
						if (playerState != 5) {
							pauseOrPlayer();
						}
					}
					break;
				case 3:
					if (isStartup == null || isStartup.equals("true")) {
						isStartup = "false";
						new MusicSetting(this, true).setValue("isStartup", isStartup);
					}
					previousPlayer();
					break;
				case 4:
					if (isStartup == null || isStartup.equals("true")) {
						isStartup = "false";
						new MusicSetting(this, true).setValue("isStartup", isStartup);
					}
					nextPlayer();
					break;
				case 1:
					if (playerState == 3) {
						pauseOrPlayer();
						sendBroadcast(new Intent("com.syvafen.qingningfm.service.music.brocast")
								.putExtra("flag", 3));
					}
					break;
				case 5:
					stop();
					break;
				case 6:
					if (isStartup == null || isStartup.equals("true")) {
						stopSelf();
					}
					break;
				}
			} 
		}
		
	}

	@Override
	public void onDestroy() {
		// stop() releases the player and quits the handler thread before the service is destroyed.
		stop();
		super.onDestroy();
	}

	public IBinder getBinder() {
		return mBinder;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return getBinder();
	}

	public String getParameter() {
		return parameter;
	}
	
	public class MediaPlayerBinder extends Binder {
		/**
		 * Returns the service instance itself, so bound clients call its public methods directly.
		 */
		public MediaPlayerQingningService getService() {
			return MediaPlayerQingningService.this;
		}
	}

	public boolean isBufferFinished() {
		return isBufferFinished;
	}

	public void initScanner_SongInfo() {
		// Acts only before any song is set: it picks the first list song and marks it paused, or
		// returns to 0 for an empty list, and broadcasts flag 2 in both cases.
		if(playerState == 0){
			playerState = 2;
			if (list.size() != 0) {
				song = list.get(0);
			} else {
				playerState = 0;
			}
			sendBroadcast(new Intent("com.syvafen.qingningfm.service.music.brocast").putExtra(
					"flag", 2).putExtra(
					"currentPosition", currentDuration).putExtra(
					"duration", getPlayerDuration()).putExtra(
					"title", getSongName()).putExtra("albumPic",
					getAlbumPic()));
		}
	}

	public void initPlayerMain_SongInfo() {
			// Sends the full status with flag 2, including playerState and playerMode, which
			// initScanner_SongInfo leaves out.
			sendBroadcast(new Intent("com.syvafen.qingningfm.service.music.brocast").putExtra(
					"flag", 2).putExtra(
					"playerState", playerState).putExtra(
					"currentPosition", currentDuration).putExtra(
					"duration", getPlayerDuration()).putExtra(
					"title", getSongName()).putExtra("albumPic",
					getAlbumPic()).putExtra("playerMode",
							playerMode));
	}
}

/*
 * Base activity for broadcast playback screens that coordinates two players held on the
 * application object: a VideoView for live streams and a MediaPlayerManager service for on-demand
 * songs. Subclasses fill songList, where initSongData turns replay items into songs, then bind the
 * service through playToVod; once it connects, mConnectionListener loads that list into the
 * manager. The isMobileNetWork* checks run before playback and return true when playback must wait
 * for the cellular-data dialog. isBothPause reads both players and drives the title-bar animation
 * in onResume and in AnimationChangedReceiver1, while goTimer arms the live-list refresh or stop
 * timers.
 */
package com.syvafen.znj.ui.broadcast.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.global.GlobalVariable;
import com.syvafen.znj.ui.broadcast.LiveStopTimerTask;
import com.syvafen.znj.ui.broadcast.MediaPlayerManager;
import com.syvafen.znj.ui.broadcast.entity.GbLiveProgramItem;
import com.syvafen.znj.ui.broadcast.entity.GbReplayProgramItem;
import com.syvafen.znj.ui.broadcast.entity.Song;
import com.syvafen.znj.util.ImageUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.NetworkState;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.ServiceUtil;
import com.syvafen.znj.util.SharedPreferencesUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.wxapi.WXEntryActivity;

import io.vov.vitamio.widget.VideoView;

import java.util.ArrayList;

/**
 * 广播播放基类
 * 
 */
public class GbPlayBaseActivity extends WXEntryActivity {
	/**
	 * Service-backed player for on-demand songs; playToLive replaces it with the application's
	 * shared instance, and initPageCategory and initSong dereference it without a null check, so
	 * it must be set before they run.
	 */
	public MediaPlayerManager mMediaPlayerManager;
	
	/**
	 * Index into songList of the song to start from; initSong and isEqualsMp3 read songList at
	 * this index.
	 */
	public int currentPlayPosition = 0;
	/**
	 * Static, so it is shared by every instance of this class and its subclasses: once
	 * initPageCategory sets it, later calls skip the first-play setup until something resets it.
	 */
	public static boolean isCurrentPaly = false;
	public int fromPage = 0;
	public ImageView animationIv;
	public ImageView forumAnimationIv;
	
	public ArrayList<Song> songList = new ArrayList<Song>();//vod节目列表
	
	public int listScrollY = 0;//互动区-首页滚动的y值
	
	public AnimationChangedReceiver1 receiver;
	/**
	 * Selects the branch in mConnectionListener.onServiceConnected: true runs initPageCategory and
	 * initSong, false hands the list to initPlayListGb with position -1.
	 */
	public boolean isGbFmProgramPlay = false;//是否全局播放虚拟FM节目一键启动播放


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	
	@Override
	public int getActivityLayout() {
		isFlag = true;

		return super.getActivityLayout();
	}
	
	@Override
    protected void onDestroy() {
	    super.onDestroy();
    }
	/**
	 * 首次播放时初始化播放列表
	 */
	public void initPageCategory() {
		// The flag is set even when nothing was loaded, so an empty list or an out-of-range
		// position on the first call means later calls still skip the setup.
		if (!isCurrentPaly) {
			GlobalVariable.songPageNum = 1;
			// Requires currentPlayPosition to be a valid index, e.g. with 3 songs position 2
			// passes and position 3 does not.
			if (!ListUtil.isEmpty(songList) && songList.size() > currentPlayPosition) {
				mMediaPlayerManager.initPlayList(songList, currentPlayPosition);
				mMediaPlayerManager.stopPlayer();
				mMediaPlayerManager.pauseOrPlayer();
			}
			isCurrentPaly = true;
		}
	}

	
	/**
	 * 初始播放mp3列表数据
	 * 
	 */
	public void initSong() {
		// Reloads the playlist only when the manager has no current song or its id differs from
		// songList[currentPlayPosition]; if the ids match, playback is left as it is and only
		// GlobalVariable.songList is refreshed.
		Song song = mMediaPlayerManager.getSong();
		if (song != null) {
			boolean result = isEqualsMp3(song);
			if (!result) {
				// 初始化播放的数据
				GlobalVariable.songPageNum = 1;
				mMediaPlayerManager.initPlayList(songList, currentPlayPosition);
				// 停止刷新队列
				mMediaPlayerManager.stopPlayer();
				mMediaPlayerManager.pauseOrPlayer();
				// Both paths publish the manager's list to GlobalVariable.songList; the early
				// return keeps it from being done twice.
				GlobalVariable.songList = mMediaPlayerManager.getSongList();
				return;
			}
		} else {
			GlobalVariable.songPageNum = 1;
			mMediaPlayerManager.initPlayList(songList, currentPlayPosition);
			mMediaPlayerManager.stopPlayer();
			mMediaPlayerManager.pauseOrPlayer();
		}
		GlobalVariable.songList = mMediaPlayerManager.getSongList();
	}
	
	/**
	 * 判断是否与当前列表位置的歌曲相同（列表为空时视为相同）
	 * 
	 * @param song
	 */
	public boolean isEqualsMp3(Song song) {
		// Compares ids as decimal strings, e.g. ids 12 and 12 both become "12" and match. An empty
		// songList counts as a match, so initSong then keeps the current playback; a non-empty
		// list requires currentPlayPosition to be a valid index.
		if (!ListUtil.isEmpty(songList)) {
			Song currentSong = songList.get(currentPlayPosition);
			String sourceId = currentSong.getId() + "";
			if (!TextUtils.isEmpty(sourceId) && sourceId.equals("" + song.getId())) {
				return true;
			}
			return false;
		}

		return true;
	}
	
	/**
	 * 点击列表的播放按钮
	 * 
	 */
	public void vodPlayClick() {
		// State 0 shows a prompt to add songs and state 5 a playback-finished message; any other
		// state toggles play and pause, but only when isMobileNetWork returns false, meaning no
		// cellular-data dialog was raised.
		if (mMediaPlayerManager.getPlayerState() == 0) {
			this.showToast("请先添加歌曲...");
			return;
		}
		if (mMediaPlayerManager.getPlayerState() == 5) {
			this.showToast("播放完毕");
			return;
		}
		if (!isMobileNetWork()) {
			mMediaPlayerManager.pauseOrPlayer();
		}
	}
	
	public void goTimer(String startTime, String endTime,
			String currentTime, boolean isStartSrc, boolean isStop) {
		// Util.getChaTimeMillis turns the time strings into a delay; a negative delay arms
		// nothing, and isStop picks LiveStopTimerTask over LiveListTimerTask.
		long timerTime = Util.getChaTimeMillis(currentTime, endTime, startTime,
				isStartSrc);
		if (timerTime >= 0) {
			if (isStop) {
				LiveStopTimerTask.getInstance().stopSyncTask();
				LiveStopTimerTask.getInstance().isStopRunning = true;
				LiveStopTimerTask.getInstance().startSyncTask(mContext, timerTime);
			} else {
				// stopSyncTask must come first: it nulls the timer, and startSyncTask schedules
				// only when no timer exists. It also clears isRunning, so the flag is set back to
				// true before starting, otherwise each tick would skip its broadcast.
				LiveListTimerTask.getInstance().stopSyncTask();
				LiveListTimerTask.getInstance().isRunning = true;
				LiveListTimerTask.getInstance().startSyncTask(mContext,timerTime);
			}
		}
	}
	/**
	 * 启动服务播放直播
	 * @param livePath
	 */
	public void playToLive(Context mContext, VideoView videoView, String livePath) {
		// Sends service code 1, the same code servicePauseVod and the on-demand network checks use
		// to halt on-demand playback, then switches the field to the application's shared manager
		// and clears its current song.
		ServiceUtil.startService(1);
		
		mMediaPlayerManager = ZNJApplication.getInstance().mMediaPlayerManager;
		if(mMediaPlayerManager != null) {
			mMediaPlayerManager.setSong(null);
		}
		if (videoView != null) {
			videoView.stopPlayback();
		}

		// An empty path leaves the stored livePath and the stopped VideoView as they were;
		// otherwise the path is kept on the application for livePlayClick to reopen later.
		if (!StringUtil.isEmpty(livePath)) {
			ZNJApplication.getInstance().livePath = livePath;
			if (videoView != null) {
				videoView.setVideoURI(Uri.parse(livePath), false);
			}
		}
	}
	
	/**
	 * 启动服务播放点播
	 * @param videoView
	 * @param connectListener
	 * @param mMediaPlayerManager
	 */
	public void playToVod(VideoView videoView, MediaPlayerManager.ServiceConnectionListener connectListener, MediaPlayerManager mMediaPlayerManager) {
		if (videoView != null) {
			videoView.stopPlayback();
		}
		// The listener is registered before startAndBindService so it is in place when the bind
		// completes.
		mMediaPlayerManager.setConnectionListener(connectListener);
		mMediaPlayerManager.startAndBindService();
	}
	
	/**
	 * 播放直播
	 * @param videoView
	 */
	public void livePlayClick(VideoView videoView, Context mContext) {
		// Toggles the live stream: a playing view is stopped, a stopped one is pointed again at
		// the stored livePath so the stream is reopened, and start() is used only when no path has
		// been stored.
		if (videoView != null) {
			if (videoView.isPlaying()) {
				videoView.stopPlayback();
				
			} else {
				String livePath = ZNJApplication.getInstance().livePath;
				if (!StringUtil.isEmpty(livePath)) {
					//暂停之后状态还为直播，所以播放不需要发送服务
					videoView.setVideoURI(Uri.parse(livePath), false);
					
				} else {
					videoView.start();
				}
				
			}
			
		}
		
	}
	
	/**
	 * Reports true unless the cached VideoView is playing or the manager's state is 3 or 4; the
	 * manager is consulted only when the view is absent or not playing, e.g. a stopped view with
	 * state 3 gives false, and a missing view with a null manager gives true.
	 */
	public static boolean isBothPause() {
		boolean isPause = true;
		VideoView mVideoView = ZNJApplication.getInstance().getVideoViewCache();
		MediaPlayerManager mMediaPlayerManager = ZNJApplication.getInstance().mMediaPlayerManager;
		if (mVideoView != null || mMediaPlayerManager != null) {
			if (mVideoView != null && mVideoView.isPlaying()) {
				isPause = false;
				
			} else if (mMediaPlayerManager != null){
				int state = mMediaPlayerManager.getPlayerState();
				if (state == 3 || state == 4) {
					isPause = false;
					
				}
				
			}
			
		}
		
		return isPause;
	}
	
	/**
	 * 点播启动服务播放音乐
	 */
	public void servicePlayVod(Context mContext) {
		ServiceUtil.startService(2);
	}
	
	/**
	 * 暂停点播音乐的服务
	 */
	public void servicePauseVod(Context mContext) {
		ServiceUtil.startService(1);
	}
	
	/**
	 * 获取当前播放直播地址（根据时间获取当前正在播的节目）
	 * @param mList
	 * @param currentTime
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static int getProgramPositionNew(ArrayList<GbLiveProgramItem> mList, String currentTime) {
		// Returns the index of the first item for which Util.playLiveByTime gives 0 at
		// currentTime, skipping null items; -1 for a null or empty list or when no item matches.
		int currentPos = -1;
		if (!ListUtil.isEmpty(mList)) {
			for (int i = 0 ; i < mList.size(); i++) {
				GbLiveProgramItem programItem = mList.get(i);
				if (programItem != null) {
					String startTime = programItem.getStartTime();
					String endTime = programItem.getEndTime();
					
					int playState = Util.playLiveByTime(startTime, endTime, currentTime);
					//播放当前的直播节目
					if (playState == 0) {
						currentPos = i;
						break;
						
					}
					
				}
				
			}
			
		}
		
		return currentPos;
		
	}

	/**
	 * 当前网络的状态(全局控制)
	 * @return
	 */
	public boolean isMobileNetWorkLive() {
		// Returns true when playback must not start: the preference holds exactly "no" and the
		// device is connected without Wi-Fi. Any other value, including "" for a missing key,
		// allows playback and only shows a data-usage toast on cellular.
		boolean bool = false;
		// 默认是非WIFI网络情况下不播放
		String isOpenMobil = SharedPreferencesUtil.getSharedPreferences(
				mContext, "sp_key_open_mobile_network", "");
		if ("no".equals(isOpenMobil)) {// 不允许使用移动网络播放
			// 当前不是wifi网络，并且有网络
			if (NetworkState.isConnect(mContext)
					&& !NetworkState.isWifi(mContext)) {
				//判断系统内部缓存
				VideoView mVideoView = ZNJApplication.getInstance().getVideoViewCache();
				// Halts the live stream so nothing plays while the dialog is open.
				if (mVideoView != null) {
					mVideoView.stopPlayback(); 
				}
				bool = true;
				
				// The dialog does not resume playback: continuing stores "yes" so the next check
				// passes and the caller must start playback again, while cancelling leaves "no" in
				// place.
				new AlertDialog.Builder(mContext)
						.setTitle("网络提醒")
						.setMessage("当前处于非wifi环境下，继续使用将消耗您的手机流量。")
						.setPositiveButton("继续使用",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										SharedPreferencesUtil
												.saveSharedPreferences(
														mContext,
														"sp_key_open_mobile_network",
														"yes");// 用户不在提醒设置成可以播放
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).create().show();
			}
		} else {
			if (NetworkState.isConnect(mContext)
					&& !NetworkState.isWifi(mContext)) {
				showToast("您现在正在蜂窝网络下收听节目，将会消耗流量。");
			}
		}
		return bool;
	}
	/**
	 * 监听系统网络的点击事件（点播）
	 */
	public boolean isMobileNetWorkVod() {
		// Same rule and dialog as isMobileNetWorkLive, but it halts on-demand playback through
		// service code 1 instead of stopping the VideoView.
		boolean bool = false;
		// 默认是非WIFI网络情况下不播放
		String isOpenMobil = SharedPreferencesUtil.getSharedPreferences(mContext, "sp_key_open_mobile_network", "");
		if ("no".equals(isOpenMobil)) {// 不允许使用移动网络播放
			// 当前不是wifi网络，并且有网络
			if (NetworkState.isConnect(mContext) && !NetworkState.isWifi(mContext)) {
				ServiceUtil.startService(1);
				bool = true;
				
				new AlertDialog.Builder(mContext)
						.setTitle("网络提醒")
						.setMessage("当前处于非wifi环境下，继续使用将消耗您的手机流量。")
						.setPositiveButton(
								"继续使用",
								new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									SharedPreferencesUtil
											.saveSharedPreferences(
													mContext,
													"sp_key_open_mobile_network",
													"yes");// 用户不在提醒设置成可以播放
								}
							}).setNegativeButton(
								"取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
								}).create().show();
				
			}
		
		} else {
			if (NetworkState.isConnect(mContext) && !NetworkState.isWifi(mContext)) {
				showToast("您现在正在蜂窝网络下收听节目，将会消耗流量。");
			}
		}
		
		return bool;
	}
	
	/**
	 * 当前网络的状态(点播)
	 * @return
	 */
	public boolean isMobileNetWork() {
		// Same rule as the other checks, but it halts both players: the cached VideoView and the
		// service through code 1.
		boolean bool = false;
		// Points the inherited mContext at this activity before the preference and network helpers
		// and the dialog use it.
		mContext = GbPlayBaseActivity.this;
		// 默认是非WIFI网络情况下不播放
		String isOpenMobil = SharedPreferencesUtil.getSharedPreferences(
				mContext, "sp_key_open_mobile_network", "");
		if ("no".equals(isOpenMobil)) {// 不允许使用移动网络播放
			// 当前不是wifi网络，并且有网络
			if (NetworkState.isConnect(mContext)
					&& !NetworkState.isWifi(mContext)) {
				//判断系统内部缓存
				VideoView mVideoView = ZNJApplication.getInstance().getVideoViewCache();
				if (mVideoView != null) {
					mVideoView.stopPlayback(); 
				}
				ServiceUtil.startService(1);
				
				//停止动画
				Intent bd_intent = new Intent();
				bd_intent.setAction("com.znj.animation.stop");
				sendBroadcast(bd_intent);
				
				bool = true;

				new AlertDialog.Builder(mContext)
						.setTitle("网络提醒")
						.setMessage("当前处于非wifi环境下，继续使用将消耗您的手机流量。")
						.setPositiveButton("继续使用",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										SharedPreferencesUtil
												.saveSharedPreferences(
														mContext,
														"sp_key_open_mobile_network","yes");// 用户不在提醒设置成可以播放
									}
								}).setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).create().show();
			}
		} else {
			if (NetworkState.isConnect(mContext)
					&& !NetworkState.isWifi(mContext)) {
				showToast("您现在正在蜂窝网络下收听节目，将会消耗流量。");
			}
		}
		return bool;
	}

	// 设置songList
		public void initSongData(ArrayList<GbReplayProgramItem> programList) {
			// Rebuilds songList in place from replay items, one Song per item in the same order; a
			// null or empty list leaves songList empty.
			songList.clear();
			String _startTime = "";
			String _endTime = "";
			if ((programList != null) && (programList.size() > 0)) {
				for (GbReplayProgramItem programItem : programList) {
					Song song = new Song();
					
					if(programItem.getReplayId() != null){
						// replayId must be a decimal integer string, otherwise Integer.parseInt
						// throws NumberFormatException; a null id becomes 1.
						song.setId(Integer.parseInt(programItem.getReplayId()));
					} else {
						song.setId(1);
					}
					_startTime = programItem.getStartTime();
					_endTime = programItem.getEndTime();
					song.setStartTime(_startTime);
					song.setEndTime(_endTime);
					// The category title is the two times joined by a hyphen, e.g. start A and end
					// B give "A-B".
					song.setCategoryTitle(_startTime + "-" + _endTime);
					String name = "";
					// The name falls back from name to programName to a fixed default label.
					if (programItem.getName() != null) {
						name = programItem.getName();
					} else if (programItem.getProgramName() != null) {
						name = programItem.getProgramName();
					} else {
						name = "南京广播";
					}
					song.setName(name);
					song.setNetUrl(programItem.getUrl());

					songList.add(song);
				}
			}

			// The application gets the same list object, not a copy, so the next clear() here also
			// empties the application's list.
			ZNJApplication.getInstance().songList = songList;
		}
		
	/**
	 * Returns the first index whose netUrl equals playUrl, or -1 when playUrl is null or nothing
	 * matches; songs with a null netUrl never match.
	 */
	public static int getCurrentPlayPositionByUrl(ArrayList<Song> list, String playUrl) {
		int itemPosition = -1;
		if (playUrl != null) {
			for (int i = 0; i < list.size();i++) {
				if (playUrl.equals(list.get(i).getNetUrl())) { //直播对象playUrl是Song对象netUrl
					itemPosition = i;
					break;
				}
	
			}
			
			return itemPosition;
			
		} else {
			return -1;
			
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
		return super.onWindowStartingActionMode(callback);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 根据播放状态切换标题栏动画
		if (isBothPause()) {
			ImageUtil.stopAnimation(animationIv, R.drawable.icon_gb_play_normal);
		} else {
			ImageUtil.startAnimation(animationIv, R.drawable.gb_play_animation);
		}
	}


	/**
	 * Refreshes the play-state icon when its broadcast arrives. With a forum icon present, a
	 * scroll at or past 178dp (listScrollY compared with the converted pixel value) uses the
	 * normal icons and a smaller scroll the "_w" variants; without one, the title-bar icon is
	 * updated as in onResume.
	 */
	class AnimationChangedReceiver1 extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int px178 = Util.dpToPixel(mContext, 178);
			if (forumAnimationIv != null) {//互动区-论坛
				if (listScrollY >= px178) {//滚动超过px178
					if (GbPlayBaseActivity.isBothPause()) {
						ImageUtil.stopAnimation(forumAnimationIv, R.drawable.icon_gb_play_normal);
					} else {
						ImageUtil.startAnimation(forumAnimationIv, R.drawable.gb_play_animation);
					}
					
				} else {
					if (GbPlayBaseActivity.isBothPause()) {
						ImageUtil.stopAnimation(forumAnimationIv, R.drawable.icon_gb_play_normal_w);
					} else {
						ImageUtil.startAnimation(forumAnimationIv, R.drawable.gb_play_w_animation);
					}
					
				}
				
			} else {
				if (GbPlayBaseActivity.isBothPause()) {
					ImageUtil.stopAnimation(animationIv, R.drawable.icon_gb_play_normal);
				} else {
					ImageUtil.startAnimation(animationIv, R.drawable.gb_play_animation);
				}
				
			}
		}
	}
	
	/**
	 * 自定义标题栏
	 * 
	 * @param activity
	 * @param titleStr
	 *            标题
	 * @param isHiddenLeft
	 *            是否隐藏左图标
	 * @param leftClickListener
	 *            左边图标点击监听
	 * @param isHiddenRight
	 *            是否隐藏右图标
	 * @param rightClickListener
	 *            右边图标点击监听
	 * @param isHiddenRight2
	 *            是否隐藏导航图标
	 * @param rightClickListener2
	 *            导航图标点击监听
	 */
	protected void initCommonTitle(final Activity activity, String titleStr,
			boolean isHiddenLeft, View.OnClickListener leftClickListener,
			boolean isHiddenRight, View.OnClickListener rightClickListener,
			boolean isHiddenRight2, View.OnClickListener rightClickListener2) {
		// Looks up the shared title-bar views by id, so the activity's layout must contain them;
		// animationIv is assigned here and used later by onResume and the receiver.
		TextView titleView = (TextView) activity.findViewById(R.id.common_title_center_text);
		LinearLayout leftBackLayout = (LinearLayout) activity.findViewById(R.id.common_left_back);
		ImageView backIv = (ImageView) activity.findViewById(R.id.common_left_back_imageview);
		//动画
		animationIv = (ImageView) activity.findViewById(R.id.iv_animation);
		ImageView navationIv = (ImageView) activity.findViewById(R.id.iv_navigation);
		
		//判断标题是否为空
		if (!TextUtils.isEmpty(titleStr)) {
			titleView.setText(titleStr);// 标题
		}
		// Only shows the back area; when isHiddenLeft is true the visibility from the layout
		// stays.
		if (!isHiddenLeft) {
			leftBackLayout.setVisibility(View.VISIBLE);// 显示左图标
			if (leftClickListener != null) {
				leftBackLayout.setOnClickListener(leftClickListener);// 左图标点击事件
			}
		}
		//动画显示隐藏
		if (isHiddenRight) {
			animationIv.setVisibility(View.GONE);
		} else {
			animationIv.setVisibility(View.VISIBLE);
			//动画
			animationIv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opens the forum only while something plays; otherwise a toast says nothing
					// is playing.
					if (GbPlayBaseActivity.isBothPause()) {
						showToast("当前没有正在播放的节目");
					} else {
						jumpForumActivity(activity);
					}
				}
			});
		}
		
		//导航栏
		if (isHiddenRight2) {
			navationIv.setVisibility(View.GONE);
		} else {
			navationIv.setVisibility(View.VISIBLE);
			if (rightClickListener2 != null) {
				navationIv.setOnClickListener(rightClickListener2);
			}
		}
		
		
	}
	
	//讨论区
	public static void jumpForumActivity(Context context){
		// Starts LiveForumActivity with the application's forumId; when none is set, only a toast
		// is shown.
		Intent intent = new Intent(context, LiveForumActivity.class);
		if (null != ZNJApplication.getInstance().forumId) {
			intent.putExtra("forumId", ZNJApplication.getInstance().forumId);
			context.startActivity(intent);
		}else{
			Toast.makeText(context,"该节目暂无对应的互动区", Toast.LENGTH_SHORT).show();
		}
	}
	
	public ProgressDialog playProgressDialog;
	
	/**
	 * 显示加载框
	 */
	
	public void showPlayProgressDialog(Context context, String message, boolean isTouchCanel) {
		// A new dialog is built only when none is showing, so a call while one is visible keeps
		// the old message and cancelable setting.
		if (playProgressDialog == null || !playProgressDialog.isShowing()) {
			playProgressDialog = new ProgressDialog(context);
			playProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			playProgressDialog.setMessage(message);
			playProgressDialog.setIndeterminate(false);
			playProgressDialog.setCancelable(isTouchCanel);
			playProgressDialog.show();
		}
	}

	public void dismissPlayProgressDialog() {
		// Any exception from dismiss is swallowed so a late dismissal cannot propagate to the
		// caller.
		try {
			if (playProgressDialog != null && playProgressDialog.isShowing()) {
				playProgressDialog.dismiss();
			}
		} catch (Exception e) {
		}
	}
	
	// 连接MediaPlayerService监听
	public MediaPlayerManager.ServiceConnectionListener mConnectionListener = new MediaPlayerManager.ServiceConnectionListener() {
		@Override
		public void onServiceDisconnected() {

		}

		@Override
		public void onServiceConnected() {
			// Runs after the service binds: closes the loading dialog, then FM one-key play runs
			// initPageCategory and initSong on the list, while other playback passes the list to
			// initPlayListGb with -1. An empty songList makes both branches stop after the dialog.
			dismissPlayProgressDialog();
			//虚拟FM节目一键播放直播才走1的逻辑
			if (isGbFmProgramPlay) {
				if ((songList == null) || songList.isEmpty()) {
					return;
				}
				
				ProgressUtil.dismissProgressDialog();
				if (mMediaPlayerManager != null) {
					initPageCategory();
					initSong();
				}
				
			} else {//点播走2的逻辑
				if ((songList != null && !songList.isEmpty())) {
					if (mMediaPlayerManager != null) {
						mMediaPlayerManager.initPlayListGb(songList, -1);
						
					}
				}
				
			}
		}
	};
}

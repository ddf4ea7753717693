/*
 * Shows one radio channel's live program list and per-day replay lists. Live audio plays through a
 * Vitamio VideoView kept in the application cache, and replays play through a MediaPlayerManager
 * that the application shares. onCreate reads the intent extras, builds the views, requests the
 * live list and registers the receivers; the date popup then switches to replay mode and the back
 * arrow returns to live mode. The activity keeps several pieces of state in step: isLive picks the
 * visible list, livePostion marks the airing program, and vodDateMap remembers each date's replay
 * selection. GlobalVariable.NOTIFICATION_PLAY_CURRENT_SONG_PAGE records whether live (2) or replay
 * (1) is active, and ZNJApplication.forumId follows the selected program.
 */
package com.syvafen.znj.ui.broadcast.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.global.GlobalConstant;
import com.syvafen.znj.logic.global.GlobalVariable;
import com.syvafen.znj.logic.model.response.ServerTimeResp;
import com.syvafen.znj.logic.request.sub.FmRequest;
import com.syvafen.znj.service.delivery.JsonCallback;
import com.syvafen.znj.ui.broadcast.MediaPlayerManager;
import com.syvafen.znj.ui.broadcast.adapter.DatePopWindowAdapter;
import com.syvafen.znj.ui.broadcast.adapter.LiveProgramListAdapter;
import com.syvafen.znj.ui.broadcast.entity.GbLiveItem;
import com.syvafen.znj.ui.broadcast.entity.GbLiveProgramItem;
import com.syvafen.znj.ui.broadcast.entity.GbReplayProgramItem;
import com.syvafen.znj.ui.broadcast.entity.ProgramItem;
import com.syvafen.znj.ui.broadcast.entity.Song;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ImageUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.TimeUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.view.ActionSheet;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广播直播
 */
public class GbFmProgramPlayActivity extends GbPlayBaseActivity implements
		View.OnClickListener, ActionSheet.OnActionSheetSelected, DialogInterface.OnCancelListener {
	/**
	 * Read from the fm_id extra and passed to every live and replay request and into the share
	 * URL.
	 */
	private String fmId;// fm的ID
	private String name;// 节目的名称
	ActionSheet actionSheet;
	private ProgramItem item;
	/**
	 * Set only when a live response has a non-empty program list, so sharing and returning to live
	 * playback both wait for that first successful load.
	 */
	private GbLiveItem liveItem;

	private ImageView ivBack;// 返回
	private ImageView ivMore;// 日期箭头列表
	private TextView tvDate;// 今天
	private ListView liveListView; // 广播直播节目列表
	private ListView vodListView; // 广播回放节目列表
	private View popView;
	private ListView popwindow_listview;
	private PopupWindow popWindow;
	private RelativeLayout noData;

	// 播放视屏播放器
	public VideoView mVideoView;
	private MediaController mMediaController;

	private LiveProgramListAdapter<GbLiveProgramItem> liveAdapter;
	private LiveProgramListAdapter<GbReplayProgramItem> vodAdapter;
	// 每个日期下选中的回放位置
	private Map<String, Integer> vodDateMap = new HashMap<String, Integer>();
	// 直播列表的模型
	private ArrayList<GbLiveProgramItem> liveProgramList = new ArrayList<GbLiveProgramItem>();
	// 回放列表的模型
	private ArrayList<GbReplayProgramItem> vodProgramList = new ArrayList<GbReplayProgramItem>();
	/**
	 * Formatted as yyyy-MM-dd when a date is picked in the popup, and read by setHeaderUI while in
	 * replay mode.
	 */
	private String selectedDate = "";// 选中的日期
	/**
	 * True shows the live list and the "today" header; false shows the replay list and the back
	 * arrow.
	 */
	private boolean isLive = true;// 直播列表是否可见
	/**
	 * Computed once when the activity is constructed, from whatever server time the application
	 * held then; the header and the popup date list are both derived from it.
	 */
	private String date = TimeUtil.getTime(ZNJApplication.getInstance().serverCurrentTime);// 当前时间
	/**
	 * Reset to true before each live play call so that only the first buffering update hides the
	 * progress dialog and starts the animation.
	 */
	private boolean updateFlag = true;// 是否缓冲的状态
	private String fm_logo;// 分享的FM的图片路径
	/**
	 * Set when the player reports a pause with isBothPause() true, so that clicking the same
	 * replay again restarts it instead of being ignored.
	 */
	private boolean isAutoStop = false;

	// 媒体播放广播
	private MediaPlayerBroadcastReceiver mMediaPlayerReceiver;
	private CommonLiveUIRecevier mCommonUILiveRecevier;

	/**
	 * These action strings are public so other components can build matching intents; only the
	 * live UI action is registered here.
	 */
	public static final String BROADCASTRECEVIER_LIVE_STOP_ACTON = "com.syvafen.znj.live.broadcastrecevier_live_stop_acton";
	public static final String BROADCASTRECEVIER_VOD_BACK_ACTON = "com.syvafen.znj.live.broadcastrecevier_vod_back_acton";
	public static final String BROADCASTRECEVIER_LIVE_UI_ACTON = "com.syvafen.znj.live.ui.recevier";

	/**
	 * Receives the logo bitmap fetched for sharing; what 0 and 1 map to shareToWeixinByPic with
	 * the same index, and other values are ignored.
	 */
	Handler mPicShareHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Bitmap mBitmap = (Bitmap) msg.obj;
			switch (msg.what) {
			case 0:
				shareToWeixinByPic(0, mBitmap);
				break;
			case 1:
				shareToWeixinByPic(1, mBitmap);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Index in liveProgramList of the program now airing, or -1 when none matched; updateLive sets
	 * it and CommonLiveUIRecevier advances it.
	 */
	private int livePostion = -1;
	// 获取服务器时间
	private Handler serverTimeHandler = new Handler() {
		// Handles the server time response; other message codes are ignored.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Calendar calendar;
			switch (msg.what) {
			case 1000:
				if (msg.obj != null && (msg.obj instanceof ServerTimeResp)) {
					ServerTimeResp resp = (ServerTimeResp) msg.obj;
					try {
						calendar = Calendar.getInstance();
						// The response holds seconds, so three zeros are appended as text to get
						// milliseconds, e.g. "12" becomes 12000. A parse failure is swallowed and
						// the application's time stays unchanged.
						calendar.setTimeInMillis(Long.parseLong(resp.serverTime
								+ "000"));
						ZNJApplication.getInstance().serverCurrentTime = calendar
								.getTimeInMillis();
					} catch (Exception e) {
					}
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Index of the date whose replay list is on screen; it only changes once a replay request
	 * succeeds.
	 */
	private int datePosition = 0; // 当前日期
	/**
	 * Index of the date most recently requested, copied into datePosition on success.
	 */
	private int day_position = 0; // 参数日期
	/**
	 * Dates shown in the popup, captured when it is first built; its size bounds the per-date
	 * entries written into vodDateMap.
	 */
	private ArrayList<Date> mydateList = null;
	private FmRequest fmRequest;
	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		fmRequest = new FmRequest();
		// When the Vitamio check fails, onCreate returns before any view or receiver is set up, so
		// both receivers of this class stay null and onDestroy skips unregistering them.
		if (!LibsChecker.checkVitamioLibs(this)) {
			return;
		}
		setContentView(getActivityLayout1());
		isGbFmProgramPlay = true;

		// Extras must be read before initViews1, because the title uses name, and before the live
		// request, which uses fmId.
		getBundle1();
		initViews1();
		bindListener1();
		fromPage = 1;
		initAdapter1();
		// Requested after initAdapter1, because the success callback writes into liveAdapter.
		sendLiveProgramList();
		mCommonUILiveRecevier = new CommonLiveUIRecevier();
		registerReceiver(mCommonUILiveRecevier, new IntentFilter(
				BROADCASTRECEVIER_LIVE_UI_ACTON));
		intiPlayerReceiver();
		actionSheet = new ActionSheet();

		// The result arrives in serverTimeHandler and only updates the application's server time.
		HttpRequestUtil
				.sendHttpGetRequest(mContext, "timeutil/servertimestamp",
						ServerTimeResp.class, serverTimeHandler);
		receiver = new AnimationChangedReceiver1();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.znj.animation.start");
		filter.addAction("com.znj.animation.stop");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The live timer is stopped and marked idle so it does not keep firing after the activity
		// is gone.
		LiveListTimerTask.getInstance().stopSyncTask();
		LiveListTimerTask.getInstance().isRunning = false;

		if (mMediaPlayerReceiver != null) {
			unregisterReceiver(mMediaPlayerReceiver);
		}

		// The player service is unbound only when replay was the last active mode; in live mode
		// the connection is left as is.
		if (GlobalVariable.NOTIFICATION_PLAY_CURRENT_SONG_PAGE == 1
				&& mMediaPlayerManager != null) {
			mMediaPlayerManager.unbindService();
		}
		if (mCommonUILiveRecevier != null) {
			unregisterReceiver(mCommonUILiveRecevier);
		}
		if (receiver != null) {
			unregisterReceiver(receiver);
		}

	}

	/**
	 * 发送获取直播列表的请求
	 */
	private void sendLiveProgramList() {
		// On success the list is replaced, the airing program is located, and live playback starts
		// with a buffering dialog. An empty list or an error leaves the previous list in place and
		// shows the empty view.
		fmRequest.getLiveList(fmId, Integer.MAX_VALUE, new JsonCallback<GbLiveItem>() {
			@Override
			protected void onSuccess(GbLiveItem result) {
				super.onSuccess(result);
				if (result != null && !ListUtil.isEmpty(result.getBcProgramListList())) {
					liveItem = result;
					liveProgramList.clear();
					liveProgramList.addAll(liveItem.getBcProgramListList());
					// The start date from the response is used as the current time when locating
					// the airing program.
					updateLive(liveItem.getStartDate());
					ZNJApplication.getInstance().getVideoViewCache();
					if (mVideoView != null) {
						GlobalVariable.NOTIFICATION_PLAY_CURRENT_SONG_PAGE = 2;
						ProgressUtil.showProgressDialog(mContext, "正在缓冲...", true);
						updateFlag = true;
						playToLive(mContext, mVideoView, liveItem.getUrl());
					}
					if (liveProgramList.size() == 0) {
						noData.setVisibility(View.VISIBLE);
					} else {
						noData.setVisibility(View.GONE);
					}
					liveAdapter.setList(liveProgramList);
					liveAdapter.notifyDataSetChanged();
				}else {
					noData.setVisibility(View.VISIBLE);
				}
			}

			@Override
			protected void onError(int code, String errorMsg) {
				super.onError(code, errorMsg);
				noData.setVisibility(View.VISIBLE);
				showToast(errorMsg);
			}
		});
	}

	/**
	 * 发送获取回放列表的请求
	 * 
	 * @param day
	 */
	private void sendVodProgramList(int day) {
		// The requested day is remembered before the call so that the callback can mark it as the
		// shown date.
		day_position = day;
		fmRequest.getVodList(fmId, day, Integer.MAX_VALUE, new JsonCallback<List<GbReplayProgramItem>>() {

					@Override
					protected void onSuccess(List<GbReplayProgramItem> result) {
						super.onSuccess(result);
						// An empty result leaves the previous replay list and adapter untouched.
						if (!ListUtil.isEmpty(result)) {

							vodProgramList.clear();
							vodProgramList.addAll(result);
							if (vodProgramList.size() == 0) {
								noData.setVisibility(View.VISIBLE);
							} else {
								noData.setVisibility(View.GONE);
							}
							vodAdapter.setList(vodProgramList);
							initSongData(vodProgramList);
							datePosition = day_position;
							// Restores the highlight remembered for this date; -1 entries, written
							// when the popup is built, show no highlight.
							vodAdapter
									.setLivePosition(vodDateMap.get(datePosition+""));
							vodAdapter.notifyDataSetChanged();
						}
					}

					@Override
					protected void onError(int code, String errorMsg) {
						super.onError(code, errorMsg);
						noData.setVisibility(View.VISIBLE);
						showToast(errorMsg);
						
					}
				});
	}

	/**
	 * Reads the channel id, the title and the logo URL used for sharing.
	 */
	public void getBundle1() {
		fmId = getIntent().getStringExtra("fm_id");
		name = getIntent().getStringExtra("title_name");
		fm_logo = getIntent().getStringExtra("fm_logo");
	}

	public void initAdapter1() {
		liveAdapter = new LiveProgramListAdapter<GbLiveProgramItem>(this);
		liveListView.setAdapter(liveAdapter);
		vodAdapter = new LiveProgramListAdapter<GbReplayProgramItem>(this);
		vodListView.setAdapter(vodAdapter);
	}

	public void bindListener1() {
		ivMore.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		// Clicking a replay stops live playback and its timer, then plays the replay through
		// MediaPlayerManager, creating and binding the manager on first use.
		vodListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mVideoView != null) {
					mVideoView.stopPlayback();
					LiveListTimerTask.getInstance().stopSyncTask();
					LiveListTimerTask.getInstance().isRunning = false;
				}

				// When this check returns true, the click only stops the live stream and nothing
				// is played.
				if(!isMobileNetWorkVod()){
					mMediaPlayerManager = ZNJApplication.getInstance().mMediaPlayerManager;
					// With no shared manager yet, initMedia creates and binds one; the play list
					// is not loaded in this branch.
					if (mMediaPlayerManager == null) {
						ProgressUtil.showProgressDialog(mContext, "缓冲中", false);
						currentPlayPosition = position;
						initMedia();
						vodAdapter.setLivePosition(position);
						vodAdapter.notifyDataSetChanged();
					} else {
						currentPlayPosition = position;
						// Coming from live mode (2), the play list is reloaded and playback
						// restarted at the clicked item.
						if (GlobalVariable.NOTIFICATION_PLAY_CURRENT_SONG_PAGE == 2) {
							mMediaPlayerManager.initPlayList(songList, position);
							mMediaPlayerManager.stopPlayer();
							mMediaPlayerManager.pauseOrPlayer();
						} else if (GlobalVariable.NOTIFICATION_PLAY_CURRENT_SONG_PAGE == 1) {
							// In replay mode a click on the replay already loaded returns early
							// unless it was auto-stopped, so the same item is not restarted and
							// the per-date map is not touched.
							Song song = mMediaPlayerManager.getSong();
							if (song != null && isEqualsMp3(song) && !isAutoStop) {
								return;
							} else{
								isAutoStop = false;
								mMediaPlayerManager.initPlayList(songList, currentPlayPosition);
								mMediaPlayerManager.stopPlayer();
								mMediaPlayerManager.pauseOrPlayer();
							}
						}
						// From here on replay counts as the active mode, which is what onDestroy
						// checks before unbinding.
						GlobalVariable.NOTIFICATION_PLAY_CURRENT_SONG_PAGE = 1;
						vodAdapter.setLivePosition(position);
						vodAdapter.notifyDataSetChanged();
						if (currentPlayPosition != -1&&vodProgramList!=null&&vodProgramList.size()>0) {
							ZNJApplication.getInstance().forumId = vodProgramList.get(currentPlayPosition).getForumId();
						} else {
							ZNJApplication.getInstance().forumId = null;
						}
						ImageUtil.startAnimation(animationIv, R.drawable.gb_play_animation);
					}
					// Only the current date keeps the clicked position; every other date is reset
					// to -1, so returning to an earlier date shows no highlight.
					if (mydateList != null && mydateList.size() > 0) {
						for (int i = 0; i < mydateList.size(); i++) {
							if(datePosition==i){
								vodDateMap.put(datePosition+"", position);
							}else{
								vodDateMap.put(i+"", -1);
							}
						}
					}
				}
			}
		});
	}

	public void initViews1() {
		// The title bar's back action finishes the activity, and its share action opens the
		// ActionSheet, whose choices arrive in onClick(int).
		initCommonTitle(this, name, false, new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		}, false, null, false, new View.OnClickListener() {

			public void onClick(View v) {
				if (actionSheet != null) {
					actionSheet.showSheet(GbFmProgramPlayActivity.this,
							GbFmProgramPlayActivity.this,
							GbFmProgramPlayActivity.this)
							.setCanceledOnTouchOutside(true);
				}
			}
		});
		// The video view is set up before the list views are looked up; setHeaderUI runs last
		// because it needs tvDate and ivBack.
		initVideoView();
		liveListView = (ListView) findViewById(R.id.live_program_listview);
		vodListView = (ListView) findViewById(R.id.vod_program_listview);
		tvDate = (TextView) findViewById(R.id.tv_date);
		ivMore = (ImageView) findViewById(R.id.iv_more);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		noData = (RelativeLayout) findViewById(R.id.rel_empty);
		setHeaderUI();
	}
	
	/**
	 * Creates the player manager, binds its service and publishes it on the application so later
	 * clicks and other screens reuse the same instance.
	 */
	public void initMedia() {
		mMediaPlayerManager = new MediaPlayerManager(this);
		mMediaPlayerManager.setConnectionListener(mConnectionListener);
		mMediaPlayerManager.startAndBindService();
		ZNJApplication.getInstance().mMediaPlayerManager = mMediaPlayerManager;
	}

	private void initVideoView(){
		// A cached view is reused as is and keeps its controller; only a fresh view from the
		// layout gets a controller and is added to the cache.
		mVideoView = ZNJApplication.getInstance().getVideoViewCache();
		if (mVideoView == null) {
			mVideoView = (VideoView) findViewById(R.id.gb_surface_view);
			mMediaController = new MediaController(this);
			mMediaController.setFileName("按时间");
			mVideoView.setMediaController(mMediaController);
			mVideoView.requestFocus();
			ZNJApplication.getInstance().addVideoViewCache(mVideoView);
		}
		
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {

			}
		});
		// Returning false from the error and info listeners leaves Vitamio's default handling in
		// place; the error listener only hides the buffering dialog.
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				ProgressUtil.dismissProgressDialog();
				return false;
			}
		});

		mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {

			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {

				return false;
			}
		});

		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				ProgressUtil.dismissProgressDialog();
			}
		});

		mVideoView.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				// Runs once per play call: the first buffering update hides the dialog and starts
				// the play animation, then the flag blocks repeats.
				if (updateFlag) {
					ProgressUtil.dismissProgressDialog();
					ImageUtil.startAnimation(animationIv,
							R.drawable.gb_play_animation);

					updateFlag = false;
				}
			}
		});
	}

	/**
	 * Locates the program airing at time, highlights and scrolls to it, starts the timer for its
	 * start and end, and sets forumId; with no match forumId is cleared.
	 */
	private void updateLive(String time) {
		int position = getProgramPositionNew(liveProgramList, time);
		livePostion = position;
		if (livePostion != -1) {
			String startTime = liveProgramList.get(livePostion).getStartTime();
			String endTime = liveProgramList.get(livePostion).getEndTime();
			goTimer(startTime, endTime, time, true, false);
			liveAdapter.setLivePosition(position);
			liveListView.setSelection(position);
			liveAdapter.notifyDataSetChanged();
			ZNJApplication.getInstance().forumId=liveProgramList.get(livePostion).getForumId();
		}else{
			ZNJApplication.getInstance().forumId=null;
		}
	}

	/**
	 * 多个条件显示的标题
	 */
	private void setHeaderUI() {
		// Everything up to and including the first hyphen is dropped, so a year-month-day string
		// shows only month-day. Without a hyphen, indexOf gives -1 and the whole string is kept.
		if (isLive) {
			if (!StringUtil.isEmpty(date)) {
				int indexOf = date.indexOf("-");
				String substring = date.substring(indexOf + 1, date.length());
				tvDate.setText("今天(" + substring + " " + Util.getWeek(date) + ")");
			}
			ivBack.setVisibility(View.GONE);
		} else {
			if (!StringUtil.isEmpty(selectedDate)) {
				int indexOf = selectedDate.indexOf("-");
				String substring = selectedDate.substring(indexOf + 1, selectedDate.length());
				tvDate.setText(substring + " " + Util.getWeek(selectedDate));
			}
			ivBack.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Layout used by onCreate for the live and replay lists.
	 */
	public int getActivityLayout1() {
		return R.layout.activity_live_program;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_more:
			showPopWindow(v);
			break;
		// Back to live mode: every date's replay selection is cleared, forumId is restored from
		// the airing program, and the live stream restarts if it was loaded and this network check
		// allows it.
		case R.id.iv_back:
			isLive = true;
			vodAdapter.setLivePosition(-1);
			if (mydateList != null && mydateList.size() > 0) {
				for (int i = 0; i < mydateList.size(); i++) {
					vodDateMap.put(i+"", -1);
				}
			}
			vodListView.setVisibility(View.GONE);
			liveListView.setVisibility(View.VISIBLE);
			if(!ListUtil.isEmpty(liveProgramList)&&livePostion!=-1&&!StringUtil.isEmpty(liveProgramList.get(livePostion).getForumId())){
				ZNJApplication.getInstance().forumId=liveProgramList.get(livePostion).getForumId();
			}else{
				ZNJApplication.getInstance().forumId=null;
			}
			setHeaderUI();
			ZNJApplication.getInstance().getVideoViewCache();
			if (mVideoView != null && liveItem != null && !isMobileNetWorkLive()) {
				GlobalVariable.NOTIFICATION_PLAY_CURRENT_SONG_PAGE = 2;
				ProgressUtil.showProgressDialog(mContext, "正在缓冲...", false);
				updateFlag = true;
				playToLive(mContext, mVideoView, liveItem.getUrl());
			}
			break;
		default:
			break;
		}
	}

	private void showPopWindow(View v) {
		// The date list is rebuilt on every open, but the popup, its adapter and mydateList are
		// only set up the first time.
		final ArrayList<Date> dateList = Util.getDateList(date);
		if (popWindow == null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			popView = inflater.inflate(R.layout.popwindow_date, null);
			popwindow_listview = (ListView) popView.findViewById(R.id.popwindow_listview);
			DatePopWindowAdapter dateAdapter = new DatePopWindowAdapter(this);
			mydateList = dateList;
			if (mydateList != null && mydateList.size() > 0) {
				for (int i = 0; i < mydateList.size(); i++) {
					vodDateMap.put(i+"", -1);
				}
			}
			dateAdapter.setList(dateList);
			popwindow_listview.setAdapter(dateAdapter);
			popWindow = new PopupWindow(this);
			Util.getScreenWidth(this);
			// This window replaces the one created just above; it is focusable and wraps its
			// content.
			popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popWindow.setContentView(popView);
			// 设置背景
			popWindow.setBackgroundDrawable(new ColorDrawable());
			popWindow.setOutsideTouchable(false);

		}
		// Applied on every open, so touches outside dismiss the popup even though creation set
		// this to false.
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		// From KitKat on, the popup drops below the arrow and is shifted left by three quarters of
		// 145dp. Integer division runs first: if 145dp is 435 pixels, 435/4 is 108, and 108*3 is
		// 324.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			int dpToPixel = Util.dpToPixel(this, 145);
			popWindow.showAsDropDown(v, -(dpToPixel / 4 * 3), 15);
		} else {
			showDropWindow(v);
		}

		// The listener is reassigned on each open, so it always reads the dateList built for this
		// opening.
		popwindow_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				if (popWindow != null) {
					popWindow.dismiss();
				}

				Date date = dateList.get(position);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				selectedDate = sdf.format(date);
				// The network state only decides the empty view; the replay request is sent either
				// way.
				boolean checkNetworkState = Util.checkNetworkState(GbFmProgramPlayActivity.this);
				if (!checkNetworkState) {
					noData.setVisibility(View.VISIBLE);
				} else {
					noData.setVisibility(View.GONE);
				}
				vodListView.setVisibility(View.VISIBLE);
				liveListView.setVisibility(View.GONE);
				isLive = false;
				// The picked row index is passed as the day parameter and later keys vodDateMap.
				sendVodProgramList(position);
				setHeaderUI();
			}
		});
	}

	/**
	 * 低于 KitKat 时按屏幕坐标显示日期弹窗
	 **/
	private void showDropWindow(View view) {
		// Screen coordinates of the arrow; the popup is placed to its left by the same
		// three-quarter offset, and below it by the popup height plus 30dp.
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		if (popWindow != null) {
			if (popWindow.isShowing()) {
				popWindow.dismiss();
			}
			int dpToPixel = Util.dpToPixel(this, 145);
			popWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] - (dpToPixel / 4 * 3), location[1]
					+ popWindow.getHeight() + Util.dpToPixel(this, 30));
		}

	}

	/**
	 * 初始化播放器广播
	 */
	public void intiPlayerReceiver() {
		if (mMediaPlayerReceiver == null) {
			mMediaPlayerReceiver = new MediaPlayerBroadcastReceiver();
			// On API 33 and above the receiver is registered as not exported, so only this app's
			// broadcasts reach it; older versions use the two-argument form.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(mMediaPlayerReceiver, new IntentFilter("com.syvafen.qingningfm.service.music.brocast"), Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(mMediaPlayerReceiver, new IntentFilter("com.syvafen.qingningfm.service.music.brocast"));
			}
		}
	}

	/**
	 * Fired on the live UI action to move the highlight to the next program, or to reload the list
	 * once the last one has passed.
	 */
	public class CommonLiveUIRecevier extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each broadcast advances to the next live program, so starting from -1 it becomes 0.
			// Past the last program the list is requested again only when liveItem is set; otherwise
			// livePostion stays beyond the list.
			livePostion++;
			if (livePostion >= liveProgramList.size()) {
				if (liveItem != null) {
					sendLiveProgramList();
				}
			} else {
				if (liveAdapter != null) {
					liveAdapter.setLivePosition(livePostion);
					liveAdapter.notifyDataSetChanged();
				}

				if (livePostion != -1&&liveProgramList!=null&&liveProgramList.size()>0) {
					String startTime = liveProgramList.get(livePostion).getStartTime();
					String endTime = liveProgramList.get(livePostion).getEndTime();
					// The program's own start time is passed as the current time, unlike
					// updateLive, which passes the response's start date.
					goTimer(startTime, endTime, startTime, false, false);
					ZNJApplication.getInstance().forumId=liveProgramList.get(livePostion).getForumId();
				}else{
					ZNJApplication.getInstance().forumId=null;
				}
			}
		}
	}

	/**
	 * Any player broadcast marks replay as the active mode; only flag 1 acts, clearing the replay
	 * highlight when isBothPause() holds.
	 */
	private class MediaPlayerBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			GlobalVariable.NOTIFICATION_PLAY_CURRENT_SONG_PAGE = 1;
			int flag = intent.getIntExtra("flag", -1);
			switch (flag) {
			case 0:
				break;
			case 1:
				if(isBothPause()){
					isAutoStop = true;
					vodAdapter.setLivePosition(-1);
					vodAdapter.notifyDataSetChanged();
				}
				break;
			case 4:
				break;

			}
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
	}

	/**
	 * Share choice from the ActionSheet: index 0 or 1 fetches the logo, and the bitmap goes
	 * through mPicShareHandler to the matching share call.
	 */
	@Override
	public void onClick(int whichButton) {
		// Nothing is shared until the channel id is known and the live list has loaded, since the
		// description comes from liveItem.
		if (fmId == null || liveItem == null) {
			return;
		}
		String shareImgUrl = fm_logo;
		shareTitle = name;
		shareContent = liveItem.getDescription();
		url = GlobalConstant.GB_LIVE_URL + fmId;
		switch (whichButton) {
		case 0:
			ImageUtil.getPic(mContext, 0, shareImgUrl,
					mPicShareHandler);
			break;
		case 1:
			// For this choice the content becomes the program name plus the program-list suffix
			// instead of the live description.
			shareContent = name + "节目单";
			ImageUtil.getPic(mContext, 1,
					shareImgUrl, mPicShareHandler);
			break;
		default:
			break;
		}
	}
}

/*
 * Shows one radio forum: a header with the program logo, a live or on-demand badge, player
 * controls and an ad banner, above a pull-to-refresh list of posts. onCreate reads the forum id
 * from the intent and sends three requests (ads, the first page of posts, forum detail). All three
 * share the progressTotal counter, so the loading dialog closes only after the last one finishes.
 * The detail response sets the play mode in GlobalVariable.NOTIFICATION_PLAY_CURRENT_SONG_PAGE: 2
 * plays a live stream through a cached VideoView, and 1 plays on-demand items through the shared
 * MediaPlayerManager. Broadcast receivers keep the controls, post counters and collect state in
 * step with the players and other screens, and onDestroy unregisters each of them.
 */
package com.syvafen.znj.ui.broadcast.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.global.GlobalConstant;
import com.syvafen.znj.logic.global.GlobalVariable;
import com.syvafen.znj.logic.model.response.AddCollectedResp;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.logic.request.sub.CommonRequest;
import com.syvafen.znj.logic.request.sub.FmRequest;
import com.syvafen.znj.service.delivery.JsonCallback;
import com.syvafen.znj.ui.broadcast.LiveSeekTimerTask;
import com.syvafen.znj.ui.broadcast.LiveStopTimerTask;
import com.syvafen.znj.ui.broadcast.MediaPlayerManager;
import com.syvafen.znj.ui.broadcast.adapter.LiveForumListAdapter;
import com.syvafen.znj.ui.broadcast.entity.GbCardItem;
import com.syvafen.znj.ui.broadcast.entity.GbCommentItem;
import com.syvafen.znj.ui.broadcast.entity.GbDetailItem;
import com.syvafen.znj.ui.broadcast.entity.GbDetailResp;
import com.syvafen.znj.ui.broadcast.entity.GbForumAdItem;
import com.syvafen.znj.ui.broadcast.entity.GbForumAdResp;
import com.syvafen.znj.ui.broadcast.entity.GbReplayProgramItem;
import com.syvafen.znj.ui.broadcast.entity.Song;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ImageUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.ServiceUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.commonbanner.ImageBannerPresent;
import com.syvafen.znj.widget.view.ActionSheet;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * 说明： 广播/点播--电台 直播论坛
 */
public class LiveForumActivity extends GbPlayBaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, AdapterView.OnItemClickListener, ActionSheet.OnActionSheetSelected, DialogInterface.OnCancelListener
{
    /**
     * Request code passed to startActivityForResult when opening the topic-publishing screen;
     * onActivityResult reloads the post list only for this code together with result code 1002.
     */
    public static final int gbRequestCode = 10001;
    /**
     * The string values "1" and "0" match the isLive values in the forum detail, which initPlayUI
     * maps to play mode 2 and play mode 1.
     */
    public static final String FLAG_LIVE = "1";
    public static final String FLAG_VOD = "0";
    private ImageView live_forum_back_iv;
    private LinearLayout live_forum_back_ll;
    private TextView live_forum_title_tv;
    private RelativeLayout live_forum_setting_rela;
    private ImageView live_forum_setting_iv;
    private LinearLayout gb_forum_stickaction;
    //播放器相关的
    private ImageView live_forum_player_previous, live_forum_player_play, live_forum_player_next;
    private SeekBar live_forum_player_seekbar;
    private LinearLayout gb_forum_collect_ll, gb_forum_dianbo_ll, gb_forum_goto_ll;
    private LinearLayout gb_forum_collect_ll_invis, gb_forum_dianbo_ll_invis;
    private ImageView gb_forum_collect_iv, live_forum_refresh_iv, gb_forum_collect_stick_iv;
    private TextView gb_forum_collect_tv, gb_forum_collect_stick_tv;
    //列表相关
    private LiveForumListAdapter liveForumAdapter;
    private PullToRefreshListView live_forum_ptrLv;
    private VideoView mVideoView;
    private MediaController mMediaController;
    //当前论坛ID
    private String forumId = null;
    private String titleName = "";
    /**
     * Forum detail from the last successful bcForum/findById response; it stays null until then,
     * so the click, share and collect paths check it before use.
     */
    GbDetailItem gbForumDetailItem = null;
    //帖子
    ArrayList<GbCardItem> mcardList = new ArrayList<>();
    /**
     * Set to true only by the pull-up handler. When true, sendRequest's onSuccess keeps the
     * existing posts and appends the new page, and shows a "no more content" toast when the page
     * is empty.
     */
    private boolean isUpUpdate = false;
    /**
     * Set by the login broadcast so the next detail response skips reinitialising the player. The
     * detail handler clears it again after one use.
     */
    private boolean isLoginUpdate = false;
    /**
     * True until the first tap on play has initialised the channel. While it is true the play
     * buttons call stopPlay and initChannel; after that they only toggle playback. Several
     * receivers also ignore player events while it is true.
     */
    public boolean isFirstIn = true;
    /**
     * Set by initChannel in on-demand mode so that the flag 4 player broadcast dismisses the
     * buffering dialog once, then clears it.
     */
    public boolean isPlayLoading = false;
    /**
     * Index in mcardList of the post that ReceiverBrocast last matched by postId; -1 means none
     * has matched yet.
     */
    private int pos = -1;
    /**
     * Counts outstanding requests that share one loading dialog. It starts at 3 for the ad, post
     * list and detail requests; each finished request decrements it, and at 0 the dialog is
     * dismissed and the count resets to 3. Single-request refreshes set it to 1 first, so that
     * request alone closes the dialog.
     */
    private int progressTotal = 3;
    /**
     * One-shot flag: the first buffering update from the VideoView dismisses the progress dialog
     * and clears it; later updates leave the dialog alone.
     */
    private boolean updateFlag = true;
    /**
     * True when this screen created and bound the MediaPlayerManager service itself, so onDestroy
     * unbinds it even if the play mode has since changed to live.
     */
    private boolean isServiceBoundHere = false;

    ActionSheet actionSheet;

    private ListView live_forum_listview;

    protected ImageLoader imageLoader = null;
    private ImageView live_forum_logo_iv;
    private TextView live_forum_status_tv;
    private ImageView live_forum_player_previous_invis, live_forum_player_play_invis, live_forum_player_next_invis;
    private TextView player_playing_time, player_duration_time;
    private boolean isSeekDrag = false;//播放进度是否正在拖动

    private View headerView;
    private int currentPage = 1;
    //添加Banner
    private ImageBannerPresent imgBannerPresent;
    private LinearLayout live_forum_invis;
    private ImageView live_forum_invis_bg_iv, forum_bg_ll_iv;
    private LinearLayout live_dorum_title_bg_ll;
    /**
     * Ad items currently loaded into the banner; the ad handler replaces the whole list on each
     * response.
     */
    private ArrayList<GbForumAdItem> mHomeTopAds = new ArrayList<>();
    /**
     * When true, a first play in live mode starts the stream itself, and a missing on-demand item
     * falls back to position 0 instead of showing a "program not found" toast.
     */
    private boolean isMainFragment = true;
    private CommonLiveStopRecevier mCommonLiveStopRecevier;
    private ReceiverBrocast receiverBrocast;
    private liveStatusReceiver receiverLive;
    /**
     * Setup order matters: request objects exist before any request is sent, views are bound
     * before updateForumUI touches them, and receivers are registered before the first responses
     * can arrive.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // When the Vitamio check returns false, creation stops here: no layout, receivers or
        // requests are set up, and the null checks in onDestroy cover the fields left unset.
        if (!LibsChecker.checkVitamioLibs(this))
            return;
        fmRequest = new FmRequest();
        commonRequest = new CommonRequest();
        setContentView(getActivityLayout1());
        getBundle1();
        initViews1();
        bindListener1();
        // With a null detail this only sets the status badge from the current global play mode;
        // the title, logo and collect state wait for the detail response.
        updateForumUI(null);
        actionSheet = new ActionSheet();
        mCommonLiveStopRecevier = new CommonLiveStopRecevier();
        // One receiver handles both the live-stop and on-demand-return actions and the login
        // action; CommonLiveStopRecevier tells them apart by action string.
        IntentFilter intentFliter = new IntentFilter();
        intentFliter.addAction("com.syvafen.znj.live.broadcastrecevier_live_stop_acton");
        intentFliter.addAction("com.syvafen.znj.live.broadcastrecevier_vod_back_acton");
        intentFliter.addAction("com.znj.login");
        registerAppReceiver(mCommonLiveStopRecevier, intentFliter);
        // Does nothing when the intent carried no forumId, which leaves the screen empty apart
        // from the badge.
        initRequestData(forumId);
        regiseterReceiver();
    }

    /**
     * On API 33 and later the receiver is registered with RECEIVER_NOT_EXPORTED, so it only gets
     * broadcasts sent from inside the app. Older releases lack that parameter and use the
     * two-argument overload.
     */
    private void registerAppReceiver(BroadcastReceiver broadcastReceiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, filter);
        }
    }

    /**
     * Registers three receivers: post edits from the detail screen, the play animation start and
     * stop events (the receiver field and its class are inherited), and live status changes.
     * onDestroy unregisters each of them.
     */
    private void regiseterReceiver() {
        receiverBrocast = new ReceiverBrocast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("add_flag");
        filter.addAction("delete_flag");
        filter.addAction("delete_forum_flag");
        filter.addAction("zan_flag");
        registerAppReceiver(receiverBrocast, filter);

        receiver = new AnimationChangedReceiver1();
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("com.znj.animation.start");
        filter1.addAction("com.znj.animation.stop");
        registerAppReceiver(receiver, filter1);

        receiverLive = new liveStatusReceiver();
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("com.znj.live.change");
        registerAppReceiver(receiverLive, filter2);
    }

    /**
     * Sends the ad and first-page post requests, then the detail request. Each decrements
     * progressTotal when it finishes, so callers reset the counter to 3 before calling this for a
     * full reload.
     */
    private void initRequestData(String forumId) {
        if (forumId != null) {
            gbForumAdReauest(forumId);
            sendRequest(forumId, currentPage, null, null);
        }
        if (forumId != null) {
            gbForumDetailReauest(forumId);
        }
    }

    /**
     * The activity may be reused for another forum. A different id resets paging, play flags, the
     * seek bar and the live seek timer before reloading. The forumId field itself changes only
     * when the new detail response arrives and the detail handler assigns it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            String newForumId=intent.getStringExtra("forumId");
            // The same forum id, or no id at all, keeps the current screen and playback untouched.
            if (newForumId != null && !newForumId.equals(forumId)) {
                pos = -1;
                isFirstIn = true;
                isPlayLoading = false;
                isUpUpdate = false;
                isLoginUpdate = false;
                currentPage = 1;
                isSeekDrag = false;
                listScrollY=0;
                live_forum_listview.setSelection(0);
                live_forum_player_seekbar.setProgress(0);
                player_playing_time.setText("00:00");
                player_duration_time.setText("00:00");
                LiveSeekTimerTask.getInstance().stopSyncTask();
                ImageUtil.setImageResource(live_forum_player_play, R.drawable.gb_player_play);
                ImageUtil.setImageResource(live_forum_player_play_invis, R.drawable.gb_player_play);
                progressTotal = 3;
                initRequestData(newForumId);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The live seek timer posts to mAdHandler on this activity, so it is stopped before the
        // views go away.
        LiveSeekTimerTask.getInstance().stopSyncTask();
        if (mCommonLiveStopRecevier != null) {
            unregisterReceiver(mCommonLiveStopRecevier);
        }
        // The player service is unbound in on-demand mode, the only mode that binds it, or when
        // this screen bound it before the mode changed.
        if (GlobalVariable.NOTIFICATION_PLAY_CURRENT_SONG_PAGE == 1 || isServiceBoundHere) {
            if (mMediaPlayerManager != null) {
                mMediaPlayerManager.unbindService();
            }
        }

        if (mMediaPlayerReceiver != null) {
            unregisterReceiver(mMediaPlayerReceiver);
        }
        if(receiverBrocast!=null){
            unregisterReceiver(receiverBrocast);
        }
        if (receiver!=null) {
            unregisterReceiver(receiver);
        }

        if (receiverLive!=null) {
            unregisterReceiver(receiverLive);
        }
    }

    /**
     * 获取传递过来的参数
     */
    public void getBundle1()
    {
        // A missing forumId extra leaves the field null, and initRequestData then sends no
        // requests. The position defaults to 0.
        Intent intent = getIntent();
        currentPlayPosition = intent.getIntExtra("position", 0);
        fromPage = intent.getIntExtra("pageFlag", 0);
        forumId = intent.getStringExtra("forumId");
        titleName = intent.getStringExtra("title_name");
    }

    /**
     * 获取当前播放的位置
     */
    public int getCurrentPlayPosition(ArrayList<Song> songList)
    {
        // Returns the index in songList of the song the manager is playing, comparing ids as
        // strings. For example, with a playing id 42 and list ids [7, 42, 9] it returns 1. It
        // returns -1 when the playing song is not in the list, and 0 when the manager has no
        // current song.
        int location = -1;
        Song song = mMediaPlayerManager.getSong();
        if (song != null)
        {
            String playId = "" + song.getId();
            for (int i = 0; i < songList.size(); i++)
            {
                if (playId.equals("" + songList.get(i).getId()))
                {
                    location = i;
                    break;
                }
            }
            return location;
        }
        return 0;
    }

    /**
     * 更新论坛界面UI
     */
    private void updateForumUI(GbDetailItem vodProgram)
    {
            // Play mode 2 shows the live badge; any other value, including the unset state on
            // first entry, shows the on-demand badge.
            if (GlobalVariable.NOTIFICATION_PLAY_CURRENT_SONG_PAGE == 2) {
                live_forum_status_tv.setBackgroundResource(R.drawable.gb_status_tv_bg);
                live_forum_status_tv.setText("直播中");
            }else{
                live_forum_status_tv.setBackgroundResource(R.drawable.gb_status_vod_bg);
                live_forum_status_tv.setText("点播");
            }

            // A null detail (the call from onCreate) stops after the badge; otherwise the collect
            // icons, title, adapter title and forum id, logo and blurred backgrounds are updated.
            if (vodProgram != null) {
                if(vodProgram.getIsCollect()!=null&&"1".equals(vodProgram.getIsCollect())){
                    updateCollectView(true);
                }else{
                    updateCollectView(false);
                }
                titleName=vodProgram.getName();
                live_forum_title_tv.setText(vodProgram.getName());
                if(liveForumAdapter!=null){
                    liveForumAdapter.setTiTleName(titleName);
                    liveForumAdapter.setForumId(forumId);
                }
                imageLoader.displayImage(vodProgram.getProgramLogo(), live_forum_logo_iv, ZNJApplication.getInstance().newsOptions);
                // The same logo is loaded a second time only to take the bitmap, which is
                // box-blurred and used for both the header background and the sticky bar
                // background.
                imageLoader.displayImage(vodProgram.getProgramLogo(),forum_bg_ll_iv,new SimpleImageLoadingListener(){
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        forum_bg_ll_iv.setImageDrawable(ImageUtil.BoxBlurFilter(loadedImage));
                        live_forum_invis_bg_iv.setImageDrawable(ImageUtil.BoxBlurFilter(loadedImage));
                    }
                });
            }
    }

    /**
     * Builds the banner header view that initViews1 adds to the list as the second header; the
     * page indicator is hidden.
     */
    private void initHeadView(){
        // The banner height keeps a 828:265 width-to-height ratio of the screen width; for a 1080
        // px wide screen that is 1080 / 828 × 265 ≈ 345 px.
        RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,(int)(GlobalVariable.screenWidth/828.0f*265.0f));
        headerView= LayoutInflater.from(mContext).inflate(R.layout.item_gb_banner_header,null);
        View include_banner_with_indicator=headerView.findViewById(R.id.include_banner_with_indicator);
        imgBannerPresent = new ImageBannerPresent(mContext, include_banner_with_indicator, lp);
        imgBannerPresent.isShowIndicat(false);
    }

    /**
     * Binds views from the activity layout and from the inflated sticky header. It adds both
     * headers to the list, sets the adapter and scroll listener, registers the media player
     * receiver and prepares the VideoView. bindListener1 depends on these fields being set.
     */
    public void initViews1()
    {
        imageLoader = ImageLoader.getInstance();
        live_forum_back_ll = (LinearLayout) findViewById(R.id.live_forum_back_ll);
        live_forum_back_iv = (ImageView) findViewById(R.id.live_forum_back_iv);
        live_forum_title_tv = (TextView) findViewById(R.id.live_forum_title_tv);
        live_forum_setting_rela = (RelativeLayout) findViewById(R.id.live_forum_setting_rela);
        live_forum_setting_iv=(ImageView)findViewById(R.id.live_forum_setting_iv);
        forumAnimationIv=(ImageView)findViewById(R.id.iv_animation);
        live_forum_player_previous = (ImageView) findViewById(R.id.live_forum_player_previous);
        live_forum_player_play = (ImageView) findViewById(R.id.live_forum_player_play);
        live_forum_player_next = (ImageView) findViewById(R.id.live_forum_player_next);
        gb_forum_collect_ll = (LinearLayout) findViewById(R.id.gb_forum_collect_ll);
        gb_forum_dianbo_ll = (LinearLayout) findViewById(R.id.gb_forum_dianbo_ll);
        live_forum_refresh_iv = (ImageView) findViewById(R.id.live_forum_refresh_iv);
        gb_forum_goto_ll = (LinearLayout) findViewById(R.id.gb_forum_goto_ll);

        live_forum_ptrLv = (PullToRefreshListView) findViewById(R.id.live_forum_ptrLv);
        // The pull-to-refresh wrapper hosts a plain ListView; headers, adapter and listeners go on
        // that inner list.
        live_forum_listview = live_forum_ptrLv.getRefreshableView();

        live_forum_invis = (LinearLayout) findViewById(R.id.live_forum_invis);
        live_forum_invis_bg_iv = (ImageView) findViewById(R.id.live_forum_invis_bg_iv);

        // The player controls, seek bar and logo live in this list header, so they scroll away
        // with the list; the *_invis or *_stick copies repeat the same controls for the bar shown
        // once the header is scrolled off.
        View header = View.inflate(this, R.layout.broadcast_live_forum_stickheader, null);
        forum_bg_ll_iv = (ImageView) header.findViewById(R.id.forum_bg_ll_iv);
        gb_forum_stickaction = (LinearLayout) header.findViewById(R.id.gb_forum_stickaction);
        live_forum_player_seekbar = (SeekBar) header.findViewById(R.id.live_forum_player_seekbar);
        live_forum_logo_iv = (ImageView) header.findViewById(R.id.live_forum_logo_iv);
        live_forum_status_tv = (TextView) header.findViewById(R.id.live_forum_status_tv);
        player_playing_time = (TextView) header.findViewById(R.id.player_playing_time);
        player_duration_time = (TextView) header.findViewById(R.id.player_duration_time);

        live_forum_title_tv.setText(titleName);
        // Opens the forum info screen with the logo, program name and description; it does nothing
        // before the detail response has arrived.
        header.findViewById(R.id.ll_jump).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(gbForumDetailItem!=null) {
                    Intent intent = new Intent(LiveForumActivity.this, GbForumInfoActivity.class);
                    intent.putExtra("imgUrl",gbForumDetailItem.getProgramLogo());
                    intent.putExtra("name",gbForumDetailItem.getProgramName());
                    intent.putExtra("subject",gbForumDetailItem.getDescription());
                    startActivity(intent);
                }
            }
        });

        initHeadView();

        live_forum_player_previous_invis = (ImageView) header.findViewById(R.id.live_forum_player_previous_stick);
        live_forum_player_play_invis = (ImageView) header.findViewById(R.id.live_forum_player_play_stick);
        live_forum_player_next_invis = (ImageView) header.findViewById(R.id.live_forum_player_next_stick);
        gb_forum_collect_ll_invis=(LinearLayout)header.findViewById(R.id.gb_forum_collect_ll_stick);
        gb_forum_dianbo_ll_invis=(LinearLayout)header.findViewById(R.id.gb_forum_dianbo_ll_stick);
        gb_forum_collect_stick_iv=(ImageView)header.findViewById(R.id.gb_forum_collect_stick_iv);
        gb_forum_collect_stick_tv=(TextView)header.findViewById(R.id.gb_forum_collect_stick_tv);

        gb_forum_collect_iv=(ImageView)findViewById(R.id.gb_forum_collect_iv);
        gb_forum_collect_tv=(TextView)findViewById(R.id.gb_forum_collect_tv);
        live_dorum_title_bg_ll=(LinearLayout)findViewById(R.id.live_dorum_title_bg_ll);

        // Header order is the stick header first and the banner second; onItemClick relies on this
        // offset when it maps list positions to adapter indices.
        live_forum_listview.addHeaderView(header);

        live_forum_listview.addHeaderView(headerView);
        liveForumAdapter = new LiveForumListAdapter(mContext);
        liveForumAdapter.setTiTleName(titleName);
        live_forum_listview.setAdapter(liveForumAdapter);
        // Switches between the header's own action bar and the fixed sticky bar, and restyles the
        // title bar, once the list has scrolled past 178 dp.
        live_forum_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            /**
             * 根据列表滚动距离切换悬浮操作栏和标题栏样式
             */
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // While the first row is the top one the offset counts as 0; otherwise getScroll
                // adds up the cached row heights.
                int scrolly;
                if (live_forum_listview.getFirstVisiblePosition()==0) {
                    scrolly=0;
                }else {
                    scrolly= getScroll();
                }
                // For example, at a density of 3 the threshold is 534 px, so the sticky bar
                // appears once the list has scrolled 534 px or more.
                final int px178=Util.dpToPixel(mContext, 178);
                listScrollY =scrolly;
                if(scrolly>=px178){
                    gb_forum_stickaction.setVisibility(View.INVISIBLE);
                    live_forum_invis.setVisibility(View.VISIBLE);
                    live_dorum_title_bg_ll.setBackgroundColor(mContext.getResources().getColor(R.color.white_color));
                    live_dorum_title_bg_ll.setAlpha(1.0f);
                    live_forum_title_tv.setTextColor(mContext.getResources().getColor(R.color.red_d7010d_color));
                    live_forum_back_iv.setImageResource(R.drawable.gb_forum_back_down_red);
                    live_forum_setting_iv.setImageResource(R.drawable.gb_right_share_icon);

                    // The title animation icon shows a static drawable when both players are
                    // paused and an animation otherwise, with a red-on-white or white variant to
                    // match the title style.
                    if (GbPlayBaseActivity.isBothPause()) {
                        ImageUtil.stopAnimation(forumAnimationIv, R.drawable.icon_gb_play_normal);
                    } else {
                        ImageUtil.startAnimation(forumAnimationIv, R.drawable.gb_play_animation);
                    }
                }else{
                    live_forum_invis.setVisibility(View.GONE);
                    gb_forum_stickaction.setVisibility(View.VISIBLE);
                    live_dorum_title_bg_ll.setBackgroundResource(R.drawable.gb_forum_title_top_bg);
                    live_forum_title_tv.setTextColor(mContext.getResources().getColor(R.color.white_color));
                    live_forum_back_iv.setImageResource(R.drawable.gb_forum_back_down);
                    live_forum_setting_iv.setImageResource(R.drawable.gb_right_set_icon);
                    if (GbPlayBaseActivity.isBothPause()) {
                        ImageUtil.stopAnimation(forumAnimationIv, R.drawable.icon_gb_play_normal_w);
                    } else {
                        ImageUtil.startAnimation(forumAnimationIv, R.drawable.gb_play_w_animation);
                    }
                }
            }
        });
        live_forum_listview.setOnItemClickListener(this);
        // Player progress and state broadcasts from the on-demand player service arrive here;
        // onDestroy unregisters this receiver.
        mMediaPlayerReceiver = new MediaPlayerBroadcastReceiver();
        registerAppReceiver(mMediaPlayerReceiver, new IntentFilter("com.syvafen.qingningfm.service.music.brocast"));
        initVideoView();
    }
    /**
     * Row heights cached by position as rows become the top visible one; getScroll needs them
     * because rows above the viewport no longer exist as views.
     */
    private Dictionary<Integer, Integer> listViewItemHeights = new Hashtable<Integer, Integer>();
    /**
     * Estimates the list's vertical scroll from the first visible child's top offset plus the
     * cached heights of all rows above it. For example, a first visible position of 2 with top -40
     * and cached heights 600 and 300 gives 40 + 600 + 300 = 940. Rows never seen add nothing.
     */
    private int getScroll() {
        View c = live_forum_listview.getChildAt(0);
        int scrollY = -c.getTop();
        // Records the current top row's height before summing, so later scrolls can include it
        // once it has moved above the viewport.
        listViewItemHeights.put(live_forum_listview.getFirstVisiblePosition(), c.getHeight());
        for (int i = 0; i < live_forum_listview.getFirstVisiblePosition(); ++i) {
            if (listViewItemHeights.get(i) != null) {
                scrollY += listViewItemHeights.get(i);
            }
        }
        return scrollY;
    }


    /**
     * Sets the play mode from the detail's isLive value unless isbool is true, then configures the
     * controls for that mode and installs play-button listeners. Live mode disables seeking and
     * previous/next; on-demand mode needs a MediaPlayerManager, creating and binding one if the
     * application has none.
     */
    private void initPlayUI(boolean isbool)
    {
        // An isLive value other than "1" or "0" leaves the global mode unchanged, so the mode from
        // an earlier forum keeps applying.
        if(!isbool) {
            if("1".equals(gbForumDetailItem.getIsLive())){
                GlobalVariable.NOTIFICATION_PLAY_CURRENT_SONG_PAGE=2;
                }else if("0".equals(gbForumDetailItem.getIsLive())){
                GlobalVariable.NOTIFICATION_PLAY_CURRENT_SONG_PAGE=1;
            }
        }
        if (GlobalVariable.NOTIFICATION_PLAY_CURRENT_SONG_PAGE == 1) {
            mMediaPlayerManager = ZNJApplication.getInstance().mMediaPlayerManager;
            // The manager is shared through the application; only the screen that creates it marks
            // isServiceBoundHere and shows the buffering dialog while the service connects.
            if (mMediaPlayerManager == null) {
                showPlayProgressDialog(mContext, "缓冲中", false);
                mMediaPlayerManager = new MediaPlayerManager(this);
                mMediaPlayerManager.setConnectionListener(mConnectionListener);
                mMediaPlayerManager.startAndBindService();
                isServiceBoundHere = true;
                ZNJApplication.getInstance().mMediaPlayerManager = mMediaPlayerManager;
            }
            // Seeking stays disabled until the on-demand player reports state 3 or 4 or buffering
            // completes (flag 4).
            live_forum_player_seekbar.setEnabled(false);
            live_forum_player_previous.setClickable(true);
            live_forum_player_previous_invis.setClickable(true);
            live_forum_player_next.setClickable(true);
            live_forum_player_next_invis.setClickable(true);
            //播放或暂停
            live_forum_player_play.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The inherited mobile-network check runs first; when it returns true the tap
                    // does nothing.
                    if(!isMobileNetWorkVod()) {
                        if (isFirstIn) {
                            stopPlay();
                            initChannel(gbForumDetailItem);
                            // The first tap counts as done only if initChannel had songs to play;
                            // with an empty list the next tap tries the initialisation again.
                            if (songList != null && !songList.isEmpty()) {
                                isFirstIn = false;
                            } else {
                                isFirstIn = true;
                            }
                        } else {
                            vodPlayClick();
                        }
                    }
                }
            });

            live_forum_player_play_invis.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if(!isMobileNetWorkVod()) {
                        if (isFirstIn) {
                            stopPlay();
                            initChannel(gbForumDetailItem);
                            if (songList != null && !songList.isEmpty()) {
                                isFirstIn = false;
                            } else {
                                isFirstIn = true;
                            }
                        } else {
                            vodPlayClick();
                        }
                    }
                }
            });

        } else if (GlobalVariable.NOTIFICATION_PLAY_CURRENT_SONG_PAGE == 2) {
            // Live mode has no seeking and no previous or next item, so those controls stop taking
            // clicks.
            live_forum_player_seekbar.setEnabled(false);
            live_forum_player_previous.setClickable(false);
            live_forum_player_previous_invis.setClickable(false);
            live_forum_player_next.setClickable(false);
            live_forum_player_next_invis.setClickable(false);

            live_forum_player_play.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if(!isMobileNetWorkLive()) {
                        if (isFirstIn) {
                            stopPlay();
                            initChannel(gbForumDetailItem);
                            // Live mode marks the first tap as done unconditionally, so the
                            // following taps go to livePlayClick.
                            isFirstIn = false;
                        } else {
                            livePlayClick();
                        }
                    }
                }
            });

            live_forum_player_play_invis.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if(!isMobileNetWorkLive()) {
                        if (isFirstIn) {
                            stopPlay();
                            initChannel(gbForumDetailItem);
                            isFirstIn = false;
                        } else {
                            livePlayClick();
                        }
                    }
                }
            });
        }
    }

    /**
     * 初始化直播播放器
     */
    private void initVideoView()
    {
        // Reuses the VideoView cached on the application so a running live stream survives
        // switching screens. A new one is taken from this layout only when the cache is empty. The
        // listeners are attached every time so their callbacks refer to this activity.
        mVideoView = ZNJApplication.getInstance().getVideoViewCache();
        if (mVideoView == null) {
            // Clears the application's cache entry before a new view is cached below.
            ZNJApplication.getInstance().closedVideoViewCache();

            mVideoView = (VideoView) findViewById(R.id.forum_surface_view);
            mMediaController = new MediaController(this);
            mMediaController.setFileName("按时间");

            mVideoView.setMediaController(mMediaController);
            mVideoView.requestFocus();
            ZNJApplication.getInstance().addVideoViewCache(mVideoView);
        }

        // Playback errors only hide the progress dialog; returning false leaves the error
        // unhandled by this listener.
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener()
        {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                ProgressUtil.dismissProgressDialog();
                return false;
            }
        });

        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            @Override
            public void onCompletion(MediaPlayer mp)
            {
                // The icon and the animation-stop broadcast are skipped until the user has started
                // playback from this screen.
                if (!isFirstIn) {
                    updatePlayStatue();
                    Intent intent=new Intent();
                    intent.setAction("com.znj.animation.stop");
                    sendBroadcast(intent);
                }
            }
        });

        // Playback starts as soon as the stream is prepared, and the animation-start broadcast
        // lets other screens show that something is playing.
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
        {
            @Override
            public void onPrepared(MediaPlayer mp)
            {
                ProgressUtil.dismissProgressDialog();
                mVideoView.start();
                Intent intent=new Intent();
                intent.setAction("com.znj.animation.start");
                sendBroadcast(intent);
            }
        });

        mVideoView.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener()
        {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent)
            {
                // The dialog shown by initChannel is dismissed on the first buffering update only,
                // because updateFlag is never set back to true.
                if (updateFlag) {
                    ProgressUtil.dismissProgressDialog();
                    updateFlag = false;
                }
                if (!isFirstIn) {
                    updatePlayStatue();
                }
            }
        });

        // Returning true consumes every info event from the player.
        mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return true;
            }
        });
    }

    /**
     * Stops the cached live stream and both live timers, resets the play icons through
     * updatePlayStatue, calls ServiceUtil.startService(1) and broadcasts the animation stop. Both
     * play buttons call it before initialising a channel.
     */
    public void stopPlay()
    {
        // Reads the view from the application cache rather than the field, so the stream stopped
        // is the one actually shared.
        mVideoView = ZNJApplication.getInstance().getVideoViewCache();
        if (mVideoView != null)
        {
            mVideoView.stopPlayback();
            LiveSeekTimerTask.getInstance().stopSyncTask();
            LiveStopTimerTask.getInstance().stopSyncTask();
            LiveStopTimerTask.getInstance().isStopRunning = false;
            updatePlayStatue();
        }
        ServiceUtil.startService(1);
        Intent intent=new Intent();
        intent.setAction("com.znj.animation.stop");
        sendBroadcast(intent);
    }



    /**
     * 播放器初始化，初始化播放歌曲
     */
    private void initChannel1(GbDetailItem vodProgram)
    {
        // Runs when the forum detail arrives, before any tap, to sync the controls with what is
        // already playing. In live mode it checks whether the cached stream matches this program;
        // in on-demand mode it loads the song list into the manager and marks the current item
        // without starting playback.
        if (GlobalVariable.NOTIFICATION_PLAY_CURRENT_SONG_PAGE == 2) {
            MediaPlayerManager mMediaPlayerManager = ZNJApplication.getInstance().mMediaPlayerManager;
            if (mMediaPlayerManager != null){
                int state = mMediaPlayerManager.getPlayerState();
                // An on-demand item in state 3 or 4 keeps this live screen in its first-tap state,
                // so a tap will stop that item and start the stream.
                if(state==3 || state==4){
                    isFirstIn=true;
                    return;
                }
            }

            if(isMainFragment){
                String livePath=ZNJApplication.getInstance().livePath;
                // Playback counts as resumed only when the application's live path equals this
                // program's URL; a different or empty path means another stream or none is active.
                if(!StringUtil.isEmpty(livePath) && !StringUtil.isEmpty(vodProgram.getUrl())){
                    if(livePath.equals(vodProgram.getUrl())){
                        isFirstIn=false;
                        updatePlayStatue();
                    }else {
                        isFirstIn=true;
                    }
                }else{
                    isFirstIn=true;
                }
            }else{
                isFirstIn=false;
            }

            // Timers start only if the cached stream is actually playing, so a matching path with
            // a stopped view leaves the seek bar still.
            if(!isFirstIn){
            if (mVideoView != null && mVideoView.isPlaying()) {
                goTimer(vodProgram.getStartTime(), vodProgram.getEndTime(), vodProgram.getCurrDate(),true,true);
                initLiveSeekBar(vodProgram.getStartTime(), vodProgram.getEndTime(), vodProgram.getCurrDate());
            }
            }
            // The duration label is set from the program times even when nothing is playing.
            initSeekBarEnd(vodProgram);
        } else if (GlobalVariable.NOTIFICATION_PLAY_CURRENT_SONG_PAGE == 1) {
            // A playing live stream takes precedence: the on-demand controls stay in first-tap
            // state with seeking disabled.
            VideoView mVideoView = ZNJApplication.getInstance().getVideoViewCache();
            if (mVideoView != null && mVideoView.isPlaying()) {
                isFirstIn = true;
                live_forum_player_seekbar.setEnabled(false);
            }else{
                if(mMediaPlayerManager!=null){
                    int state = mMediaPlayerManager.getPlayerState();
                    if (state == 3 || state == 4) {
                        live_forum_player_seekbar.setEnabled(true);
                    }
                }

                // Without replay items there is nothing to queue, so seeking stays disabled and
                // the next tap will attempt initialisation.
                if (songList == null || songList.isEmpty()) {
                    isFirstIn = true;
                    live_forum_player_seekbar.setEnabled(false);
                }else{
                    if (mMediaPlayerManager != null) {
                        // -1 means the manager's current song is not in this forum's list. The
                        // list is still loaded, but the first tap must start playback.
                        currentPlayPosition = getCurrentPlayPosition(songList);
                        if (currentPlayPosition == -1) {
                            mMediaPlayerManager.initPlayListGb(songList, currentPlayPosition);
                            isFirstIn = true;
                            live_forum_player_seekbar.setEnabled(false);
                            havePreviousOrNext(null,false,0,songList);
                        } else {
                            Song song = mMediaPlayerManager.getSong();
                            if (song != null) {
                                // A matching position with a different mp3 is treated as a
                                // different item, so this screen waits for a tap; a matching mp3
                                // means this forum's item is already loaded, so the controls go
                                // live at once.
                                if (!isEqualsMp3(song)) {
                                    mMediaPlayerManager.initPlayListGb(songList, currentPlayPosition);
                                    isFirstIn = true;
                                    live_forum_player_seekbar.setEnabled(false);
                                    havePreviousOrNext(null,false,currentPlayPosition,songList);
                                } else {
                                    mMediaPlayerManager.initPlayListGb(songList, currentPlayPosition);
                                    isFirstIn = false;
                                    havePreviousOrNext(mMediaPlayerManager,true,0,null);
                                }
                            } else {
                                // With no current song the list is loaded at position -1 and the
                                // buttons are styled from that position, which havePreviousOrNext
                                // ignores.
                                mMediaPlayerManager.initPlayListGb(songList, -1);
                                isFirstIn = true;
                                havePreviousOrNext(null,false,-1,songList);
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * 点击播放后重新初始化播放器
     */
    private void initChannel(GbDetailItem vodProgram)
    {
        // Records which forum owns the playback on the application, so the animation icon click
        // can later reopen this forum.
        if(gbForumDetailItem!=null && gbForumDetailItem.getForumId()!=null){
            ZNJApplication.getInstance().forumId=gbForumDetailItem.getForumId();
        }else{
            ZNJApplication.getInstance().forumId=null;
        }
        // Live mode opens the stream only when isMainFragment is set, but the progress timer and
        // seek bar are started either way from the program's start, end and current times.
        if (GlobalVariable.NOTIFICATION_PLAY_CURRENT_SONG_PAGE == 2) {
            if(isMainFragment){
                ProgressUtil.showProgressDialog(mContext, "正在缓冲...", true);
                playToLive(mContext, mVideoView, vodProgram.getUrl());
            }
            goTimer(vodProgram.getStartTime(), vodProgram.getEndTime(), vodProgram.getCurrDate(),true,true);
            initLiveSeekBar(vodProgram.getStartTime(), vodProgram.getEndTime(), vodProgram.getCurrDate());
        } else if (GlobalVariable.NOTIFICATION_PLAY_CURRENT_SONG_PAGE == 1) {
            // The flag 4 broadcast handled by MediaPlayerBroadcastReceiver dismisses this dialog
            // once buffering finishes.
            isPlayLoading = true;
            ProgressUtil.showProgressDialog(mContext, "正在缓冲...", true);
            if (songList != null && !songList.isEmpty()) {
                if (mMediaPlayerManager != null) {
                    currentPlayPosition = getCurrentPlayPosition(songList);
                    // When the playing song is not in this forum's list, playback starts from the
                    // first item. The stopPlayer then pauseOrPlayer sequence restarts the manager
                    // on the newly loaded list.
                    if (currentPlayPosition == -1) {
                        if(isMainFragment){
                            currentPlayPosition = 0;
                            mMediaPlayerManager.initPlayList(songList, currentPlayPosition);
                            mMediaPlayerManager.stopPlayer();
                            mMediaPlayerManager.pauseOrPlayer();
                        }else{
                            showToast("未找到对应节目");
                            mMediaPlayerManager.stopPlayer();
                            mMediaPlayerManager.pauseOrPlayer();
                        }
                    } else {
                        Song song = mMediaPlayerManager.getSong();
                        if (song != null) {
                            // A different mp3 at the matched position restarts playback; the same
                            // mp3 only reloads the list so the current item keeps playing without
                            // interruption.
                            if (!isEqualsMp3(song)) {
                                mMediaPlayerManager.initPlayList(songList, currentPlayPosition);
                                mMediaPlayerManager.stopPlayer();
                                mMediaPlayerManager.pauseOrPlayer();
                            } else {
                                mMediaPlayerManager.initPlayListGb(songList, currentPlayPosition);
                            }
                        } else {
                            mMediaPlayerManager.initPlayList(songList, currentPlayPosition);
                            mMediaPlayerManager.stopPlayer();
                            mMediaPlayerManager.pauseOrPlayer();
                        }
                    }
                }
            } else
            {
                // With no replay items the dialog opened above is closed here, since no player
                // broadcast will arrive to close it.
                showToast("没有可播放的资源");
                ProgressUtil.dismissProgressDialog();
            }
        }
    }

    /**
     * Pauses a playing live stream and stops both live timers. A stopped stream is resumed through
     * sendServerRequest, which first fetches the server time so the progress bar lines up with the
     * broadcast schedule.
     */
    public void livePlayClick()
    {
        if (mVideoView != null) {
            if (mVideoView.isPlaying()) {
                if (live_forum_player_play != null) {
                    ImageUtil.setImageResource(live_forum_player_play, R.drawable.gb_player_play);
                    ImageUtil.setImageResource(live_forum_player_play_invis, R.drawable.gb_player_play);
                }
                mVideoView.pause();
                LiveSeekTimerTask.getInstance().stopSyncTask();
                LiveStopTimerTask.getInstance().stopSyncTask();
                Intent intent=new Intent();
                intent.setAction("com.znj.animation.stop");
                sendBroadcast(intent);
            } else {
                sendServerRequest();
            }
        }
    }

    /**
     * Toasts instead of toggling for player state 0 ("nothing to play") and state 5 ("finished").
     * Otherwise it toggles through pauseOrPlayer and reads the new state back: 3 or 4 shows the
     * pause icon and starts the animation, 2 shows the play icon and stops it.
     */
    @Override
    public void vodPlayClick()
    {
        if (mMediaPlayerManager.getPlayerState() == 0) {
            showToast("没有可播放的资源");
        } else if (mMediaPlayerManager.getPlayerState() == 5) {
            showToast("播放完毕");
        } else {
            mMediaPlayerManager.pauseOrPlayer();
            int state = mMediaPlayerManager.getPlayerState();
            if (state == 3 || state==4) {
                ImageUtil.setImageResource(live_forum_player_play, R.drawable.gb_player_pause);
                ImageUtil.setImageResource(live_forum_player_play_invis, R.drawable.gb_player_pause);
                Intent intent=new Intent();
                intent.setAction("com.znj.animation.start");
                sendBroadcast(intent);
            } else if(state==2){
                ImageUtil.setImageResource(live_forum_player_play, R.drawable.gb_player_play);
                ImageUtil.setImageResource(live_forum_player_play_invis, R.drawable.gb_player_play);
                Intent intent=new Intent();
                intent.setAction("com.znj.animation.stop");
                sendBroadcast(intent);
            }
            // Seeking is enabled after the first toggle whatever the resulting state.
            live_forum_player_seekbar.setEnabled(true);
            havePreviousOrNext(mMediaPlayerManager,true,0,null);
        }
    }

    //上一个
    private void playerPreviousClick()
    {
        // Does nothing on a blocked mobile network or when this forum has no songs; otherwise it
        // moves the manager and then restyles the buttons for the new position.
        if(!isMobileNetWorkVod()) {
            if (songList != null && !songList.isEmpty()) {
                mMediaPlayerManager.previousPlayer();
                havePreviousOrNext(mMediaPlayerManager,true,0,null);
            }
        }
    }

    //下一个
    private void playerNextClick()
    {
        if(!isMobileNetWorkVod()) {
            if (songList != null && !songList.isEmpty()) {
                mMediaPlayerManager.nextPlayer();
                havePreviousOrNext(mMediaPlayerManager,true,0,null);
            }
        }
    }

    /**
     * 更新UI播放状态
     */
    private void updateUIView()
    {
        // Mirrors the manager state onto both play buttons (3 or 4 pause icon, 2 play icon, other
        // states unchanged), then refreshes the previous and next icons.
        int state = mMediaPlayerManager.getPlayerState();
        if (state == 3 || state==4) {
            live_forum_player_play.setImageResource(R.drawable.gb_player_pause);
            live_forum_player_play_invis.setImageResource(R.drawable.gb_player_pause);
        } else if(state==2){
            live_forum_player_play.setImageResource(R.drawable.gb_player_play);
            live_forum_player_play_invis.setImageResource(R.drawable.gb_player_play);
        }
        havePreviousOrNext(mMediaPlayerManager,true,0,null);
    }

    /**
     * 直播状态图片播放状态图片切换
     */
    private void updatePlayStatue()
    {
        // Syncs the play icons with the cached live VideoView. When the stream is not playing it
        // also stops both live timers, so the progress display freezes with the stream.
        if (mVideoView != null) {
            if (mVideoView.isPlaying()) {
                if (live_forum_player_play != null) {
                    live_forum_player_play.setImageResource(R.drawable.gb_player_pause);
                    live_forum_player_play_invis.setImageResource(R.drawable.gb_player_pause);
                }
            } else {
                LiveSeekTimerTask.getInstance().stopSyncTask();
                LiveStopTimerTask.getInstance().stopSyncTask();
                LiveStopTimerTask.getInstance().isStopRunning = false;
                if (live_forum_player_play != null) {
                    live_forum_player_play.setImageResource(R.drawable.gb_player_play);
                    live_forum_player_play_invis.setImageResource(R.drawable.gb_player_play);
                }
            }
        }
    }

    /**
     * Both the in-header controls and their sticky copies route to the same onClick cases.
     * Pull-down reloads the first post page; pull-up loads posts older than the last one.
     */
    public void bindListener1()
    {
        live_forum_back_ll.setOnClickListener(this);
        live_forum_setting_rela.setOnClickListener(this);
        forumAnimationIv.setOnClickListener(this);
        live_forum_player_previous.setOnClickListener(this);
        live_forum_player_previous_invis.setOnClickListener(this);
        live_forum_player_next.setOnClickListener(this);
        live_forum_player_next_invis.setOnClickListener(this);
        live_forum_player_seekbar.setOnSeekBarChangeListener(this);
        gb_forum_collect_ll_invis.setOnClickListener(this);
        gb_forum_dianbo_ll_invis.setOnClickListener(this);
        gb_forum_collect_ll.setOnClickListener(this);
        gb_forum_dianbo_ll.setOnClickListener(this);
        live_forum_refresh_iv.setOnClickListener(this);
        gb_forum_goto_ll.setOnClickListener(this);

        live_forum_ptrLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Pull-down always replaces the list; the refresh indicator is ended through
                // mAdHandler message 1002 when there is no forum to load.
                isUpUpdate = false;
                if (forumId != null) {
                    progressTotal = 1;
                    sendRequest(forumId, currentPage, null, null);
                } else
                {
                    mAdHandler.sendEmptyMessage(1002);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isUpUpdate = true;
                // The last post's id is sent as the latest id with limit type "2", and currentPage
                // stays unchanged. For example, if the last post has id 5120, the request asks for
                // posts relative to "5120".
                if (forumId != null && mcardList != null && mcardList.size() > 0) {
                    int positionId = mcardList.size() -1;
                    int lastId = mcardList.get(positionId).getPostId();
                    progressTotal = 1;
                    sendRequest(forumId, currentPage, "" + lastId, "2");
                } else
                {
                    mAdHandler.sendEmptyMessage(1002);
                }
            }
        });
    }

    /**
     * 实现按下物理键，返回到上一层
     */
    @Override
    public void onBackPressed() {
        // The exit animation is applied after finishing so the screen slides out toward the
        // bottom.
        super.onBackPressed();
        overridePendingTransition(0, R.anim.override_bottom_out);
    }

    /**
     * 返回当前activity的布局
     */
    public int getActivityLayout1()
    {
        return R.layout.broadcast_live_forum_activity;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1002 from the topic-publishing screen reloads the first page so the new
        // topic appears; only this one request runs, hence the counter of 1.
        if (requestCode == gbRequestCode && resultCode == 1002) {
            isUpUpdate = false;
            if (forumId != null) {
                progressTotal=1;
                sendRequest(forumId, currentPage, null, null);
            }
        }
    }

    /**
     * 点击按钮处理事件
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.live_forum_back_ll:
                finish();
                overridePendingTransition(0,R.anim.override_bottom_out);
                break;
            case R.id.live_forum_setting_rela:
                if(actionSheet!=null) {
                    actionSheet.showSheet(this,this,this).setCanceledOnTouchOutside(true);
                }
                break;
            case R.id.iv_animation: {
                // The animation icon jumps back to the forum that owns the current playback, using
                // the forum id recorded on the application, and toasts when nothing is playing.
                if(GbPlayBaseActivity.isBothPause()){
                    showToast("当前没有正在播放的节目");
                }else{
                    // The reload happens only while this screen has not started playback itself;
                    // once the user has played here the tap changes nothing.
                    if(isFirstIn){
                    pos = -1;
                    isFirstIn = true;
                    isPlayLoading = false;
                    isUpUpdate = false;
                    isLoginUpdate = false;
                    currentPage = 1;
                    isSeekDrag = false;
                    listScrollY=0;
                    live_forum_listview.setSelection(0);
                    progressTotal=3;
                    // The id comes from the application, so this can load a different forum than
                    // the one that opened the screen.
                    initRequestData(ZNJApplication.getInstance().forumId);
                    }
                }
            }
                break;
            case R.id.live_forum_player_previous://上一个
                if (mMediaPlayerManager != null) {
                    playerPreviousClick();
                }
                break;
            case R.id.live_forum_player_next://下一个
                if (mMediaPlayerManager != null) {
                    playerNextClick();
                }
                break;
            case R.id.live_forum_player_previous_stick://上一个
                if (mMediaPlayerManager != null) {
                    playerPreviousClick();
                }
                break;
            case R.id.live_forum_player_next_stick://下一个
                if (mMediaPlayerManager != null) {
                    playerNextClick();
                }
                break;
            case R.id.gb_forum_collect_ll://收藏
                doCollect();
                break;
            case R.id.gb_forum_dianbo_ll://点播
                doDianbo();
                break;
            case R.id.gb_forum_goto_ll://发布话题
                // Publishing requires the detail and a logged-in user; LoginUtil.isLogin is called
                // with true as its second argument.
                if(gbForumDetailItem!=null && LoginUtil.isLogin(mContext, true)) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, GbIssuedTopicActivity.class);
                    intent.putExtra("programId", gbForumDetailItem.getProgramId());
                    intent.putExtra("forumId", gbForumDetailItem.getForumId());
                    startActivityForResult(intent, gbRequestCode);
                }
                break;
            case R.id.live_forum_refresh_iv:
                // Scrolls to the top and reloads page one as a single request.
                live_forum_listview.setSelection(0);
                currentPage = 1;
                isUpUpdate = false;
                if (forumId != null) {
                    progressTotal=1;
                    sendRequest(forumId, currentPage, null, null);
                }
                break;
            case R.id.gb_forum_collect_ll_stick://收藏
                doCollect();
                break;
            case R.id.gb_forum_dianbo_ll_stick://点播
                doDianbo();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the replay list for this forum; nothing happens before a forum id is known.
     */
    private void doDianbo() {
        if(!StringUtil.isEmpty(forumId)) {
            Intent intent = new Intent(LiveForumActivity.this, GbPlayBackListActivity.class);
            intent.putExtra("forumId",forumId);
            intent.putExtra("title_name",titleName);
            startActivity(intent);
        }
    }

    /**
     * Adds or removes the collect entry based on isCollect from the detail: "0" adds using the
     * detail, "1" deletes using collectId. An empty value shows an error toast, and any other
     * value does nothing.
     */
    private void doCollect() {
        if(LoginUtil.isLogin(mContext, true)) {
            if (StringUtil.isEmpty(isCollect)) {
                showToast("收藏出错");
            } else if ("0".equals(isCollect) && gbForumDetailItem != null) {
                addCollect(gbForumDetailItem);
            } else if ("1".equals(isCollect) && !StringUtil.isEmpty(collectId)) {
                deleteCollect(collectId);
            }
        }
    }

    /**
     * 设置节目总时长显示
     */
    private void initSeekBarEnd(GbDetailItem vodProgram)
    {

        // Shows the program length as end minus start. Times arrive as hours and minutes, so ":00"
        // is appended to match the HH:mm:ss pattern; for example, "08:00" to "09:30" gives
        // 5,400,000 ms passed to Util.formatSecondTime.
        String startTime = vodProgram.getStartTime();//开始时间
        String endTime = vodProgram.getEndTime();//结束时间

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");

        Date startDate = null;
        Date endDate = null;

        try
        {
            startDate = sdf.parse(startTime + ":00");
            endDate = sdf.parse(endTime + ":00");
        } catch (ParseException e)
        {
            e.printStackTrace();
        }

        // A program whose end is not after its start gets no duration label.
        if (startDate.before(endDate))
        {
            long _endTime = endDate.getTime();
            long _startTime = startDate.getTime();
            long chaTime = _endTime - _startTime;
            player_duration_time.setText(Util.formatSecondTime((int) chaTime));
        }
    }

    /**
     * Sets the live seek bar range to the program length and its position to the time elapsed
     * since the start, both in milliseconds, then restarts the per-tick timer. For example, a
     * program from 08:00 to 09:00 viewed at 08:30:15 gives max 3,600,000 and progress 1,815,000.
     */
    @SuppressLint("SimpleDateFormat")
    private void initLiveSeekBar(String vod_startTime, String vod_endTime,String time)
    {
        String startTime = vod_startTime;//开始时间
        String endTime = vod_endTime;//结束时间
        String currentTime = time;
        String format = "HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(format);

        Date startDate = null;
        Date endDate = null;
        Date currentDate = null;
        try
        {
            startDate = sdf.parse(startTime + ":00");
            endDate = sdf.parse(endTime + ":00");
            // The current time is the second space-separated part of Util.getCurrentTime2's result
            // for the given time string, parsed with the same HH:mm:ss pattern.
            currentDate = sdf.parse(Util.getCurrentTime2(currentTime).split(" ")[1]);
        } catch (ParseException e)
        {
            e.printStackTrace();
        }
        if (startDate.before(endDate) )
        {
            long _endTime = endDate.getTime();
            long _startTime = startDate.getTime();
            long _currentTime = currentDate.getTime();

            long chaTime = _endTime - _startTime;
            long currentChaTime = _currentTime - _startTime;
            liveDuration = (int) chaTime;
            currentPosition = (int) currentChaTime;

                player_playing_time.setText("" + Util.formatSecondTime((int) currentChaTime));
                player_duration_time.setText("" + Util.formatSecondTime((int) chaTime));
                live_forum_player_seekbar.setMax(liveDuration);
                live_forum_player_seekbar.setProgress(currentPosition);
                // The timer is stopped before starting so that repeated calls never leave two
                // timers posting ticks to mAdHandler.
                LiveSeekTimerTask.getInstance().stopSyncTask();
                LiveSeekTimerTask.getInstance().startSyncTask(mContext, 1, mAdHandler);
        }
    }

    /**
     * Live progress state in milliseconds: initLiveSeekBar sets both, and each timer tick in
     * mAdHandler advances currentPosition by 1000 up to liveDuration.
     */
    private int liveDuration = 0, currentPosition=0;

    //收藏状态
    public void updateCollectView(boolean isCollected)
    {
        // Both the header and sticky collect buttons change together so the two copies never
        // disagree.
        if (isCollected) {
            gb_forum_collect_stick_iv.setImageResource(R.drawable.gb_forum_collect_sel_icon);
            gb_forum_collect_iv.setImageResource(R.drawable.gb_forum_collect_sel_icon);
            gb_forum_collect_stick_tv.setText("已收藏");
            gb_forum_collect_tv.setText("已收藏");
        } else {
            gb_forum_collect_stick_iv.setImageResource(R.drawable.gb_forum_collect_icon);
            gb_forum_collect_iv.setImageResource(R.drawable.gb_forum_collect_icon);
            gb_forum_collect_stick_tv.setText("收藏");
            gb_forum_collect_tv.setText("收藏");
        }
    }

    /**
     * seekBar改变监听
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // The time label follows the thumb only during a user drag; otherwise the player
        // broadcasts set it.
        if (isSeekDrag) {
            player_playing_time.setText(Util.formatSecondTime(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
        isSeekDrag = true;
        player_playing_time.setText(Util.formatSecondTime(seekBar.getProgress()));
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        isSeekDrag = false;
        // On-demand seeks go through the manager; in live mode the seek bar is disabled, so this
        // is not reached from there.
        mMediaPlayerManager.seekTo(seekBar.getProgress());
    }

    /**
     * Collect state from the detail ("1" collected, "0" not); the collect handlers update it after
     * each successful add or delete.
     */
    private String isCollect = null;
    //当前论坛帖子请求参数
    private CommonRequest commonRequest;
    private FmRequest fmRequest;

    /**
     * Loads one page of posts. onFinish counts this request against progressTotal and ends the
     * pull-to-refresh indicator whether the call succeeded or failed.
     */
    private void sendRequest(String forumId, int currentPage, String latestId, String limitType) {
        ProgressUtil.showProgressDialog(mContext, getResources().getString(R.string.loading), false);
        fmRequest.getGbPostList(forumId, latestId, limitType, currentPage, new JsonCallback<List<GbCardItem>>() {
            @Override
            protected void onError(int code, String errorMsg) {
                super.onError(code, errorMsg);
                showToast(errorMsg);
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                // Shares the counter with the ad and detail handlers; for example, after a full
                // load the count goes 3 → 2 → 1 → 0, and only the last finish dismisses the
                // dialog.
                progressTotal--;
                if (progressTotal==0) {
                    ProgressUtil.dismissProgressDialog();
                    progressTotal = 3;
                }
                live_forum_ptrLv.onRefreshComplete();
            }

            @Override
            protected void onSuccess(List<GbCardItem> result) {
                super.onSuccess(result);

                // A non-pull-up load clears the old posts even when the new page is empty, so an
                // empty forum shows an empty list.
                if (!isUpUpdate) {
                    mcardList.clear();
                } else if (result == null || result.size() <= 0) {
                    showToast("没有内容了");
                }

                if (result != null && result.size() > 0) {
                    mcardList.addAll(result);
                    liveForumAdapter.setList(mcardList);
                }
                liveForumAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Collect payload that Gson serialises to JSON, using the field names id, pname, mp3, logo and
     * subTitle as keys.
     */
    class Item{
        String id;
        String pname;
        String mp3;
        String logo;
        String subTitle;
    }

    Gson gson = new Gson();
    /**
     * Id of this forum's collect entry, needed to delete it; the detail supplies it and a
     * successful add replaces it.
     */
    private String collectId = null;
    /**
     * Handles the add-collect response: the base handling runs first, then the loading dialog is
     * hidden. On success it stores the new collect id and flips the state to collected.
     */
    private NetHandler addCollectHandler = new NetHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ProgressUtil.dismissProgressDialog();
        }

        @Override
        public void onSuccess(Message msg) {
            if (msg.obj != null && msg.obj instanceof AddCollectedResp) {
                AddCollectedResp resp = (AddCollectedResp) msg.obj;
                if (resp != null) {
                    collectId = resp.getCollectId();
                    isCollect = "1";
                    updateCollectView(true);
                    showToast("收藏成功");
                }
            }
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            showToast(errMsg);
        }
    };

    private void addCollect(GbDetailItem forumDetailItem) {
        Item item = new Item();
        item.id = forumDetailItem.getForumId();
        item.pname = forumDetailItem.getFmName();
        item.mp3 = forumDetailItem.getUrl();
        item.logo=forumDetailItem.getProgramLogo();
        item.subTitle=forumDetailItem.getName();

        HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
        paramHashMap.put("uid", ZNJApplication.getInstance().uid);
        paramHashMap.put("itemid", forumDetailItem.getForumId());
        // The item name parameter carries the whole Item as a JSON string rather than a plain
        // name.
        paramHashMap.put("itemname", gson.toJson(item));
        paramHashMap.put("ctype", "5");
        ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
        HttpRequestUtil.sendHttpPostRequest(mContext, "siteCollectApp/addcollect",
                paramHashMap, AddCollectedResp.class, addCollectHandler);
    }

    /**
     * Handles the delete response. Success only marks the forum as not collected; collectId keeps
     * its old value until a later add or detail response replaces it.
     */
    private NetHandler deleteCollectHandler = new NetHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ProgressUtil.dismissProgressDialog();
        }

        @Override
        public void onSuccess(Message msg) {
            if (msg.obj != null && msg.obj instanceof CommonResp) {
                CommonResp resp = (CommonResp) msg.obj;
                if (resp != null) {
                    updateCollectView(false);
                    isCollect = "0";
                    showToast("已取消收藏");
                }
            }
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            showToast(errMsg);
        }
    };

    /* 删除收藏 */
    private void deleteCollect(String collectId) {
        HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
        paramHashMap.put("uid", ZNJApplication.getInstance().uid);
        paramHashMap.put("collectedid", collectId);
        paramHashMap.put("ctype", "5");
        ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
        HttpRequestUtil.sendHttpPostRequest(mContext, "siteCollectApp/deletecollect",
                paramHashMap, CommonResp.class, deleteCollectHandler);
    }

    /**
     * Handles the banner ad response and counts it against progressTotal like the other two
     * initial requests.
     */
    private NetHandler adHandler = new NetHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progressTotal--;
            if (progressTotal==0) {
                ProgressUtil.dismissProgressDialog();
                progressTotal = 3;
            }
        }

        @Override
        public void onSuccess(Message msg) {
            if (msg.obj != null && msg.obj instanceof GbForumAdResp) {
                GbForumAdResp resp = (GbForumAdResp) msg.obj;
                // A null ad list clears the banner instead of keeping stale ads.
                ArrayList<GbForumAdItem> result =resp.getForumCardList();
                mHomeTopAds.clear();
                if (result != null) {
                    mHomeTopAds.addAll(result);
                }
                imgBannerPresent.load(mHomeTopAds,false);
            }
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            showToast(errMsg);
        }
    };

    /**
     * Drives most of the screen once the detail arrives: it stores the detail and collect state,
     * sets the play mode and controls, builds the song list from the replay items, then syncs with
     * current playback. One of three paths applies: normal entry, returning from an on-demand
     * pick, or a login refresh.
     */
    private NetHandler forumDetailHandler = new NetHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progressTotal--;
            if(progressTotal==0){
            ProgressUtil.dismissProgressDialog();
                progressTotal = 3;
            }
        }

        @Override
        public void onSuccess(Message msg) {
            if (msg.obj != null && msg.obj instanceof GbDetailResp) {
                GbDetailResp resp = (GbDetailResp) msg.obj;
                GbDetailItem forumDetailItem =resp.getDetailItem();
                if ((forumDetailItem != null) ) {
                    // The forum id from the response replaces the field, which is how
                    // onNewIntent's new id takes effect.
                    gbForumDetailItem=forumDetailItem;
                    collectId = forumDetailItem.getCollectedid();
                    isCollect =forumDetailItem.getIsCollect();
                    forumId=forumDetailItem.getForumId();

                    // Must run before initChannel1 so the play mode and the manager it reads are
                    // in place.
                    initPlayUI(false);
                    updateForumUI(forumDetailItem);

                    // The replay items become the inherited songList; with none, songList keeps
                    // whatever it held before.
                    ArrayList<GbReplayProgramItem> bcReplayList=forumDetailItem.getBcReplayList();
                    if(bcReplayList!=null && bcReplayList.size()>0) {
                        currentPlayPosition=0;
                        initSongData(bcReplayList);
                    }

                    // A login refresh only updates the data and collect state, leaving playback
                    // untouched.
                    if (!isLoginUpdate) {
                        if(!isVodPlayUrlBack){
                            initChannel1(forumDetailItem);
                        }else{
                            isVodPlayUrlBack = false;
                            // The return-from-pick path sets isVodPlayUrlBack when the chosen URL
                            // was missing from the old list, and retries the lookup here in the
                            // fresh list.
                            currentPlayPosition = getCurrentPlayPositionByUrl(songList, playUrl);
                            if (currentPlayPosition == -1) {
                                showToast("播放资源不在列表中");
                                return;
                            }else{
                            initPlayUI(false);
                            mMediaPlayerManager.initPlayList(songList, currentPlayPosition);
                            initSong();
                                if(gbForumDetailItem!=null && gbForumDetailItem.getForumId()!=null){
                                    ZNJApplication.getInstance().forumId=gbForumDetailItem.getForumId();
                                }else{
                                    ZNJApplication.getInstance().forumId=null;
                                }
                                Intent intent=new Intent();
                                intent.setAction("com.syvafen.znj.GB_DETAIL_RECEIVER");
                                mContext.sendBroadcast(intent);
                        }
                    }
                    } else {
                        isLoginUpdate = false;
                    }
                    // Restyles the previous and next buttons from the manager; this returns early
                    // when there is no manager or no song list.
                    havePreviousOrNext(mMediaPlayerManager,true,0,null);

                    Intent bd_intent = new Intent();
                    bd_intent.setAction("com.znj.animation.stop");
                    sendBroadcast(bd_intent);
                }
            }
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            showToast(errMsg);
        }
    };

    /**
     * Marks that the detail was re-requested to find playUrl, the URL sent back from the replay
     * list, in a refreshed song list.
     */
    private boolean isVodPlayUrlBack=false;
    private String playUrl = null;
    //广告请求
    private void gbForumAdReauest(String forumId) {
        // Ad request for the banner; unlike the other two it opens no dialog of its own and relies
        // on the one shown by sendRequest or the detail request.
        HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
        paramHashMap.put("uid", ZNJApplication.getInstance().uid);
        paramHashMap.put("forumId", forumId);
        HttpRequestUtil.sendHttpPostRequest(mContext, "bcAdv/list", paramHashMap, GbForumAdResp.class, adHandler);
    }

    /**
     * 论坛详情请求
     */
    private void gbForumDetailReauest(String strId) {
        // Detail request with type "1" and the forum id; its handler decrements progressTotal when
        // done.
        HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
        paramHashMap.put("uid", ZNJApplication.getInstance().uid);
        paramHashMap.put("type", "1");
        paramHashMap.put("id", strId);
        ProgressUtil.showProgressDialog(mContext, getString(R.string.loading),false);
        HttpRequestUtil.sendHttpPostRequest(mContext, "bcForum/findById", paramHashMap, GbDetailResp.class, forumDetailHandler);
    }

    /**
     * Main-thread handler for live progress ticks from LiveSeekTimerTask and for message 1002,
     * which only ends the pull-to-refresh indicator.
     */
    Handler mAdHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LiveSeekTimerTask.MSG_LIVE_SEEK://直播进度每秒刷新
                     // Clamping keeps the bar at the end once the program length is reached; for
                     // example, with liveDuration 3,600,000 and currentPosition 3,599,500 the next
                     // tick stops at 3,600,000.
                     currentPosition+=1000;
                     if(currentPosition>=liveDuration){
                         currentPosition=liveDuration;
                     }
                     player_playing_time.setText(""+Util.formatSecondTime(currentPosition));
                     player_duration_time.setText("" +Util.formatSecondTime(liveDuration));
                     live_forum_player_seekbar.setMax(liveDuration);
                     live_forum_player_seekbar.setProgress(currentPosition);
                    break;
                case 1002:
                    live_forum_ptrLv.onRefreshComplete();
                    break;
                default:
                    break;
            }

        }

    };

    /**
     * listView的点击事件处理
     */

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked list position minus 3 is used as the adapter index and is also passed on as
        // the post position; for example, list position 3 opens the first post.
        GbCardItem forumCarditem =(GbCardItem) liveForumAdapter.getItem(position -3);
        if(forumCarditem!=null) {
            Intent intent = new Intent();
            intent.setClass(mContext, GbForumDetailActivity.class);
            String postId = "" + forumCarditem.getPostId();
            if (!StringUtil.isEmpty(postId)) {
                intent.putExtra("position", position - 3);
                intent.putExtra("type",forumCarditem.getType());
                intent.putExtra("postId", postId);
                intent.putExtra("title_name", live_forum_title_tv.getText().toString());
                startActivity(intent);
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }


    @Override
    public void onClick(int whichButton)
    {
        // Sharing needs the detail. It sets the title, content and forum link, then loads the
        // logo; the handler receives the bitmap with the button index as its message code.
        if (gbForumDetailItem != null)
        {
                String shareImgUrl = gbForumDetailItem.getProgramLogo();
                shareTitle=titleName;
                shareContent=gbForumDetailItem.getDescription();
            url = GlobalConstant.GB_FORUM_URL + forumId;
                switch (whichButton)
                {
                    case 0:
                        ImageUtil.getPic(mContext, 0, shareImgUrl, mPicShareHandler);
                        break;
                    case 1:
                        // The second option replaces the description with the title followed by
                        // "互动区" (interaction area).
                        shareContent = titleName+"互动区";
                        ImageUtil.getPic(mContext, 1, shareImgUrl, mPicShareHandler);
                        break;
                    default:
                        break;
                }
        }
    }

    /**
     * Receives the loaded logo from ImageUtil.getPic and forwards it to shareToWeixinByPic, using
     * the message code (0 or 1) as the share target.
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
     * Handles three actions: login reloads this forum's data without touching playback; a live
     * stop stops the stream and timers; an on-demand return also stops the stream and then starts
     * the chosen replay from the URL in the intent.
     */
    public class CommonLiveStopRecevier extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
                // isLoginUpdate makes the next detail response skip player initialisation, so only
                // the collect state and post data refresh.
                if(action.equals("com.znj.login")){
                    isLoginUpdate = true;
                    initRequestData(forumId);
                }else{
                    // Both non-login actions stop the live timers and the stream first, so live
                    // and on-demand playback never run together.
                    LiveSeekTimerTask.getInstance().stopSyncTask();
                    LiveStopTimerTask.getInstance().stopSyncTask();
                    LiveStopTimerTask.getInstance().isStopRunning = false;
                    if (mVideoView != null) {
                        mVideoView.stopPlayback();
                        // Play clicks are turned off only if the user had started playback here;
                        // initPlayUI replaces the listeners, but clickability is restored only by
                        // touching the views again.
                        if (!isFirstIn) {
                            updatePlayStatue();
                            live_forum_player_play.setClickable(false);
                            live_forum_player_play_invis.setClickable(false);
                        }
                    }
                    if(action.equals("com.syvafen.znj.live.broadcastrecevier_vod_back_acton")){
                        playUrl = intent.getStringExtra("playUrl");
                        // The return needs both a loaded song list and a URL; otherwise it toasts
                        // that nothing can be played.
                        if(songList==null || songList.isEmpty() || playUrl==null){
                            showToast("没有可播放的资源");
                            return;
                        }
                        // A URL missing from the current list triggers a fresh detail request, and
                        // the detail handler repeats the lookup once that list is rebuilt.
                        currentPlayPosition = getCurrentPlayPositionByUrl(songList, playUrl);
                        if(currentPlayPosition==-1){
                            if(forumId!=null) {
                                isVodPlayUrlBack=true;
                                progressTotal=1;
                                gbForumDetailReauest(forumId);
                            }
                            return;
                        }else{
                            updateForumUI(gbForumDetailItem);

                            isGbFmProgramPlay=true;

                            // Passing true keeps the current global play mode instead of
                            // re-deriving it from the detail's isLive.
                            initPlayUI(true);
                            if (mMediaPlayerManager != null) {
                                // Loading the list, stopping and toggling restarts playback at the
                                // chosen item; the GB_DETAIL_RECEIVER broadcast then tells other
                                // screens that forum playback changed.
                                isFirstIn=false;
                                mMediaPlayerManager.initPlayList(songList, currentPlayPosition);
                                mMediaPlayerManager.stopPlayer();
                                mMediaPlayerManager.pauseOrPlayer();
                                    Intent bd_receiver_intent=new Intent();
                                    bd_receiver_intent.setAction("com.syvafen.znj.GB_DETAIL_RECEIVER");
                                    mContext.sendBroadcast(bd_receiver_intent);
                                    if(gbForumDetailItem!=null && gbForumDetailItem.getForumId()!=null){
                                        ZNJApplication.getInstance().forumId=gbForumDetailItem.getForumId();
                                    }else{
                                        ZNJApplication.getInstance().forumId=null;
                                    }
                            }
                        }
                    }
                    // The animation stop is broadcast even after an on-demand restart; the
                    // player's later state broadcasts update the icons again.
                    Intent bd_intent = new Intent();
                    bd_intent.setAction("com.znj.animation.stop");
                    sendBroadcast(bd_intent);
                }
        }
    }

    /**
     * 播放广播
     */
    private MediaPlayerBroadcastReceiver mMediaPlayerReceiver;

    /**
     * Applies on-demand player broadcasts to the controls. The flag extra selects the kind of
     * update, and a missing flag reads as -1 and matches no case. Updates are ignored in live
     * mode, before the user's first play, and without a manager.
     */
    private class MediaPlayerBroadcastReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (mMediaPlayerManager != null && GlobalVariable.NOTIFICATION_PLAY_CURRENT_SONG_PAGE!=2 && !isFirstIn)
            {
                int flag = intent.getIntExtra("flag", -1);
                Song song = mMediaPlayerManager.getSong();
                // Flag 0 refreshes the play icons and, unless the user is dragging, the time
                // labels, progress and maximum. The secondary bar is filled when the song's file
                // is fully downloaded and exists, or when the manager reports buffering finished.
                if (flag == 0) {
                    updateUIView();
                    if (!isSeekDrag) {
                        int currentPosition=intent.getIntExtra("currentPosition", 0);
                        int duration =  intent.getIntExtra("duration", 0);

                        player_playing_time.setText(Util.formatSecondTime(currentPosition));
                        player_duration_time.setText(Util.formatSecondTime(duration));

                        live_forum_player_seekbar.setProgress(currentPosition);
                        live_forum_player_seekbar.setMax(duration);


                        // Secondary progress set to the full duration marks the whole track as
                        // available for seeking.
                        if (song != null) {
                            if (song.isDownFinish() && !TextUtils.isEmpty(song.getFilePath()) && new File(song.getFilePath()).exists()) {
                                live_forum_player_seekbar.setSecondaryProgress(duration);
                            }
                            if (mMediaPlayerManager.isBufferFinished()) {
                                live_forum_player_seekbar.setSecondaryProgress(duration);
                            }
                        }
                    }

                }else if(flag==1){
                    // Flag 1 resets the labels and bar for a new song; the final
                    // setSecondaryProgress(0) leaves the buffered bar empty whatever the file
                    // check set.
                    int duration = intent.getIntExtra("duration", 0);
                    int currentPosition=intent.getIntExtra("currentPosition",0);
                    updateUIView();
                    player_playing_time.setText(Util.formatSecondTime(currentPosition));
                    player_duration_time.setText(Util.formatSecondTime(duration));
                    live_forum_player_seekbar.setMax(duration);
                    live_forum_player_seekbar.setProgress(currentPosition);
                    if (song != null) {
                        if (song.isDownFinish() && !TextUtils.isEmpty(song.getFilePath()) && new File(song.getFilePath()).exists()) {
                            live_forum_player_seekbar.setSecondaryProgress(duration);
                        }
                    }
                    //新切换的歌曲第二进度条清零
                    live_forum_player_seekbar.setSecondaryProgress(0);
                } else if (flag == 2)
                {
                    // Flag 2 takes the player state from the broadcast instead of the manager; any
                    // value other than 3 or 4 shows the play icon.
                    int currentPosition=intent.getIntExtra("currentPosition", 0);
                    int duration =  intent.getIntExtra("duration", 0);
                    int playerState = intent.getIntExtra("playerState", 0);

                    if (playerState == 3 || playerState==4)
                    {
                        live_forum_player_play.setImageResource(R.drawable.gb_player_pause);
                        live_forum_player_play_invis.setImageResource(R.drawable.gb_player_pause);
                    } else {
                        live_forum_player_play.setImageResource(R.drawable.gb_player_play);
                        live_forum_player_play_invis.setImageResource(R.drawable.gb_player_play);
                    }
                    updateUIView();

                    live_forum_player_seekbar.setMax(duration);
                    live_forum_player_seekbar.setProgress(currentPosition);

                    player_playing_time.setText(Util.formatSecondTime(currentPosition));
                    player_duration_time.setText(Util.formatSecondTime(duration));
                } else if (flag == 4)
                {   //网络缓冲完毕
                    // Closes the buffering dialog that initChannel opened, once, and enables
                    // seeking now that data is available.
                    if (isPlayLoading)
                    {
                        ProgressUtil.dismissProgressDialog();
                        isPlayLoading = false;
                    }
                    live_forum_player_seekbar.setEnabled(true);
                    Intent bd_intent = new Intent();
                    bd_intent.setAction("com.znj.animation.stop");
                    sendBroadcast(bd_intent);
                    updateUIView();
                    int percent = intent.getIntExtra("percent", 0);
                    // The buffering percent is scaled by the bar maximum divided by 100, truncated
                    // to an int; for example, max 200,000 gives a factor of 2,000, so 50% becomes
                    // 100,000. A maximum below 100 gives a factor of 0.
                    percent *= (int) (live_forum_player_seekbar.getMax() / 100f);
                    live_forum_player_seekbar.setSecondaryProgress(percent);
                }else if(flag==3)
                {
                    // Flags 3 and 7 re-read the manager state and only swap the play icons; other
                    // player states leave the icons as they were.
                    int state = mMediaPlayerManager.getPlayerState();
                    if (state == 3 || state==4)
                    {
                        live_forum_player_play.setImageResource(R.drawable.gb_player_pause);
                        live_forum_player_play_invis.setImageResource(R.drawable.gb_player_pause);

                    } else if(state==2){
                        live_forum_player_play.setImageResource(R.drawable.gb_player_play);
                        live_forum_player_play_invis.setImageResource(R.drawable.gb_player_play);
                    }
                }else if(flag==7){
                    int state = mMediaPlayerManager.getPlayerState();
                    if (state == 3 || state==4)
                    {
                        live_forum_player_play.setImageResource(R.drawable.gb_player_pause);
                        live_forum_player_play_invis.setImageResource(R.drawable.gb_player_pause);
                    } else if(state==2){
                        live_forum_player_play.setImageResource(R.drawable.gb_player_play);
                        live_forum_player_play_invis.setImageResource(R.drawable.gb_player_play);
                    }
                }
            }
        }
    }


    /**
     * Applies post edits made on another screen to the list: a praise change, a deleted or added
     * comment, or a deleted post. Posts are matched by the postId extra. The adapter is refreshed
     * at the end for every action.
     */
    class ReceiverBrocast extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String postId=intent.getStringExtra("postId");
            GbCommentItem item=(GbCommentItem) intent.getSerializableExtra("item");
            int size=-1;
            boolean matched=false;

            String str;
            // Finds the post by comparing ids as strings and reads its comment count; a missing
            // count leaves size at -1. pos keeps its previous value when nothing matches.
            for (int i = 0; i <mcardList.size() ; i++) {
                str=""+mcardList.get(i).getPostId();
                if(!StringUtil.isEmpty(str) && str.equals(postId)){
                    pos=i;
                    matched=true;
                    String commentNum = mcardList.get(i).getCommentNum();
                    if(!StringUtil.isEmpty(commentNum)){
                        size=Integer.parseInt(commentNum);
                    }
                    break;
                }
            }

            // A deleted post is removed by the position extra, the adapter index the detail screen
            // was opened with; failures such as a missing index are caught and only logged.
            if(action.equalsIgnoreCase("delete_forum_flag")){
                try {
                    int position=intent.getIntExtra("position", -1);
                    liveForumAdapter.remove(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            final String VIEW_ZAN="zan_flag";//赞
            final String VIEW_DELECT="delete_flag";//删除评论
            final String VIEW_ADD="add_flag";//添加评论

            GbCardItem gbCardItem=null;
            if(action.equals(VIEW_ZAN)){
                String priaseNum=intent.getStringExtra("num");
                String isPraise=intent.getStringExtra("status");
                // Praise updates use the last matched pos, and empty status or count extras leave
                // the existing values unchanged.
                if(pos!=-1){
                gbCardItem = mcardList.get(pos);
                }
                if(gbCardItem!=null){
                    if(!StringUtil.isEmpty(isPraise)){
                        gbCardItem.setIsPraise(isPraise);
                    }
                    if(!StringUtil.isEmpty(priaseNum)){
                        gbCardItem.setPraiseNum(priaseNum);
                    }
                    }
            }else if(action.equals(VIEW_DELECT)){
                // The count is decremented and a comment is removed from the embedded preview list
                // only when at most 2 remain. For example, a count of "3" becomes 2 and removes
                // the comment; "5" becomes 4 and changes nothing.
                if(size>0 && --size<=2){
                    int position=-1;
                    if(mcardList.get(pos)!=null) {
                        ArrayList<GbCommentItem> gbCommentsList = mcardList.get(pos).getGbCommentsList();
                        if(gbCommentsList!=null) {
                            for (int j = 0; j < gbCommentsList.size(); j++) {
                                if (gbCommentsList.get(j).getCommentId().equals(item.getCommentId())) {
                                    position = j;
                                    break;
                                }
                            }
                            if (position != -1) {
                                mcardList.get(pos).getGbCommentsList().remove(position);
                            }
                        }
                    }
                }
            }else if(action.equals(VIEW_ADD)){
                // An added comment is appended to the preview list and the count rises by one,
                // treating a missing count as 0; for example, -1 becomes 1 and "4" becomes "5".
                if(matched && mcardList.get(pos)!=null) {
                    ArrayList<GbCommentItem> gbCommentsList = mcardList.get(pos).getGbCommentsList();
                    if(gbCommentsList!=null){
                        gbCommentsList.add(item);
                    }
                    size = Math.max(size, 0) + 1;
                    mcardList.get(pos).setCommentNum(""+size);
                }
            }
            liveForumAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Any "com.znj.live.change" broadcast resyncs the play icons with the live stream.
     */
    class liveStatusReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("com.znj.live.change")){
                updatePlayStatue();
            }
        }
    }

    /**
     * Styles the previous and next buttons from the current item's index. With isBool the index is
     * found by matching the manager's current song id in the manager's list; otherwise the given
     * position and list are used. For example, index 0 of 3 shows previous with its _nor drawable
     * and next active; index 2 of 3 is the reverse; a single item shows both _nor.
     */
    public void havePreviousOrNext(MediaPlayerManager mMediaPlayerManager,boolean isBool,int position,ArrayList<Song> _songList) {
        ArrayList<Song> list;
        int index = -1;
        // Returns early when this forum's own song list is empty, whichever list was passed.
        if (songList == null || songList.isEmpty())
            return;

        if (isBool) {
            if (mMediaPlayerManager == null)
                return;

            Song song=mMediaPlayerManager.getSong();
            list=mMediaPlayerManager.getSongList();

            if (song == null || ListUtil.isEmpty(list))
                return;

            int len=list.size();
            for (int i = 0; i < len; i++) {
                if (list.get(i).getId() == song.getId()) {
                    index = i;
                    break;
                }
            }
        } else {
            index=position;
            list=_songList;
            if (ListUtil.isEmpty(list))
                return;
        }
        // An index of -1 (song not found or position unknown) leaves the icons as they were.
        if (index == -1) return;
            if (index < list.size() - 1) {
                if (index > 0) {
                    live_forum_player_previous.setImageResource(R.drawable.gb_player_previous);
                    live_forum_player_previous_invis.setImageResource(R.drawable.gb_player_previous);
                    live_forum_player_next.setImageResource(R.drawable.gb_player_next);
                    live_forum_player_next_invis.setImageResource(R.drawable.gb_player_next);
                } else {
                    live_forum_player_previous.setImageResource(R.drawable.gb_player_previous_nor);
                    live_forum_player_previous_invis.setImageResource(R.drawable.gb_player_previous_nor);
                    live_forum_player_next.setImageResource(R.drawable.gb_player_next);
                    live_forum_player_next_invis.setImageResource(R.drawable.gb_player_next);
                }
            } else {
                if (index == 0) {
                    live_forum_player_previous.setImageResource(R.drawable.gb_player_previous_nor);
                    live_forum_player_previous_invis.setImageResource(R.drawable.gb_player_previous_nor);
                    live_forum_player_next.setImageResource(R.drawable.gb_player_next_nor);
                    live_forum_player_next_invis.setImageResource(R.drawable.gb_player_next_nor);
                } else {
                    live_forum_player_previous.setImageResource(R.drawable.gb_player_previous);
                    live_forum_player_previous_invis.setImageResource(R.drawable.gb_player_previous);
                    live_forum_player_next.setImageResource(R.drawable.gb_player_next_nor);
                    live_forum_player_next_invis.setImageResource(R.drawable.gb_player_next_nor);
                }
            }
    }

    /**
     * Resumes the live stream at the application's live path and restarts the progress timer from
     * the server's current time instead of the device clock. The icons and the stream change only
     * if both the detail and a server time are available.
     */
    private void sendServerRequest() {
        ProgressUtil.showProgressDialog(mContext, mContext.getResources().getString(R.string.loading));
        commonRequest.getServerTime(new JsonCallback() {
            @Override
            protected void onFinish() {
                super.onFinish();
                ProgressUtil.dismissProgressDialog();
            }

            @Override
            protected void onSuccess(Object result) {
                super.onSuccess(result);
                String serverTime = null;
                // The callback is untyped, so a non-null result is cast to String; a response of
                // another type would fail here.
                if (result != null) {
                    serverTime = (String) result;
                }

                if (gbForumDetailItem != null && serverTime != null) {
                    if (live_forum_player_play != null) {
                        ImageUtil.setImageResource(live_forum_player_play, R.drawable.gb_player_pause);
                        ImageUtil.setImageResource(live_forum_player_play_invis, R.drawable.gb_player_pause);
                    }

                    String livePath=ZNJApplication.getInstance().livePath;
                    // An empty live path skips restarting the stream, but the icons, the animation
                    // broadcast and the timers are still updated.
                    if(!StringUtil.isEmpty(livePath)) {
                        mVideoView.setVideoURI(Uri.parse(livePath),false);
                        mVideoView.start();
                    }

                    if (gbForumDetailItem.getForumId() != null) {
                        ZNJApplication.getInstance().forumId = gbForumDetailItem.getForumId();
                    } else {
                        ZNJApplication.getInstance().forumId = null;
                    }
                    Intent intent = new Intent();
                    intent.setAction("com.znj.animation.start");
                    sendBroadcast(intent);
                    // The server time drives both the live timer and the seek bar, so the elapsed
                    // position matches the broadcast schedule; for example, a 09:00 program viewed
                    // at server time 09:12:00 starts at 720,000 ms.
                    goTimer(gbForumDetailItem.getStartTime(), gbForumDetailItem.getEndTime(), serverTime, true, true);
                    initLiveSeekBar(gbForumDetailItem.getStartTime(), gbForumDetailItem.getEndTime(),serverTime);
                }
            }

            @Override
            protected void onError(int code, String errorMsg) {
                super.onError(code, errorMsg);
                showToast("获取服务器时间失败");
            }
        });
    }


}

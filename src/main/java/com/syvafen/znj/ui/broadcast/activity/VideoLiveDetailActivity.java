/*
 * Shows a single video live program: its name, a player that allows calls, and a logo placeholder
 * when nothing is on air. On create, the screen stops audio playback and takes the program either
 * from the intent's parcel or by fetching it by id. openVideoByType then either plays at once
 * (isLive 0) or first fetches the server time to check whether the program is on now. A
 * connectivity receiver feeds a Handler that runs 1 s after the last event and shows network tips
 * on the controller. Back and share go through the controller's isEnableFunction gate.
 */
package com.syvafen.znj.ui.broadcast.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnefen.media.ui.OnPlayerCallViewControllerListener;
import com.galnefen.media.ui.PlayerCallView;
import com.galnefen.media.ui.PlayerCallViewController;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.request.sub.CommonRequest;
import com.syvafen.znj.logic.request.sub.FmRequest;
import com.syvafen.znj.service.delivery.JsonCallback;
import com.syvafen.znj.ui.broadcast.entity.GbVideoLiveInfo;
import com.syvafen.znj.ui.broadcast.entity.GbVideoLiveItem;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.NetworkState;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.hvpview.Utils;

import java.util.List;

/**
 * 直播详情页面
 *
 * @title VideoLiveDetailActivity
 * @package com.syvafen.znj.ui.broadcast.activity
 */
public class VideoLiveDetailActivity extends MessageActivity {
    /**
     * Read only through isDebug; gates the network log lines in the receiver.
     */
    private static final boolean DEBUG = true;
    private static final String TAG = "<<IM>>";
    private FmRequest mRequest;
    private LinearLayout mContainer;

    private TextView mLiveChannelName;

    public static final String ARG_VIDEO_LIVE_ITEM = "video_live_item";
    /**
     * Parsed from the intent's "id" extra; it stays at its previous value (0 on first creation)
     * when the extra is absent or not all digits, and the fetch by id uses it only when no parcel
     * was passed.
     */
    private int videoId;
    private PlayerCallViewController mController;
    private FrameLayout mNoLiveContainer;
    private ImageView mNoLiveImage;
    private CommonRequest mCommonRequest;
    /**
     * Snapshot taken once in init and read by openLive; the network handler works on its own local
     * value and never updates this field.
     */
    private int networkType;
    private ConnectivityManager mConnectManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup must come before the fetch: getVideoLiveDetail uses the request objects made in
        // init, and setUpView runs last, after videoLiveInfo is sure to be non-null.
        super.onCreate(savedInstanceState);
        init();
        stopAudioPlay();
        getVideoLiveDetail();
        registerNetworkChangeReceiver();
        setUpView();
    }

    @Override
    protected void init() {
        super.init();
        mConnectManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        networkType = NetworkState.getNetworkType(this);
        mCommonRequest = new CommonRequest();
        mRequest = new FmRequest();
    }

    /**
     * 停止Audio播放
     */
    private void stopAudioPlay() {
        mGalnefenVideoManager.stopAudioPlayer(this);
    }

    /**
     * With a parcel from the intent, playback starts at once; otherwise the id fetch fills the
     * program in later.
     */
    private void getVideoLiveDetail() {
        if (videoLiveInfo == null) {
            // An empty placeholder is set before the request so setUpView, which runs right after
            // in onCreate, has an object to read the name from until the real data arrives.
            videoLiveInfo = new GbVideoLiveInfo();
            getVideoLiveDetail(videoId);
        } else {
            openVideoByType();
        }
    }

    private void openVideoByType() {
        if (videoLiveInfo.getIsLive() == 0) { //直播
            openLive();
        } else { //轮播
            syncServerTimeStamp();
        }
    }

    /**
     * curTime comes from the server time request, and is 0 when that request failed or returned
     * something other than digits. The page may have been closed while the request was running,
     * hence the isFinishing guard.
     */
    private void openVideo(long curTime) {
        if (isFinishing()) {
            return;
        }
        if (mGalnefenVideoManager.checkIsLiving(curTime, videoLiveInfo.getStartTime(), videoLiveInfo.getEndTime())) { //该节目正常播放
            openLive();
        } else { //该节目没有直播
            openNormalVideo();
        }
    }

    private void openNormalVideo() {
        mController.setVisibility(View.GONE);
        mNoLiveContainer.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(videoLiveInfo.getLogo(), mNoLiveImage, ZNJApplication.getInstance().newsOptions);
    }

    /**
     * Check order matters: no network (networkType -1) shows the error view, then the mobile-data
     * check may show the 3G tips, and only otherwise is the URL set and playback started. Calls
     * are enabled for interact values 1 and 2.
     */
    private void openLive() {
        mController.init();
        mController.setVisibility(View.VISIBLE);
        mNoLiveContainer.setVisibility(View.GONE);
        //直播可连麦
        int interact = videoLiveInfo.getInteract();
        mController.setEnableCall((interact == 1 || interact == 2));
        if (networkType == -1) {
            mController.showNetworkError();
        } else if (mGalnefenVideoManager.checkMobileNetwork((networkType == 0))) {
            mController.show3gTipsLayout();
        } else {
            Log.i("VideoLiveDetailActivity", "视频url =" + videoLiveInfo.getUrl());
            doSetVideoURl(videoLiveInfo.getUrl());
        }
    }

    @Override
    protected void setUpView() {
        super.setUpView();
        mLiveChannelName.setText(videoLiveInfo.getName());
        mController.setLiveName(videoLiveInfo.getName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        mController.onActivityResume();
    }

    @Override
    public void initViews() {
        super.initViews();
        mNoLiveContainer = (FrameLayout) findViewById(R.id.live_detail_no_live_container);
        mNoLiveImage = (ImageView) findViewById(R.id.live_detail_no_live_image);
        mController = (PlayerCallViewController) findViewById(R.id.live_detail_player_controller);
        mContainer = (LinearLayout) findViewById(R.id.live_detail_container);
        mLiveChannelName = (TextView) findViewById(R.id.live_detail_channel_name);
    }

    @Override
    public void bindListener() {
        super.bindListener();
        initMediaControllListener();

        //直播间内提示
        findViewById(R.id.live_detail_no_live_back).setOnClickListener(this);
        findViewById(R.id.live_detail_no_live_share).setOnClickListener(this);
    }

    /**
     * Maps controller actions to screen work: fullscreen and small-screen only request an
     * orientation, and onConfigurationChanged then adjusts the title view.
     */
    private void initMediaControllListener() {
        mController.setOnPlayerCallViewControllerListener(new OnPlayerCallViewControllerListener() {

            @Override
            public boolean onClick(PlayerCallView video, int what) {
                boolean result = false;
                switch (what) {
                    case X1PLAYER_VIEW_ACTION_FULLSCREEN: //切换横屏
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;
                    case X1PLAYER_VIEW_ACTION_SMALLSCREEN: //切换竖屏
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        break;
                    case X1PLAYER_VIEW_ACTION_BACK: //返回
                        back();
                        break;
                    case X1PLAYER_VIEW_ACTION_SHARE: //分享
                        doShare();
                        break;
                    case X1PLAYER_VIEW_ACTION_CALL: //需登录
                        // Only this action returns a real result, whether the user is logged in; all
                        // other actions return false.
                        result = LoginUtil.isLogin(VideoLiveDetailActivity.this, true);
                        break;
                    case X1PLAYER_VIEW_ACTION_PLAY: //重新设置播放地址
                        // Retry path: sets the same URL again and resends the message step, for
                        // example after the user accepts the mobile-data tips.
                        doSetVideoURl(videoLiveInfo.getUrl());
                        doGalnefenMsg();
                        break;
                }
                return result;
            }

            @Override
            public void OnNewOnlineNotify(PlayerCallView video, String sender, String msg) {

            }

            @Override
            public boolean onX1Error(PlayerCallView video, int what, int extra) {
                return false;
            }
        });
    }

    /**
     * Both back and share are blocked with a toast while the controller reports its functions
     * disabled.
     */
    private void back() {
        if (isEnable()) {
            goBack();
        } else {
            Toast.makeText(mContext, R.string.broadcast_video_live_function_tips, Toast.LENGTH_SHORT).show();
        }
    }

    private void doShare() {
        if (isEnable()) {
            mGalnefenVideoManager.showSheet(this, videoLiveInfo);
        } else {
            Toast.makeText(mContext, R.string.broadcast_video_live_function_tips, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void getBundle() {
        parserIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        parserIntent();
        getVideoLiveDetail();
    }

    /**
     * Example: "id" = "42" gives videoId 42; "4a2" leaves videoId unchanged. With neither a parcel
     * nor a positive id, the page closes. The parcel is read on every call, so a new intent
     * without one resets videoLiveInfo to null and leads to a fetch by id.
     */
    private void parserIntent() {
        Intent intent = getIntent();
        videoLiveInfo = (GbVideoLiveInfo) intent.getParcelableExtra(ARG_VIDEO_LIVE_ITEM);
        String id = intent.getStringExtra("id");
        if (!StringUtil.isEmpty(id) && TextUtils.isDigitsOnly(id)) {
            videoId = Integer.valueOf(id);
        }
        if (videoLiveInfo == null && videoId <= 0) {
            doExit();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mController.onActivityPaused();
    }

    /**
     * The window is kept on while a stream is set. runOnUiThread runs the body at once on the UI
     * thread and posts it from any other thread, so request callbacks can call this too.
     */
    private void doSetVideoURl(final String url) {
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mController.setDataSource(url);
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // True only in portrait; landscape or any other orientation hides the title view and the
        // soft keyboard.
        boolean orientation = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
        mController.showOrHideTitleView(orientation);
        //非竖屏状态,隐藏键盘
        if (!orientation) {
            hideSoftInputFromWindow(getInputContent());
        }
    }

    /**
     * 返回按钮
     */
    private void goBack() {
        if (mController.isFullScreen()) { //全屏
            mController.setFullScreen(false);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            if (mController.isEnableFunction()) {
                mController.release();
                finish();
            } else {
                Toast.makeText(mContext, R.string.broadcast_video_live_function_tips, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * A progress dialog covers the request and is dismissed in onFinish. A null or non-digit
     * answer becomes 0: "12345" gives openVideo(12345), "abc" gives openVideo(0), and an error
     * also gives openVideo(0).
     */
    private void syncServerTimeStamp() {
        ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
        mCommonRequest.getServerTime(new JsonCallback<String>() {
            @Override
            protected void onFinish() {
                super.onFinish();
                ProgressUtil.dismissProgressDialog();
            }

            @Override
            protected void onSuccess(String result) {
                String timeStamp = "0";
                if (result != null && TextUtils.isDigitsOnly(result)) {
                    timeStamp = result;
                }
                openVideo(Long.valueOf(timeStamp));
            }

            @Override
            protected void onError(int code, String errorMsg) {
                super.onError(code, errorMsg);
                openVideo(0);
            }
        });
    }

    /**
     * On success the first program in the list replaces the placeholder. The name is shown, the
     * message step runs, and then playback is chosen. An empty list or a request error closes the
     * page.
     */
    private void getVideoLiveDetail(final int id) {
        mRequest.getVideoLiveDetail(id, new JsonCallback<GbVideoLiveItem>() {

            @Override
            protected void onSuccess(GbVideoLiveItem result) {
                // A page closed before the answer came shows and plays nothing.
                if (isFinishing()) {
                    return;
                }
                List<GbVideoLiveInfo> list = result.getBcProgramLiveList();
                if (!list.isEmpty()) {
                    videoLiveInfo = list.get(0);
                    setUpView();
                    doGalnefenMsg();
                    openVideoByType();
                } else {
                    doExit();
                }
            }

            @Override
            protected void onError(int code, String errorMsg) {
                super.onError(code, errorMsg);
                doExit();
            }
        });
    }

    /**
     * The null check covers an exit before the controller view was looked up.
     */
    private void doExit() {
        finish();
        if (mController != null) {
            mController.release();
        }
    }

    private boolean isEnable() {
        return mController.isEnableFunction();
    }

    /**
     * Buttons on the no-live placeholder: back finishes without the isEnableFunction gate or a
     * controller release, and share opens the sheet with no gate.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.live_detail_no_live_back: //返回
                finish();
                break;
            case R.id.live_detail_no_live_share: //分享
                mGalnefenVideoManager.showSheet(this, videoLiveInfo);
                break;
        }
    }

    @Override
    protected void setPaddingBottom(int bottom) {
        // bottom is given in dp and converted to pixels; only the container's bottom padding
        // changes.
        mContainer.setPadding(0, 0, 0, Utils.dp2px(getApplicationContext(), bottom));
    }

    /**
     * Registered in onCreate and paired with the unregister call in onDestroy.
     */
    private void registerNetworkChangeReceiver() {
        IntentFilter intent = new IntentFilter();
        intent.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intent.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(mNetworkChangeReceiver, intent);
    }

    private void unRegisterNetworkChangeReceiver() {
        unregisterReceiver(mNetworkChangeReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending network messages are dropped so none reaches the controller after destroy.
        mHandler.removeCallbacksAndMessages(null);
        unRegisterNetworkChangeReceiver();
    }

    /**
     * Debounces bursts of connectivity and Wi-Fi events. Each event cancels pending messages and
     * schedules one after 1000 ms, so only the last event of a burst reaches the handler. A
     * disconnect cancels only MSG_NONE_CODE, but the handler ignores the message code and reads
     * the live state.
     */
    private BroadcastReceiver mNetworkChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo networkInfo = mConnectManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                if (isDebug()) {
                    Log.i(TAG, "onReceive networktype" + networkInfo.getType());
                }
                mHandler.removeMessages(MSG_NONE_CODE);
                mHandler.removeMessages(MSG_WIFI_4G_CODE);
                mHandler.sendEmptyMessageDelayed(MSG_WIFI_4G_CODE, 1000);
            } else {
                mHandler.removeMessages(MSG_NONE_CODE);
                mHandler.sendEmptyMessageDelayed(MSG_NONE_CODE, 1000);
                if (isDebug()) {
                    Log.d(TAG, "onReceive network type -1");
                }
            }

        }
    };
    /**
     * Reads the current network, not the message. Any non-mobile type counts as Wi-Fi. If
     * checkMobileNetwork returns true, the 3G tips are shown; otherwise, on mobile data with no
     * error layout showing, a short 4G toast appears. No active network shows the network error.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            NetworkInfo networkInfo = mConnectManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                int networkType = networkInfo.getType();
                boolean isWifiFlag = (networkType != ConnectivityManager.TYPE_MOBILE);
                boolean isAvailable = mGalnefenVideoManager.checkMobileNetwork(!isWifiFlag);
                if (isAvailable) {
                    mController.show3gTipsLayout();
                } else if (!isWifiFlag && !mController.isShowForErrorLayout()) {
                    Toast.makeText(getApplicationContext(), R.string.broadcast_video_live_4g_tips, Toast.LENGTH_SHORT).show();
                }
            } else {
                mController.showNetworkError();
            }
        }
    };

    private boolean isDebug() {
        return DEBUG;
    }

    /**
     * Distinct what codes so the receiver can cancel each kind of pending message on its own.
     */
    public static final int MSG_WIFI_4G_CODE = 0x100;
    public static final int MSG_NONE_CODE = 0x101;
}

/*
 * Inflates a player layout, binds a GalnefenPlayerCallView to the IPlayer returned by getInstance,
 * and swaps the bottom container among four control bars according to currentStatus: normal
 * playback, call-out, call-in and connected call. Playback and call callbacks arrive through the
 * two listener interfaces and drive the wait bar, error and 3G layouts, the background image and
 * bar visibility. Clicks go to the activity listener first and are handled here only when it
 * declines. One Handler runs the delayed work: auto-hiding the bars, reverting after a failed
 * call-out, updating the call-out text, and re-sizing and rotating the local camera preview that
 * exists only while a call is connected.
 */
package com.galnefen.media.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnefen.media.IPlayer;
import com.vallaren.ben.LogUtil;

/**
 * Hosts a GalnefenPlayerCallView and swaps the bottom control bar among four statuses: normal
 * playback, call-out, call-in and connected call. Player and call events are forwarded to the
 * activity listener.
 */
public class PlayerCallViewController extends RelativeLayout implements OnPlayerCallViewListener, OnPlayerCallViewControllerListener {
    /**
     * Status codes stored in currentStatus and passed to initView; any other value given to
     * initView falls back to the normal playback bar.
     */
    public static final int UI_CTRBAR_STATUS_NORMAL = 0;
    public static final int UI_CTRBAR_STATUS_CALLOUT = 1;
    public static final int UI_CTRBAR_STATUS_CALLIN = 2;
    public static final int UI_CTRBAR_STATUS_CONNECT = 3;

    private static final String LOGTAG = "PlayerCallViewCtr";
    private static final boolean DEBUG = false;
    /**
     * Milliseconds that the bars stay visible after showControlView before the FADE_OUT message
     * hides them.
     */
    private static final int CONTROLLER_DISPLAY_DELAYTIME = 5000;

    private int currentStatus = UI_CTRBAR_STATUS_NORMAL;

    /**
     * Set by onLoading and cleared by onStart; while true, a tap on the root view does not toggle
     * the control bars.
     */
    private boolean isLoading;

    private static final int MSG_CALLOUT_DISCONNECT_TIP = 10001;
    private static final int MSG_ADJUST_CAMERA_DEGREE = 10003;
    private static final int MSG_CALLOUT_TEXT_TIP = 10004;
    private static final int FADE_OUT = 10005;
    private static final String TAG = "<<ZNJ>>";

    /**
     * topContainer holds the local camera preview during a connected call, and bottomContainer
     * holds exactly one control bar, the one chosen by initView.
     */
    private RelativeLayout topContainer = null, bottomContainer = null;
    private View mActionBarView;
    private GalnefenPlayerCallView mVideo;

    private TextView mActionbarTitle;
    private ImageView mActionbarBack, mActionbarShare;
    private ImageView mVideoBgImage;

    /**
     * Each field keeps the last bar built for its status, even after initView has put another bar
     * on screen, so the player callbacks below still reach mPlayerCtrBar while a call bar is
     * shown.
     */
    private PlayerCtrBar mPlayerCtrBar;
    private CallOutCtrBar mCalloutCtrBar;
    private CallInCtrBar mCallinCtrBar;
    private CallConnectSmallScreenCtrBar mCallConnectSmallCtrBar;

    private IPlayer miPlayer = null;

    /**
     * The camera preview surface added by addCameraSurface, or null when no preview is attached;
     * removeCameraSurface and adjustLocalView rely on this null check.
     */
    private SurfaceView localVideo = null;

    /**
     * Keeps the data source, the enable-call flag and the resume data (position, live flag,
     * need-resume flag) that stop() writes and onResumeAfterRelease() reads back.
     */
    private PlayerCallViewBean mViewBean = new PlayerCallViewBean();

    private LinearLayout m3GLayout;
    private LinearLayout mWaitBarRL;
    private LinearLayout mErrorRL;
    private LinearLayout mPreparePlayLayout;
    private LinearLayout mReload;

    /**
     * True after the user hung up here; OnDisconnect reads it to tell a local hang-up from a
     * failed call-out, and clears it afterwards.
     */
    private boolean activeHungup = false;

    private static final String PREFIX = "@@@@@@@@@@@@@@@@PlayerCallViewController@@@@@@@@@@@@@@@|";

    private OnPlayerCallViewControllerListener mActivityListener;

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so every delayed
     * action below runs on that thread, normally the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                case MSG_CALLOUT_DISCONNECT_TIP:
                    // Posted 3000 ms after a call-out ends without a local hang-up, so the
                    // disconnect text stays visible before the normal bar returns.
                    initView(UI_CTRBAR_STATUS_NORMAL);
                    break;
                case MSG_ADJUST_CAMERA_DEGREE:
                    // Configuration.ORIENTATION_LANDSCAPE is 2 and ORIENTATION_PORTRAIT is 1, so
                    // full screen gives the preview landscape size and small screen gives it
                    // portrait size. The local and remote rotations are 0 or 90 to match.
                    if (mVideo.isFullScreen()) {
                        adjustLocalView(2);
                        setCameraDisplayOrientation();
                        IPlayer.setLocalRotate(0);
                        IPlayer.setRemotePreviewUIRotate(0);

                    }
                    else {
                        adjustLocalView(1);
                        setCameraDisplayOrientation();
                        IPlayer.setLocalRotate(90);
                        IPlayer.setRemotePreviewUIRotate(90);

                    }
                    break;
                case MSG_CALLOUT_TEXT_TIP:
                    // The message may arrive after the call was answered or dropped, so the text
                    // is updated only if the call-out bar is still the one on screen.
                    if (currentStatus == UI_CTRBAR_STATUS_CALLOUT && mCalloutCtrBar != null) {
                        mCalloutCtrBar.updateWhenAfterCall();
                    }
                    break;
                case FADE_OUT:
                    hideControlView();
                    break;
            }
        }

        ;
    };

    public PlayerCallViewController(Context context) {
        super(context);
        // The order matters: the player must exist before createView hands it to mVideo, and
        // initView needs the bottomContainer that createView looks up.
        create(context);
    }

    public PlayerCallViewController(Context context, AttributeSet attrs) {
        super(context, attrs);
        create(context);
    }

    public PlayerCallViewController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        create(context);
    }

    private void create(Context context) {
        miPlayer = IPlayer.getInstance(context.getApplicationContext());
        createView(context);
        initView(0);
    }

    /**
     * Double taps on the given view toggle full screen. During a connected call they also schedule
     * a preview re-layout 200 ms later.
     */
    private void bindDoubleListener(Context context, View view) {

        final GestureDetector gestureDetector = new GestureDetector(context,
                new GestureDetector.SimpleOnGestureListener() {

                    public boolean onDoubleTap(MotionEvent e) {
                        mVideo.setFullScreen(!mVideo.isFullScreen());
                        if (currentStatus == UI_CTRBAR_STATUS_CONNECT) {
                            mHandler.sendEmptyMessageDelayed(MSG_ADJUST_CAMERA_DEGREE, 200);
                        }
                        return true;
                    }
                });

        OnTouchListener onTouchListener = new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns the detector's result, so touches that are not part of a recognised
                // gesture are left for the click listener that createView sets on the same view.
                return gestureDetector.onTouchEvent(event);
            }
        };

        view.setOnTouchListener(onTouchListener);
    }

    private void createView(final Context context) {
        View v = inflate(context, R.layout.player_call_view_controller, this);
        // A single tap on the root view toggles the bars, but not while loading.
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLoading) {
                    toggleMediaControlsVisiblity();
                }
            }
        });

        bindDoubleListener(context, v);
        mVideo = (GalnefenPlayerCallView) v.findViewById(R.id.player_call_view);
        mVideo.setPlayer(miPlayer);
        mVideo.setOnPlayerViewListener(this);
        mVideoBgImage = (ImageView) v.findViewById(R.id.x1player_bg_image);
        mVideoBgImage.setVisibility(View.VISIBLE);
        initErrorView(v);
        init3gView(v);
        initTitleView(v);
        SurfaceView tempVideo = (SurfaceView) v.findViewById(R.id.local_surfaceview);
        topContainer = (RelativeLayout) v.findViewById(R.id.top_container);
        bottomContainer = (RelativeLayout) v.findViewById(R.id.bottom_container);
        // Passes the layout's own local surface to mVideo; this has to come after mVideo is looked
        // up, because setLocalSurface does nothing while mVideo is null.
        this.setLocalSurface(tempVideo);
        mWaitBarRL = (LinearLayout) v.findViewById(R.id.x1player_wait_bar);
        // Must follow the lookup of mWaitBarRL, which is used unchecked by hideWaitBar.
        hideWaitBar();
    }

    private void initTitleView(View v) {
        mActionBarView = v.findViewById(R.id.x1player_actionbar);
        mActionbarBack = (ImageView) v.findViewById(R.id.x1player_back);
        mActionbarTitle = (TextView) v.findViewById(R.id.x1player_video_name);
        mActionbarShare = (ImageView) v.findViewById(R.id.x1player_action_share);

        // Back and share are reported to the activity listener with a null view. When no listener
        // is set, the clicks do nothing.
        mActionbarBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mActivityListener) {
                    mActivityListener.onClick(null, X1PLAYER_VIEW_ACTION_BACK);
                }
            }
        });

        mActionbarShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mActivityListener) {
                    mActivityListener.onClick(null, X1PLAYER_VIEW_ACTION_SHARE);
                }
            }
        });
    }

    private void init3gView(View v) {
        m3GLayout = (LinearLayout) v.findViewById(R.id.x1player_3g_layout);
        m3GLayout.setVisibility(View.GONE);
        mPreparePlayLayout = (LinearLayout) v.findViewById(R.id.x1player_3g_play_layout);
        // The play button on the 3G layout resumes whatever was stopped. In a connected call it
        // re-attaches the camera preview, otherwise it asks the activity listener to start
        // playback.
        mPreparePlayLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                m3GLayout.setVisibility(View.GONE);
                if (currentStatus == UI_CTRBAR_STATUS_CONNECT) {
                    addCameraSurface();
                } else {
                    if (null != mActivityListener) {
                        mActivityListener.onClick(null, X1PLAYER_VIEW_ACTION_PLAY);
                    }
                }
            }
        });
    }

    private void initErrorView(View v) {
        mErrorRL = (LinearLayout) v.findViewById(R.id.x1player_error_rl);
        mErrorRL.setVisibility(View.GONE);
        mErrorRL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                toggleMediaControlsVisiblity();
            }
        });
        mReload = (LinearLayout) v.findViewById(R.id.x1player_reload_layout);
        // Retry only proceeds when a network is connected; otherwise a toast is shown and the
        // error layout stays visible.
        mReload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (isNetworkConnected(getContext())) {
                    mErrorRL.setVisibility(View.GONE);
                    if (currentStatus == UI_CTRBAR_STATUS_CONNECT) {
                        addCameraSurface();
                    } else {
                        if (null != mActivityListener) {
                            mActivityListener.onClick(null, X1PLAYER_VIEW_ACTION_PLAY);
                        }
                    }
                } else {
                    Toast.makeText(getContext(), R.string.x1player_player_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds a new bar object for the given status each time, replaces the bottom container's
     * content with it and records the status. Only the normal case copies the data source into the
     * bar.
     */
    private void initView(int status) {
        switch (status) {
            case UI_CTRBAR_STATUS_NORMAL:
                mPlayerCtrBar = new PlayerCtrBar(getContext());
                mPlayerCtrBar.setEnableCall(mViewBean.isEnableCall());
                mPlayerCtrBar.setDataSource(getDataSource());
                mPlayerCtrBar.setPlayerCallView(mVideo);
                mPlayerCtrBar.setOnPlayerCallViewControllerListener(this);
                bottomContainer.removeAllViews();
                bottomContainer.addView(mPlayerCtrBar.getView());
                currentStatus = UI_CTRBAR_STATUS_NORMAL;
                break;
            case UI_CTRBAR_STATUS_CALLOUT:
                mCalloutCtrBar = new CallOutCtrBar(getContext());
                mCalloutCtrBar.setPlayerCallView(mVideo);
                mCalloutCtrBar.setOnPlayerCallViewControllerListener(this);
                bottomContainer.removeAllViews();
                bottomContainer.addView(mCalloutCtrBar.getView());
                currentStatus = UI_CTRBAR_STATUS_CALLOUT;
                break;
            case UI_CTRBAR_STATUS_CALLIN:
                mCallinCtrBar = new CallInCtrBar(getContext());
                mCallinCtrBar.setPlayerCallView(mVideo);
                mCallinCtrBar.setOnPlayerCallViewControllerListener(this);
                bottomContainer.removeAllViews();
                bottomContainer.addView(mCallinCtrBar.getView());
                currentStatus = UI_CTRBAR_STATUS_CALLIN;
                break;
            case UI_CTRBAR_STATUS_CONNECT:
                mCallConnectSmallCtrBar = new CallConnectSmallScreenCtrBar(getContext());
                mCallConnectSmallCtrBar.setPlayerCallView(mVideo);
                mCallConnectSmallCtrBar.setOnPlayerCallViewControllerListener(this);
                bottomContainer.removeAllViews();
                bottomContainer.addView(mCallConnectSmallCtrBar.getView());
                currentStatus = UI_CTRBAR_STATUS_CONNECT;
                break;
            default:
                mPlayerCtrBar = new PlayerCtrBar(getContext());
                mPlayerCtrBar.setEnableCall(mViewBean.isEnableCall());
                mPlayerCtrBar.setPlayerCallView(mVideo);
                mPlayerCtrBar.setOnPlayerCallViewControllerListener(this);
                bottomContainer.removeAllViews();
                bottomContainer.addView(mPlayerCtrBar.getView());
                currentStatus = UI_CTRBAR_STATUS_NORMAL;
                break;
        }
    }

    /**
     * The call-in and call-out bars are never auto-toggled; only the normal and connected bars
     * respond to taps.
     */
    private void toggleMediaControlsVisiblity() {
        if (currentStatus == UI_CTRBAR_STATUS_NORMAL || currentStatus == UI_CTRBAR_STATUS_CONNECT) {
            if (bottomContainer.getVisibility() == View.VISIBLE) {
                hideControlView();
            } else {
                showControlView(CONTROLLER_DISPLAY_DELAYTIME);
            }
        }
    }

    /**
     * Removing any pending FADE_OUT restarts the countdown, so repeated calls keep the bars up for
     * a full timeout from the last call. A timeout of 0 or less shows them with no auto-hide.
     */
    private void showControlView(int timeout) {
        bottomContainer.setVisibility(View.VISIBLE);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mActionBarView.setVisibility(View.VISIBLE);
        }
        mHandler.removeMessages(FADE_OUT);
        if (timeout > 0) {
            mHandler.sendEmptyMessageDelayed(FADE_OUT, timeout);
        }
    }

    private void hideControlView() {
        bottomContainer.setVisibility(View.GONE);
        // The action bar is shown and hidden along with the bars only in landscape; in portrait
        // its visibility is left as it is.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mActionBarView.setVisibility(View.GONE);
        }
    }

    public void setLocalSurface(SurfaceView local) {
        if (this.mVideo != null) {
            mVideo.setLocalSurfaceView(local);
        }
    }

    private void hideWaitBar() {
        mWaitBarRL.setVisibility(View.GONE);
    }

    private void showWaitBar() {
        mWaitBarRL.setVisibility(View.VISIBLE);
    }

    /**
     * The activity listener gets the first chance to handle a click. Only when it returns false
     * (or no listener is set) does this controller run its own logic for make-call, hang-up,
     * screen-size and camera-switch actions.
     */
    @Override
    public boolean onClick(PlayerCallView video, int what) {
        boolean bHandle = false;
        if (mActivityListener != null) {
            bHandle = mActivityListener.onClick(video, what);
        }
        Log.i(LOGTAG, "onClick what=" + what + " bHandle=" + bHandle);
        if (!bHandle) {
            if (what == X1PLAYER_VIEW_ACTION_MAKECALL) {
                mHandler.removeMessages(MSG_CALLOUT_DISCONNECT_TIP);
                // Cancels a pending revert from an earlier failed call-out so it cannot replace
                // the new call-out bar. The call-out text update is scheduled for 5 s later.
                mHandler.sendEmptyMessageDelayed(MSG_CALLOUT_TEXT_TIP, 5000);// 修改UI显示，发起呼叫后5秒钟显示"正在接听中..."
                showControlView(0);
                initView(UI_CTRBAR_STATUS_CALLOUT);
                this.activeHungup = false;
                return false;
            }
            if (what == X1PLAYER_VIEW_ACTION_HANGUP) {
                // The preview goes before the status changes to normal. Full screen is dropped
                // only when a call was connected.
                removeCameraSurface();
                if (currentStatus == UI_CTRBAR_STATUS_CONNECT) {
                    setFullScreen(false);
                }
                showControlView(CONTROLLER_DISPLAY_DELAYTIME);
                initView(UI_CTRBAR_STATUS_NORMAL);
                this.activeHungup = true;
                return false;
            }
            if ((what == X1PLAYER_VIEW_ACTION_FULLSCREEN || what == X1PLAYER_VIEW_ACTION_SMALLSCREEN)
                    && currentStatus == UI_CTRBAR_STATUS_CONNECT) {
                // The re-layout waits 2000 ms so it runs after the screen-size change. A camera
                // switch below waits 1000 ms and still falls through to return bHandle.
                mHandler.sendEmptyMessageDelayed(MSG_ADJUST_CAMERA_DEGREE, 2000);
                return false;
            }
            if (what == X1PLAYER_VIEW_ACTION_SWITCHCAMERA && currentStatus == UI_CTRBAR_STATUS_CONNECT) {
                mHandler.sendEmptyMessageDelayed(MSG_ADJUST_CAMERA_DEGREE, 1000);
            }
        }
        return bHandle;
    }

    @Override
    public boolean onX1Error(PlayerCallView video, int what, int extra) {
        // Errors are reported to the activity listener; with no listener this returns false, which
        // makes onError show the error layout.
        return (mActivityListener != null) ? mActivityListener.onX1Error(video, what, extra) : false;
    }

    @Override
    public void onFullScreen(boolean isFullScreen) {
        // Rebuilds the current status bar, which also resets the call-out or call-in bar objects.
        // The screen-size action is reported straight to the activity listener, bypassing this
        // class's onClick, so no preview re-layout is scheduled from here.
        initView(currentStatus);
        if (mActivityListener != null) {
            mActivityListener.onClick(mVideo.getVideo(), isFullScreen ? X1PLAYER_VIEW_ACTION_FULLSCREEN : X1PLAYER_VIEW_ACTION_SMALLSCREEN);
        }
        mVideoBgImage.setVisibility(View.VISIBLE);
    }

    //##################################主控，响应Player内部通知###################################

    @Override
    public void onReset(PlayerCallView video, String aDataSrc, String szTitle, String szIcon) {
        // A new source shows the background and wait bar and clears any old error, then passes
        // title and source to the normal bar.
        mVideoBgImage.setVisibility(View.VISIBLE);
        mErrorRL.setVisibility(View.GONE);
        showWaitBar();
        if (mPlayerCtrBar != null) {
            mPlayerCtrBar.onReset(video, aDataSrc, szTitle);
        }
    }

    @Override
    public void onLoading(PlayerCallView video, int loadStatus, boolean isSwitching, int loadprogressnum) {
        isLoading = true;
        hideControlView();
        showWaitBar();
        mVideoBgImage.setVisibility(View.VISIBLE);
        if (mPlayerCtrBar != null) {
            mPlayerCtrBar.onLoading(video, loadStatus, isSwitching);
        }

        // Loading without a connected network switches straight to the error layout, which also
        // pauses the video and hides the wait bar.
        if (isNetworkConnected(getContext()) == false) {
            showNetworkError();
        }
    }

    @Override
    public void onCompletion(PlayerCallView video) {
        LogUtil.start();
        mVideoBgImage.setVisibility(View.VISIBLE);
        hideWaitBar();
        if (mPlayerCtrBar != null) {
            mPlayerCtrBar.onCompletion(video);
        }
        LogUtil.end();
    }

    @Override
    public void onStart(PlayerCallView video) {
        // Playback has started, so taps may toggle the bars again. The background image is hidden
        // and the bars are shown for the standard 5 s.
        isLoading = false;
        hideWaitBar();
        mVideoBgImage.setVisibility(View.GONE);
        showControlView(CONTROLLER_DISPLAY_DELAYTIME);
        if (mPlayerCtrBar != null) {
            mPlayerCtrBar.onStart(video);
        }
    }

    @Override
    public void onPaused(PlayerCallView video) {
        // The wait bar is hidden only when the view's target state is neither 0 nor 1; for those
        // two values it keeps whatever visibility it had.
        int targetCode = mVideo.getTargetState();

        if (!(targetCode == 0
                || targetCode == 1)) {
            mWaitBarRL.setVisibility(View.GONE);
        }
        if (mPlayerCtrBar != null) {
            mPlayerCtrBar.onPaused(video);
        }
    }

    @Override
    public void onReleased(PlayerCallView video) {
        LogUtil.start();
        if (mPlayerCtrBar != null) {
            mPlayerCtrBar.onReleased(video);
        }
        LogUtil.end();
    }

    @Override
    public void onBufferingUpdate(PlayerCallView video, int nPercent) {
        // 0 percent triggers a network check, 1 to 99 percent changes nothing, and 100 or more
        // clears both the wait bar and the error layout. For example, 57 returns without any
        // change.
        boolean isConnect = true;

        if (nPercent < 100) {
            if (nPercent == 0) {
                isConnect = isNetworkConnected(getContext());
                if (!isConnect) {
                    showNetworkError();
                }
            }
        } else if (nPercent >= 100) {
            hideWaitBar();
            if (mErrorRL.getVisibility() != View.GONE) {
                mErrorRL.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onError(PlayerCallView video, int what, int extra) {
        LogUtil.start(currentStatus + "||" + what + "||" + extra);

        // Errors while a call bar is shown only hide the wait bar and show the background. The
        // error layout appears only during normal playback and only if the activity listener did
        // not handle the error. Returns false in every case.
        mVideoBgImage.setVisibility(View.VISIBLE);
        hideWaitBar();
        if (currentStatus == UI_CTRBAR_STATUS_NORMAL) { //视频播放出错
            if (!onX1Error(video, what, extra)) {
                mErrorRL.setVisibility(View.VISIBLE);
            }
        }
        return false;
    }

    @Override
    public void onUpdateProgress(PlayerCallView video, int pos) {
        if (mPlayerCtrBar != null) {
            mPlayerCtrBar.onUpdateProgress(video, pos);
        }
    }
//######################################(处理video call相关)######################################
//-----------------------处理上行的消息------------------------

    @Override
    public void OnConnect(PlayerCallView view, int mediaFormat, String Sid) {
        LogUtil.d("mediaFormat:" + mediaFormat + " sid:" + Sid);
        // On connect, the overlays are cleared, the connected bar replaces the call bar, the view
        // goes full screen with speaker on, and the local camera preview is attached. The preview
        // is re-laid out and rotated 2 s later.
        mVideoBgImage.setVisibility(View.GONE);
        mErrorRL.setVisibility(View.GONE);
        m3GLayout.setVisibility(View.GONE);
        initView(UI_CTRBAR_STATUS_CONNECT);
        mVideo.showVideoView(4);
        mVideo.showVideoView(0);
        setFullScreen(true);
        mCallConnectSmallCtrBar.setFullScreen(true);
        IPlayer.setSpeakerOnOrOff(getContext(), true);
        addCameraSurface(topContainer);
        showControlView(CONTROLLER_DISPLAY_DELAYTIME);
        mHandler.sendEmptyMessageDelayed(MSG_ADJUST_CAMERA_DEGREE, 2000);
    }

    @Override
    public void OnDisconnect(PlayerCallView view, int DisconnectReason, String submitSid) {
        LogUtil.d("" + DisconnectReason);
        // Each disconnect removes the preview, turns the speaker off and resumes the player,
        // whatever the status. The bar change then depends on the status at the moment of
        // disconnect.
        removeCameraSurface();
        IPlayer.setSpeakerOnOrOff(getContext(), false);
        // 恢复播放
        mVideo.onActivityResume();
        if (currentStatus == UI_CTRBAR_STATUS_CONNECT) {
            mErrorRL.setVisibility(View.GONE);
            m3GLayout.setVisibility(View.GONE);
            initView(UI_CTRBAR_STATUS_NORMAL);
            setFullScreen(false);
        } else if (currentStatus == UI_CTRBAR_STATUS_CALLIN) {
            initView(UI_CTRBAR_STATUS_NORMAL);
        } else if (currentStatus == UI_CTRBAR_STATUS_CALLOUT) {

            if (mCalloutCtrBar != null) {
                // A call-out that ends without a local hang-up shows the disconnect text and
                // reverts to normal 3 s later. The early return leaves activeHungup false and
                // skips re-showing the bars.
                if (!activeHungup) {
                    mCalloutCtrBar.updateWhenDisconnect();
                    // 控制视频通话显示效果
                    if (mHandler != null) {
                        mHandler.removeMessages(MSG_CALLOUT_TEXT_TIP);
                        mHandler.sendEmptyMessageDelayed(MSG_CALLOUT_DISCONNECT_TIP, 3000);
                    }
                    return;
                }
            }
        }
        activeHungup = false;
        showControlView(CONTROLLER_DISPLAY_DELAYTIME);
    }

    //-----------------------处理下行的消息------------------------
    @Override
    public void OnNewcall(PlayerCallView view, String submitChannel, String szCallerNickname, String submitAnswerAdditionallink, int CallType, String szExtendSignalInfo) {
        LogUtil.start(submitChannel + "|" + szCallerNickname);

        if (mVideo != null) {
            // An incoming call enables the camera, cancels any pending call-out revert, pins the
            // bars with no timeout and switches to the call-in bar.
            mVideo.enableCamera();
        }

        mHandler.removeMessages(MSG_CALLOUT_DISCONNECT_TIP);
        showControlView(0);
        initView(UI_CTRBAR_STATUS_CALLIN);
        this.activeHungup = false;
    }

    @Override
    public void OnNewOnlineNotify(PlayerCallView view, String sender, String szSignalInfo) {
        if (mActivityListener != null) {
            mActivityListener.OnNewOnlineNotify(view, sender, szSignalInfo);
        }
    }

    /**
     * Computes the preview rotation from the camera's mounted orientation and the display
     * rotation. Front camera at 270 with display 90 gives (270+90)%360=0, then (360-0)%360=0. Back
     * camera at 90 with display 0 gives (90-0+360)%360=90. Requires the context to be an Activity.
     */
    public void setCameraDisplayOrientation() {
        int cameraId = IPlayer.getCameraType();
        Camera mCamera = IPlayer.getCurOpenCamera();
        if (mCamera != null) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // An out-of-range camera id falls back to camera 0, so getCameraInfo always gets a
            // valid index.
            if (cameraId < 0 || cameraId >= Camera.getNumberOfCameras()) {
                cameraId = 0;
            }
            Camera.getCameraInfo(cameraId, info);
            int rotation = ((Activity) getContext()).getWindowManager().getDefaultDisplay()
                    .getRotation();
            int degrees = 0;
            switch (rotation) {
                case Surface.ROTATION_0:
                    degrees = 0;
                    break;
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
            }
            LogUtil.d("setCameraDisplayOrientation()" + "degrees = " + degrees);
            int result;
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                result = (info.orientation + degrees) % 360;
                result = (360 - result) % 360; // compensate the mirror
            } else { // back-facing
                result = (info.orientation - degrees + 360) % 360;
            }
            LogUtil.d("setCameraDisplayOrientation()" + "result = " + result);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                mCamera.setDisplayOrientation(result);
            }
        }
    }

    /**
     * Sizes the local preview 140x95 dp in landscape or 95x140 dp otherwise, and keeps it drawn
     * above the remote video. With the 1 dp padding from setTopContainerLp it fits the 142x97 dp
     * container exactly (140+2, 95+2).
     */
    protected void adjustLocalView(int screen_orientation) {
        if (localVideo == null) {
            LogUtil.d("adjustLocalView localVideo Surfaceview==null");
            return;
        }
        setTopContainerLp();
        if (screen_orientation == Configuration.ORIENTATION_LANDSCAPE) {
            try {
                // The cast assumes the preview's parent is a RelativeLayout. Any failure is
                // printed and the old size is kept.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) localVideo.getLayoutParams();
                params.height = dp2px(95);
                params.width = dp2px(140);

                localVideo.setLayoutParams(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            localVideo.setZOrderOnTop(true);
            localVideo.setZOrderMediaOverlay(true);
        } else {
            try {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) localVideo.getLayoutParams();
                params.height = dp2px(140);
                params.width = dp2px(95);
                localVideo.setLayoutParams(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            localVideo.setZOrderOnTop(true);
            localVideo.setZOrderMediaOverlay(true);
        }
    }

    /**
     * Creates a new preview surface aligned right in the given container, records it as localVideo
     * and starts the camera preview on it. It stays wrap-content until adjustLocalView sizes it.
     */
    private void addCameraSurface(RelativeLayout rtlayout) {
        if (rtlayout != null) {
            setTopContainerLp();
            SurfaceView mCameraView = new SurfaceView(getContext());
            mCameraView.setZOrderOnTop(true);
            RelativeLayout.LayoutParams cameraRL = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            cameraRL.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mCameraView.setLayoutParams(cameraRL);

            rtlayout.addView(mCameraView);
            localVideo = mCameraView;
            IPlayer.startCameraPreview(mCameraView);
        }
    }

    /**
     * Used when the preview is re-attached after a 3G or error pause; it schedules the same 2 s
     * re-layout that OnConnect uses.
     */
    private void addCameraSurface() {
        addCameraSurface(topContainer);
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(MSG_ADJUST_CAMERA_DEGREE, 2000);
        }
    }

    private void removeCameraSurface() {
        if (localVideo != null) {
            // An empty ColorDrawable replaces the border set by setTopContainerLp, so the empty
            // container shows no frame once the preview is gone.
            topContainer.setBackgroundDrawable(new ColorDrawable());
            localVideo.setVisibility(View.INVISIBLE);
            topContainer.removeView(localVideo);
            localVideo = null;
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        LogUtil.d("onWindowVisibilityChanged visibility=" + visibility);
        // During a connected call, the preview and remote video follow the window: they are
        // re-attached with full screen matching landscape when the window is visible, and the
        // preview is removed when it is hidden. Other statuses ignore visibility changes.
        if (currentStatus == UI_CTRBAR_STATUS_CONNECT) {
            if (visibility == View.VISIBLE) {
                addCameraSurface(topContainer);
                mHandler.sendEmptyMessageDelayed(MSG_ADJUST_CAMERA_DEGREE, 2000);
                mVideo.setFullScreen(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
                IPlayer.startRemotePreview(mVideo.getVideo());
            } else {
                removeCameraSurface();
            }
        } else if (currentStatus == UI_CTRBAR_STATUS_NORMAL) {

        } else {

        }
    }

    public void onActivityPaused() {
        if (mVideo != null) {
            // Only local playback is paused with the activity; a connected call keeps running.
            if (currentStatus == UI_CTRBAR_STATUS_NORMAL) {
                // 本地播放
                mVideo.onActivityPaused();
            }
            if (currentStatus == UI_CTRBAR_STATUS_CONNECT) {
            }
        }
    }

    public void onActivityResume() {
        if (mVideo != null) {
            // After stop(), resume rebuilds playback from the saved state. Otherwise only normal
            // playback resumes directly.
            if (mViewBean.isNeedResume()) {
                onResumeAfterRelease();
            } else {
                if (currentStatus == UI_CTRBAR_STATUS_NORMAL) {
                    mVideo.onActivityResume();
                    mVideoBgImage.setVisibility(View.VISIBLE);
                }
                if (currentStatus == UI_CTRBAR_STATUS_CONNECT) {
                }
            }
        }
    }

    private void onResumeAfterRelease() {
        LogUtil.start();
        // Clearing the flag first makes this path run once per stop(). The player and listener are
        // bound again before the saved source, live flag and position are restored.
        mViewBean.setNeedResume(false);
        mVideo.setPlayer(miPlayer);
        mVideo.setOnPlayerViewListener(this);
        mVideoBgImage.setVisibility(View.VISIBLE);
        mVideo.setResumeSource(mViewBean.getDataSource(), mViewBean.isLive(), mViewBean.getResumePosition());
        setEnableCall(mViewBean.isEnableCall());
        initView(currentStatus);
        LogUtil.end();
    }

    /**
     * The flag is saved in the bean so bars built later by initView or onResumeAfterRelease get
     * the same setting.
     */
    public void setEnableCall(boolean isEnable) {
        mViewBean.setEnableCall(isEnable);
        if (mPlayerCtrBar != null) {
            mPlayerCtrBar.setEnableCall(isEnable);
        }
    }

    /**
     * Returns false for a null context or when there is no active network.
     */
    private boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isConnected();
            }
        }
        return false;
    }

    public int getStatus() {
        return currentStatus;
    }

    /**
     * Shows the 3G tips layout in place of the error layout, pausing the video and dropping the
     * camera preview if a call is connected.
     */
    public void show3gTipsLayout() {
        if (currentStatus == PlayerCallViewController.UI_CTRBAR_STATUS_CONNECT) {
            removeCameraSurface();
        }
        mVideo.pause();
        hideWaitBar();
        m3GLayout.setVisibility(View.VISIBLE);
        mErrorRL.setVisibility(View.GONE);
    }

    public void showNetworkError() {
        if (currentStatus == PlayerCallViewController.UI_CTRBAR_STATUS_CONNECT) {
            removeCameraSurface();
        }
        mVideo.pause();
        hideWaitBar();
        m3GLayout.setVisibility(View.GONE);
        mErrorRL.setVisibility(View.VISIBLE);
    }

    public void showOrHideTitleView(boolean isCanShow) {
        mActionbarBack.setVisibility(isCanShow ? View.VISIBLE : View.GONE);
        mActionbarShare.setVisibility(isCanShow ? View.VISIBLE : View.GONE);
        // The title uses the opposite visibility of the back and share buttons: invisible when
        // they show, visible when they are gone. The action bar itself is only ever shown from
        // here.
        mActionbarTitle.setVisibility(isCanShow ? View.INVISIBLE : View.VISIBLE);
        if (isCanShow) {
            mActionBarView.setVisibility(View.VISIBLE);
        }
    }

    public int getPlayTime() {
        int playTime = 0;
        if (mVideo != null) {
            // Positions are divided by 1000 to give seconds. A negative difference clamps to 0,
            // and 1 is always added. For example, current 12500 and start 2000 give
            // 10500/1000+1=11, and current 0 with start 500 gives 1.
            playTime = mVideo.getCurrentPosition() - mVideo.getStartPosition();
        }
        if (playTime <= 0) {
            playTime = 0;
        }
        // 单位是秒
        return playTime / 1000 + 1;
    }

    public boolean isFullScreen() {
        return mVideo.isFullScreen();
    }

    public void setFullScreen(boolean fullScreen) {
        mVideo.setFullScreen(fullScreen);
    }

    public void init() {
        mVideo.init();
    }

    public String getDataSource() {
        return mViewBean != null ? mViewBean.getDataSource() : "";
    }

    public void setDataSource(String path) {
        Log.i("PlayerCallViewCtr", "PlayerCallViewController SetDataSource source=" + path);
        mVideo.setDataSource(path);
        mViewBean.setDataSource(path);
    }

    public void setOnPlayerCallViewControllerListener(
            OnPlayerCallViewControllerListener mActivityListener) {
        LogUtil.start("");
        this.mActivityListener = mActivityListener;
        LogUtil.end("");
    }

    public void setLiveName(String name) {
        if (mActionbarTitle != null) {
            mActionbarTitle.setText(name);
        }
    }

    public void stop() {
        // Saves the position and live flag and marks the view for resume before release, so the
        // next onActivityResume can restore playback.
        mViewBean.setNeedResume(true);
        mViewBean.setResumePosition(mVideo.getCurrentPosition());
        mViewBean.setLive(mVideo.isLive());
        release();
    }

    public int release() {
        Log.i("PlayerCallViewCtr", "PlayerCallViewController Release");
        // An outgoing call that has not connected is hung up before the view is released. Always
        // returns 0.
        if (currentStatus == UI_CTRBAR_STATUS_CALLOUT) {
            mVideo.hangUpcall();
        }
        mVideo.release();
        return 0;
    }

    private int dp2px(int dip) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 95 dp at density 2.0 gives 95*2+0.5=190.5, which truncates
        // to 190 px.
        return (int) (dip * scale + 0.5f);
    }

    public boolean isShowForErrorLayout() {
        return mErrorRL.getVisibility() == View.VISIBLE;
    }

    public boolean isEnableFunction() {
        // 0 is UI_CTRBAR_STATUS_NORMAL, so this is true only when no call bar is shown.
        return currentStatus == 0;
    }

    public boolean isPlaying() {
        return mVideo != null && mVideo.isPlaying();
    }

    /**
     * Docks the top container to the right, sized 97x142 dp in portrait or 142x97 dp otherwise,
     * with 1 dp padding and a border. It is called before each preview is added or resized, so the
     * box follows the current orientation.
     */
    public void setTopContainerLp() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) topContainer.getLayoutParams();
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        boolean isPortrait = this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (isPortrait) {
            lp.height = dp2px(142);
            lp.width = dp2px(97);
        } else {
            lp.height = dp2px(97);
            lp.width = dp2px(142);
        }
        topContainer.setLayoutParams(lp);
        int padding = dp2px(1);
        topContainer.setPadding(padding, padding, padding, padding);
        topContainer.setBackgroundResource(R.drawable.x1player_border_shape);
    }
}

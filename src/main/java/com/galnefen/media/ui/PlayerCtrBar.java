/*
 * Runs a video player control bar. It inflates the controller layout, wires the play/pause and
 * fullscreen switches, a call button and a seek bar, and copies the state of the inherited mVideo
 * player into those widgets. Player callbacks (onReset, onLoading, onUpdateProgress, onCompletion,
 * onReleased) refresh the time labels and bar. User actions go out through the inherited doClick
 * as action constants. Live streams show the live layout and block seeking through
 * timeBarEnableFlag, while on-demand items show the duration and seek with seekTo.
 * updateViewByPlayer refreshes widgets only after setDataSource has supplied a non-empty URL.
 */
package com.galnefen.media.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vallaren.ben.LogUtil;

/**
 * 视频播放控制栏UI
 */
public class PlayerCtrBar extends BaseCtrBar implements SeekBar.OnSeekBarChangeListener,
        SwitchButton.OnCheckedChangeListener, View.OnClickListener {

    private static final String LOGTAG = "PlayerCtrBar";

    // 视频的拖拽栏
    private SeekBar mTimeBar;
    // 已播放时间
    private TextView mPlayTime;
    // 视频总时长
    private TextView mTotalTime;
    // 播放暂停按键
    private SwitchButton mPlay;
    // 视频总时长，单位毫秒
    private int mDuration = 0;
    // 全屏播放
    private SwitchButton mFullScreen;
    // 上麦
    private ImageView mCallbtn;
    private RelativeLayout mLivingLayout;
    private View mLiving;
    private LinearLayout mNormalViewControlLayout;
    /**
     * True only for on-demand content; it gates progress updates, the completion time and user
     * seeks.
     */
    private boolean timeBarEnableFlag = true;
    /**
     * Set true again at the start of each drag and cleared when a drag is rejected, so
     * onStopTrackingTouch knows to show the no-fast-forward toast.
     */
    private boolean doFastForwardFlag = true;
    /**
     * When true, onReleased asks the listener to finish the activity; initView and
     * updateViewByPlayer clear it.
     */
    private boolean backFlag = false;
    /**
     * Read only inside showLivingComponent, so a change shows at the next live layout switch.
     */
    private boolean enableCall = true;
    /**
     * While this is null or empty, updateViewByPlayer resets its flags and returns without
     * touching the widgets.
     */
    private String dataSourceUrl;

    public PlayerCtrBar(Context context) {
        super(context);
    }

    public PlayerCtrBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerCtrBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void createView(Context context) {
        LogUtil.start("");
        // Passing this as root attaches the layout to the bar, and every findViewById below
        // depends on it.
        controllerView = inflate(context, R.layout.player_controller, this);
        mNormalViewControlLayout = (LinearLayout) controllerView.findViewById(R.id.x1player_normal_video_layout);
        mLivingLayout = (RelativeLayout) controllerView.findViewById(R.id.x1player_living_layout);
        mLiving = controllerView.findViewById(R.id.x1player_living);
        mCallbtn = (ImageView) controllerView.findViewById(R.id.x1player_call);
        mCallbtn.setOnClickListener(this);
        mPlay = (SwitchButton) controllerView.findViewById(R.id.x1player_play);
        mPlay.setOnBackgroundResource(R.drawable.x1player_play_on_selector);
        mPlay.setOffBackgroundResource(R.drawable.x1player_play_off_selector);
        mPlay.setOnCheckedChangeListener(this);
        mFullScreen = (SwitchButton) controllerView.findViewById(R.id.x1player_full_screen);
        mFullScreen.setOnBackgroundResource(R.drawable.x1player_fullscreen_on_selector);
        mFullScreen.setOffBackgroundResource(R.drawable.x1player_fullscreen_off_selector);
        mFullScreen.setOnCheckedChangeListener(this);
        mPlayTime = (TextView) controllerView.findViewById(R.id.x1player_play_time);
        mTotalTime = (TextView) controllerView.findViewById(R.id.x1player_total_time);
        mTimeBar = (SeekBar) controllerView.findViewById(R.id.x1player_seekbar);
        mTimeBar.setOnSeekBarChangeListener(this);
        // Must run after the lookups above because it writes to those widgets.
        initView();
        LogUtil.end("");
    }

    private void initView() {
        timeBarEnableFlag = true;
        doFastForwardFlag = true;
        backFlag = false;
        // formatTime(0) gives "00:00".
        mPlayTime.setText(formatTime(0));
        mTotalTime.setText(formatTime(0));
        mTimeBar.setProgress(0);
        mTimeBar.setSecondaryProgress(0);
    }

    @Override
    protected void updateViewByPlayer() {

        Log.i(LOGTAG, "updateViewByPlayer");
        // With no player attached, the widgets fall back to zeroed values.
        if (mVideo == null) {
            initView();
            return;
        }
        // Flags are reset before the URL check, so they follow the current player even when the
        // early return is taken.
        timeBarEnableFlag = !mVideo.isLive();
        doFastForwardFlag = true;
        backFlag = false;
        if (TextUtils.isEmpty(dataSourceUrl)) {
            return;
        }
        if (!mVideo.isLive()) {
            mDuration = mVideo.getDuration();
            mTotalTime.setText(formatTime(mDuration));
            mPlayTime.setText(formatTime(mVideo.getCurrentPosition()));
            // The bar's max is in milliseconds, so a dragged progress value can go straight to
            // seekTo.
            mTimeBar.setMax(mDuration);
            showOndemandComponent();
        }
        else {
            mTotalTime.setText(formatTime(0));
            mPlayTime.setText(formatTime(0));
            showLivingComponent();
        }
        // The bar restarts at 0 for both kinds of content, and the next onUpdateProgress moves it.
        mTimeBar.setProgress(0);
        mTimeBar.setSecondaryProgress(0);
        doUpdateButtonView();
    }

    private void showOndemandComponent() {
        setVisibility(mNormalViewControlLayout, View.VISIBLE);
        setVisibility(mLivingLayout, View.GONE);
    }

    private void showLivingComponent() {
        setVisibility(mLivingLayout, View.VISIBLE);
        setVisibility(mNormalViewControlLayout, View.GONE);
        // The call button sits in the live layout, and enableCall decides whether it shows.
        setVisibility(mCallbtn, enableCall ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        boolean islogined = false;
        // The CALL action asks the listener whether the user is logged in; with no listener the call
        // button does nothing.
        if (mPlayerCallViewControllerListener != null) {
            // 查询是否已登录
            islogined = mPlayerCallViewControllerListener.onClick(null, OnPlayerCallViewControllerListener.X1PLAYER_VIEW_ACTION_CALL);
        }
        // The listener is asked about login on any click, but only the call button, with a true
        // answer, sends MAKECALL.
        if (view.getId() == R.id.x1player_call && islogined) {
            doClick(OnPlayerCallViewControllerListener.X1PLAYER_VIEW_ACTION_MAKECALL);
        }
    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        if (view.getId() == R.id.x1player_play) {
            doClick(isChecked ? OnPlayerCallViewControllerListener.X1PLAYER_VIEW_ACTION_START : OnPlayerCallViewControllerListener.X1PLAYER_VIEW_ACTION_PAUSE);
            // Re-reads the player state after the action, so the switches match what the player
            // reports.
            doUpdateButtonView();
        }
        else if (view.getId() == R.id.x1player_full_screen) {
            Log.i(LOGTAG, "onCheckedChanged x1player_full_screen isChecked=" + isChecked);
            doClick(isChecked ? OnPlayerCallViewControllerListener.X1PLAYER_VIEW_ACTION_FULLSCREEN :
                                OnPlayerCallViewControllerListener.X1PLAYER_VIEW_ACTION_SMALLSCREEN);
        }
    }

    public void UpdateButtonView() {
        doUpdateButtonView();
    }

    private void doUpdateButtonView() {
        if (mVideo == null) {
            // No player means both switches show as unchecked.
            mPlay.setChecked(false);
            mFullScreen.setChecked(false);
        }
        else {
            mPlay.setChecked(mVideo.isPlaying());
            mFullScreen.setChecked(mVideo.isFullScreen());
        }
    }

    public void onReset(PlayerCallView video, String dataSourceUrl, String info) {
        Log.i(LOGTAG, "onReset mediasource=" + dataSourceUrl + " title=" + info);
        // Seeking stays blocked until onLoading sets the flag from isLive.
        timeBarEnableFlag = false;
        mPlayTime.setText(formatTime(0));
        mTotalTime.setText(formatTime(0));
        mTimeBar.setProgress(0);
        mTimeBar.setSecondaryProgress(0);
    }

    public void onLoading(PlayerCallView video, int duration, boolean isLive) {
        Log.i(LOGTAG, "onLoading total=" + duration + " islive=" + isLive);
        timeBarEnableFlag = !isLive;
        if (isLive) {
            showLivingComponent();
        }
        else {
            showOndemandComponent();
            // mDuration is kept only for on-demand items, so a live load leaves the previous value
            // in place.
            mDuration = duration;
            mTotalTime.setText(formatTime(mDuration));
            setVisibility(mTotalTime, View.VISIBLE);
            mTimeBar.setMax(mDuration);
        }
    }

    public void onCompletion(PlayerCallView player) {
        Log.i(LOGTAG, "onCompletion");
        mPlay.setChecked(false);
        // For on-demand content the elapsed label jumps to the full length, for example mDuration
        // 90000 shows "01:30".
        if (timeBarEnableFlag) {
            mPlayTime.setText(formatTime(mDuration));
        }
    }

    public void onStart(PlayerCallView video) {
        doUpdateButtonView();
    }

    public void onPaused(PlayerCallView video) {
        doUpdateButtonView();
    }

    public void onReleased(PlayerCallView video) {
        LogUtil.d("backFlag =" + backFlag);
        // Finishing the activity waits until the player is released, so nothing is closed while
        // playback resources are still held.
        if (backFlag) {
            doClick(OnPlayerCallViewControllerListener.X1PLAYER_VIEW_ACTION_FINISH_ACTIVITY);
        }
    }

    public void onUpdateProgress(PlayerCallView video, int progress) {
        if (timeBarEnableFlag) {
            // A zero duration would mean no seek range, so the bar is pinned at 0 until onLoading
            // supplies a length.
            if (mDuration != 0) {
                mTimeBar.setProgress(progress);
                mPlayTime.setText(formatTime(progress));
            }
            else {
                mTimeBar.setProgress(0);
            }
        }
    }

    public void setEnableCall(boolean flag) {
        enableCall = flag;
    }

    public void setDataSource(String dataSourceUrl) {
        this.dataSourceUrl = dataSourceUrl;
    }

    /**
     * 当拖拽正要结束时，该方法自动回调，也就意味着这是结束拖拽的回调方法
     * 
     * @param seekBar:当前的拖拽栏
     */
    public void onStopTrackingTouch(SeekBar seekBar) {
        // doFastForwardFlag is false only if onProgressChanged rejected a move during this drag.
        if (!doFastForwardFlag) {
            LogUtil.showToast(getContext(), "视频不支持快进");
        }
    }

    /**
     * 当拖拽正式开始时，该方法自动回调，也就意味着这是开始拖拽的回调方法
     * 
     * @param seekBar:当前的拖拽栏
     */
    public void onStartTrackingTouch(SeekBar seekBar) {
        doFastForwardFlag = true;
    }

    /**
     * 回调接口，一旦操作拖拽栏，系统就会自动回调
     * 
     * @param seekBar:当前的拖拽栏
     * @param progress:当前的值，即时间进度（0-总时长）
     * @param fromUser:这个回调是不是出自用户的拖拽，只处理用户的拖拽
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags are handled, so the setProgress calls made by this class do not start seeks.
        if (fromUser) {
            if (timeBarEnableFlag == false) {
                // Live content: the drag is undone and marked as rejected.
                doFastForwardFlag = false;
                mTimeBar.setProgress(0);
            }
            else if (mDuration > 0 && mVideo != null) {
                // 当视频总时间大于零时，也就是存在视频大小时，做出响应，并调用视频播放器的快进功能
                mTimeBar.setProgress(progress);
                // The position is in milliseconds, the same unit as the bar max set from
                // getDuration.
                mVideo.seekTo(progress);

            }
            else {
                // No known duration or no player: the drag is undone the same way as for live
                // content.
                doFastForwardFlag = false;
                mTimeBar.setProgress(0);
            }
        }
    }

    /**
     * 将传递过来的时间以毫秒为单位，转换成xx:xx:xx的形式
     * 
     * @param time：需转化的时间，单位是毫秒
     * @return xx:xx:xx的格式的时间
     */
    private String formatTime(long time) {
        // The cast applies to time before the division, so values beyond the int range wrap.
        int secondtime = (int) time / 1000;
        String temp = "00:00";
        // Zero or negative input keeps "00:00".
        if (time > 0) {
            int minute = secondtime / 60;
            // Under an hour gives mm:ss, for example 59999 ms gives 59 s and "00:59".
            if (minute < 60) {
                int second = secondtime % 60;
                temp = unitFormat(minute) + ":" + unitFormat(second);
            }
            else {
                int hour = minute / 60;
                // Hours above 99 are capped at "99:59:59".
                if (hour > 99) return "99:59:59";
                minute = minute % 60;
                // For example 3725000 ms gives 3725 s, minute 62, hour 1, minute 2 and second 5,
                // which is "01:02:05".
                int second = secondtime - hour * 3600 - minute * 60;
                temp = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
            }
        }
        return temp;
    }

    /**
     * 时间转化为字符串
     * 
     * @param i:需转化的单个时间
     * @return String:若是个位数字（0-9），在其前面加“0”
     */
    private String unitFormat(int i) {
        String retStr = null;
        // Only 0 to 9 get a leading zero, while negatives and values of 10 or more are printed
        // unpadded.
        if (i >= 0 && i < 10) retStr = "0" + Integer.toString(i);
        else retStr = "" + i;
        return retStr;
    }

}

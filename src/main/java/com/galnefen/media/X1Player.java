/*
 * Singleton facade over JniFun for the player core. Commands such as prepareAsync, stop and seekTo
 * adjust a few flags and forward to the native call, returning its code. Events come back through
 * onActionInvoke, which this instance registers with PlayerReflection in setDataSource, so
 * setDataSource must run before any event can arrive. onActionInvoke records the play time and
 * duration and posts messages to mHandler, whose handleMessage calls the listeners on the
 * handler's thread. mErrorFlag, mReadDataFlag and mSeekFlag, set and cleared by both sides, decide
 * which of those messages reach the listeners.
 */
package com.galnefen.media;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/** 媒体播放器（IP直播专用）. */
public class X1Player implements PlayerReflection.ActionReflectionListener {

    /**
     * Because this is false, every log line guarded by isDebug is skipped. Only release logs
     * unconditionally.
     */
    private static final boolean DEBUG = false;

    /**
     * 播放器状态常量错误
     *
     */
    public final static int PS_ERROR = -1;

    /**
     * 播放器状态常量非法
     *
     */
    public final static int PS_ILLEGAL = -2;

    /**
     * 播放器状态常量空闲状态
     *
     */
    public final static int PS_NONE = 0;

    /**
     * 播放器状态常量源数据加载状态
     *
     */
    public final static int PS_LOADING = 1;

    /**
     * 播放器状态常量播放状态
     *
     */
    public final static int PS_PLAYING = 2;

    /**
     * 播放器状态常量缓冲状态
     *
     */
    public final static int PS_BUFFERING = 3;

    /**
     * 播放器状态常量停止状态
     *
     */
    public final static int PS_STOPED = 5;

    /**
     * 播放器状态常量暂停状态
     *
     */
    public final static int PS_PAUSED = 4;

    /**
     * 播放器状态常量定位状态
     *
     */
    public final static int PS_SEEKTO = 6;

    /**
     * 播放器状态常量准备状态
     *
     */
    private final static int PS_PREPARED = 7;

    /**
     * 播放器状态常量读取数据状态
     *
     */
    private final static int PS_READDATA = 8;

    /**
     * 播放器状态常量清除消息状态
     *
     */
    private final static int PS_CLEARMSG = 9;

    /**
     * 播放器状态常量头数据完整状态
     *
     */
    private final static int PS_MEDIAFORMAT = 10;


    /**
     * 播放器错误常量, 数据源无法识别.
     */
    public static final int ERROR_READ_MEDIA_FORMAT = 3001;

    /**
     * 播放器错误常量, 连接源成功，但读取不到数据.
     */
    public static final int ERROR_READ_DATA = 3002;

    /**
     * 播放器错误常量, 连接源超时.
     */
    public static final int ERROR_CONNECT_TIMEDOUT = 3003;

    /**
     * 播放器错误常量, 视频解码器初始化失败，可能是操作系统本地解码器问题.
     */
    public static final int ERROR_INIT_VIDEO_CODEC = 3004;

    /**
     * 播放器错误常量, 音频解码器初始化失败，可能是操作系统本地解码器问题.
     */
    public static final int ERROR_INIT_AUDIO_CODEC = 3005;

    /**
     * 播放器错误常量, 已经连接上，拉流过程中读取超时.
     */
    public static final int ERROR_READ_TIMEDOUT = 3006;

    /**
     * 播放器错误常量, 主机不可达.
     */
    public static final int ERROR_HOST_UNREACH = 3007;

    /**
     * 播放器错误常量, 主机拒绝服务.
     */
    public static final int ERROR_HOST_DOWN = 3008;

    /**
     * 播放器错误常量, 连接被拒绝.
     */
    public static final int ERROR_CONNECT_REFUSED = 3009;

    /**
     * 播放器错误常量, 网络不可用.
     */
    public static final int ERROR_NETWORK_DOWN = 3010;

    /**
     * 播放器错误常量, 网络不可达.
     */
    public static final int ERROR_NETWORK_UNREACH = 3011;

    /**
     * 播放器错误常量, 网络重置.
     */
    public static final int ERROR_NETWORK_RESET = 3012;

    /**
     * 播放器错误常量, 连接终止.
     */
    public static final int ERROR_CONNECT_ABORTED = 3013;

    /**
     * 播放器错误常量, 连接重置.
     */
    public static final int ERROR_CONNECT_RESET = 3014;

    /**
     * 播放器错误常量, 数据源为空.
     */
    public static final int ERROR_DATASOURCE_EMPTY = 3016;

    /**
     * 播放器错误常量, 非法状态.
     */
    public static final int ERROR_ILLEGAL_STATE = 3017;

    /**
     * ERROR_IO, like the constants above, is a value reported to OnErrorListener.
     */
    public static final int ERROR_IO = 3015;

    /**
     * prepareAsync reports this code for any non-zero native result other than -1 and -2.
     */
    public static final int ERROR_GENERAL = 4001;

    /**
     * Inserted into the agent string that setAppKey builds and passes to the native side.
     */
    private static final String XPLAYER_SDK_VERSION = "1.5.2.97";
    // SDK内部消息常量
    private final static int MSG_STOPED = 1000;
    /**
     * These are Handler message codes, kept apart from the PS_ state codes that onActionInvoke
     * receives from the native side.
     */
    private final static int MSG_COMPLETION = 1001;
    private final static int MSG_BUFFERING = 1002;
    private final static int MSG_PREPARED = 1003;
    private final static int MSG_ERROR = 1004;
    private final static int MSG_SEEKTO = 1006;
    private final static int MSG_READDATA = 1007;
    private final static int MSG_MEDIAFORMAT = 1008;
    private final static int MSG_LOADING = 1009;
    private final static int MSG_PLAYING = 1010;
    private final static String TAG = "<<XPlayer>>";
    /**
     * volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed instance.
     */
    private static volatile X1Player instance;
    /**
     * Each listener is a single slot replaced by its setter, and is null until one is set.
     * handleMessage checks for null before every call.
     */
    private OnLoadingListener mLoadListener = null;
    private OnBufferingUpdateListener mBufferingListener = null;
    private OnPreparedListener mPreparedListener = null;
    private OnPlayingUpdateListener mPlayingListener = null;
    private OnCompletionListener mCompletionListener = null;
    private OnSeekCompleteListener mSeekListener = null;
    private OnErrorListener mErrorListener = null;
    private OnStopCompleteListener mStopListener = null;
    private OnExtraDataListener mExtraDataListener = null;
    private OnPlayableDurationListener mPlayableDurationListener = null;
    private OnMediaFormatListener mMediaFormatListener = null;
    /**
     * Holds the holder passed to setDisplay.
     */
    private SurfaceHolder mSurfaceHolder = null;

    /** 原始时长，单位毫秒. */
    private volatile int mDuration = 0;

    /**
     * Last position passed to seekTo, whatever the native result.
     */
    private long mSeekPos = 0;

    /**
     * Set when an error message is handled. From then on, handleMessage drops every message except
     * MSG_STOPED until prepareAsync, restart or seekTo clears it.
     */
    private boolean mErrorFlag;

    /**
     * Set only when the native seekTo returns 0. The next buffering update that reaches 100 fires
     * onSeekComplete once and clears it.
     */
    private boolean mSeekFlag;

    /**
     * Buffering updates are ignored until a PS_READDATA event sets this. stop, restart and seekTo
     * clear it again, so each new load must report read data before its progress is shown.
     */
    private boolean mReadDataFlag;

    /**
     * True after init, after a handled MSG_STOPED, or when stop gets a native code other than 0
     * and -1. stop clears it first.
     */
    private boolean mStopCompleteFlag;

    /**
     * Written on the thread that calls onActionInvoke and read by getCurrentPosition, so it is
     * volatile.
     */
    private volatile int mCurrentPlayTime;

    /**
     * Calling setAppKey(null) here gives the native side the default agent string before any other
     * call.
     */
    private X1Player() {
        setAppKey(null);
    }

    /**
     * This Handler uses the no-argument constructor, so it binds to the Looper of the thread that
     * first calls getInstance. That thread must have a Looper, and every listener callback runs on
     * it.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            X1Player obj = null;
            // After an error, only the stop notification still gets through. This keeps stale
            // progress and prepared events from reaching listeners.
            if (msg.what != MSG_STOPED && mErrorFlag)
                return;

            // MSG_LOADING, MSG_READDATA and MSG_MEDIAFORMAT are posted without an object, so obj
            // stays null for them.
            if (msg.obj != null)
                obj = (X1Player) msg.obj;

            switch (msg.what) {
                case MSG_STOPED:
                    mStopCompleteFlag = true;
                    if (mStopListener != null) {
                        mStopListener.onStopCompleteListener(obj);
                    }
                    break;
                // Width and height arrive already split by onActionInvoke from one packed int.
                case MSG_MEDIAFORMAT: {
                    int width = msg.arg1;
                    int height = msg.arg2;
                    if (mMediaFormatListener != null) {
                        mMediaFormatListener.onMediaFormat(width, height);
                    }
                }
                break;
                case MSG_READDATA:
                    mReadDataFlag = true;
                    break;
                case MSG_SEEKTO:
                    if (mSeekListener != null) {
                        mSeekListener.onSeekComplete(obj);
                    }
                    break;
                case MSG_PREPARED:
                    if (mPreparedListener != null) {
                        mPreparedListener.onPrepared(obj);
                    }
                    break;
                case MSG_ERROR:
                    // The flag is set before the listener runs, so messages queued after this
                    // error are dropped. The extras argument is always 0, and the listener's
                    // boolean result is ignored.
                    mErrorFlag = true;
                    if (mErrorListener != null) {
                        mErrorListener.onError(obj, msg.arg1, 0);
                    }
                    break;
                case MSG_BUFFERING:
                    // Progress before the first read-data event is discarded.
                    if (!mReadDataFlag) break;
                    int progress = msg.arg1;
                    if (mBufferingListener != null) {
                        mBufferingListener.onBufferingUpdate(obj, progress);
                    }
                    // Reaching 100 means buffering is done. A pending seek is reported first, then
                    // onPrepared. As a result, onPrepared can fire after every completed
                    // buffering, as well as on MSG_PREPARED.
                    if (progress == 100) {
                        if (mSeekFlag) {
                            if (mSeekListener != null) {
                                mSeekListener.onSeekComplete(obj);
                            }

                            mSeekFlag = false;
                        }
                        if (mPreparedListener != null) {
                            mPreparedListener.onPrepared(obj);
                        }
                    }
                    break;
                case MSG_PLAYING:
                    if (mPlayingListener != null) {
                        mPlayingListener.onPlayingUpdate(obj, msg.arg1);
                    }
                    break;
                case MSG_COMPLETION:
                    if (mCompletionListener != null) {
                        mCompletionListener.onCompletion(obj);
                    }
                    break;
                case MSG_LOADING:
                    if (mLoadListener != null) {
                        mLoadListener.onLoading(msg.arg1);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Double-checked locking: the unsynchronized null check skips the lock once the instance
     * exists. The second check inside the lock stops two threads from each creating one.
     */
    public static X1Player getInstance() {
        if (instance == null) {
            synchronized (X1Player.class) {
                if (instance == null) {
                    instance = new X1Player();
                }
            }
        }
        return instance;
    }

    /**
     * 设置APPKEY,可通过此字段给视频服务器传参数.
     *
     * @param appKey (请用业务APP的包名(packagename)作为AppKey)
     */
    public void setAppKey(String appKey) {
        // A null or empty key becomes "X1Player". The final string has the form
        // prefix/version(key;Android <release>;<brand> <model>;). For example, key "com.demo.app"
        // on Android 10 gives "...(com.demo.app;Android 10;Brand Model;)".
        if (TextUtils.isEmpty(appKey)) {
            appKey = "X1Player";
        }

        String osVersion = Build.VERSION.RELEASE;
        String product = Build.BRAND;
        String model = Build.MODEL;

        StringBuffer sbStr = new StringBuffer();
        sbStr.append("RedCDN/").append(XPLAYER_SDK_VERSION).append("(").append(appKey).append(";").append("Android").append(" ")
                .append(osVersion).append(";").append(product).append(" ").append(model).append(";)");

        if (isDebug()) {
            Log.i(TAG, "setAppKey appKey = " + sbStr.toString());
        }

        JniFun.setAPPKey(sbStr.toString());
    }

    /** 初始化播放器. */
    public void init() {
        // The native return code is only logged. Setting the stop flag here makes
        // checkStopComplete report true before any stop has been issued.
        int code = JniFun.init();

        mStopCompleteFlag = true;
        if (isDebug()) {
            Log.i(TAG, "XPlayer init() code =" + code);
        }
    }

    /**
     * 设置数据源.
     *
     * @param path 播放地址
     */
    public void setDataSource(String path) {
        if (isDebug()) {
            Log.i(TAG, "XPlayer setDataSource( " + path + " )");
        }

        // Registering before the native source is set ensures that events caused by this source
        // are delivered to this instance.
        PlayerReflection.setActionInvokeListener(this);

        JniFun.setDataSource(path);
    }

    /**
     * 设置显示surface图层对象,请在调用prepareAsync或setDataSource方法之前调用此方法.
     *
     * @param surfaceHolder android.view.SurfaceHolder
     */
    public void setDisplay(SurfaceHolder surfaceHolder) {
        // The holder is dereferenced at once, so a null holder throws NullPointerException. Only
        // its Surface goes to the native side.
        mSurfaceHolder = surfaceHolder;
        Surface surface = surfaceHolder.getSurface();
        JniFun.setDisplay(surface);
    }

    /**
     * 空实现.
     *
     * @param surfaceview android.view.SurfaceView
     */
    public void setDisplay(SurfaceView surfaceview) {

    }

    /** 播放器运行. */
    public void prepareAsync() {
        // Resetting these here lets messages flow to listeners again after a previous error, and
        // makes getDuration return 0 until the new header is loaded.
        mDuration = 0;
        mErrorFlag = false;

        int code = JniFun.prepareAsync();

        if (isDebug()) {
            Log.i(TAG, "X1Player prepareAsync() code =" + code);
        }

        // Errors from this call go straight to the listener on the caller's thread, not through
        // mHandler. Code -1 maps to ERROR_DATASOURCE_EMPTY, -2 to ERROR_ILLEGAL_STATE, and any
        // other non-zero code to ERROR_GENERAL. No listener means no report.
        if (mErrorListener != null) {
            if (code != 0) {
                int errorCode = ERROR_GENERAL;
                if (code == -1) {
                    errorCode = ERROR_DATASOURCE_EMPTY;
                } else if (code == -2) {
                    errorCode = ERROR_ILLEGAL_STATE;
                }

                mErrorListener.onError(this, errorCode, 0);
            }
        }
    }

    /**
     * 播放器可开始播放.
     *
     * @return 返回状态码.
     */
    public int start() {
        int code = JniFun.start();
        if (isDebug()) {
            Log.i(TAG, "XPlayer start() code = " + code);
        }
        return code;
    }

    /**
     * 播放器暂停播放.
     *
     * @return 返回状态码.
     */
    public int pause() {
        int code = JniFun.pause();
        if (isDebug()) {
            Log.i(TAG, "XPlayer pause() code =" + code);
        }
        return code;
    }

    /**
     * 播放器停止播放.
     *
     * @return 返回状态码.
     */
    public int stop() {
        // The stop flag is cleared before the native call. For codes 0 and -1 it stays false until
        // a PS_STOPED event sets it through MSG_STOPED. Any other code, for example -2, marks the
        // stop complete immediately.
        mReadDataFlag = false;
        mStopCompleteFlag = false;
        int code = JniFun.stop();
        if (code != 0 && code != -1) {
            mStopCompleteFlag = true;
        }

        // Time and duration are reset whatever the native code, so getters return 0 after any
        // stop.
        mCurrentPlayTime = 0;
        mDuration = 0;
        if (isDebug()) {
            Log.i(TAG, "XPlayer stop() code =" + code);
        }
        return code;
    }

    /**
     * 播放器继续播放.
     *
     * @return 返回状态码.
     */
    public int resume() {
        int code = JniFun.resume();
        if (isDebug()) {
            Log.i(TAG, "XPlayer resume() code = " + code);
        }
        return code;
    }

    /** 刷新直播流. */
    public int restart() {
        // Clearing mReadDataFlag hides buffering progress until the refreshed stream reports read
        // data. Clearing mErrorFlag lets messages through again. Duration is read again at the
        // next completed header load.
        mReadDataFlag = false;
        mErrorFlag = false;
        int ret = JniFun.restart();
        mDuration = 0;
        mCurrentPlayTime = 0;
        if (isDebug()) {
            Log.i(TAG, "X1Player restart() result code =" + ret);
        }

        return ret;
    }

    /**
     * 定位播放指针到指定时间点.
     *
     * @param seekPos 目标时间点
     */
    public int seekTo(long seekPos) {
        // The flags are cleared before the native call, so even a failed seek re-enables messages
        // and hides buffering until read data arrives. mSeekFlag is set only on 0 and otherwise
        // keeps its previous value.
        mReadDataFlag = false;
        mErrorFlag = false;
        int code = -1;

        mSeekPos = seekPos;
        code = JniFun.seekTo(seekPos);

        if (code == 0)
            mSeekFlag = true;

        if (isDebug()) {
            Log.i(TAG, "X1Player seekTo() seekPos =" + seekPos + "result code =" + code);
        }

        return code;
    }

    /**
     * 设置播放器音量.
     *
     * @param volume 音量值[0-100]
     * @return 返回状态码,0成功.
     */
    public int setVolume(int volume) {
        int code = JniFun.setVolume(volume);
        if (isDebug()) {
            Log.i(TAG, "XPlayer setVolume() code=" + code);
        }
        return code;
    }

    /**
     * 静音.
     *
     * @param value 1静音,0非静音.
     * @return 返回状态码,0成功.
     */
    public int mute(int value) {
        int code = JniFun.mute(value);
        if (isDebug()) {
            Log.i(TAG, "XPlayer mute() code =" + code);
        }
        return code;
    }

    /**
     * 获取视频宽度.
     *
     * @return 返回视频宽度,单位像素.
     */
    public int getVideoWidth() {
        int width = JniFun.getVideoWidth();
        if (isDebug()) {
            Log.i(TAG, "XPlayer getVideoWidth() width = " + width);
        }
        return width;
    }

    /**
     * 获取视频高度.
     *
     * @return 返回视频高度,单位像素.
     */
    public int getVideoHeight() {
        int height = JniFun.getVideoHeight();
        if (isDebug()) {
            Log.i(TAG, "XPlayer getVideoHeight() height =" + height);
        }
        return height;
    }

    /**
     * 获取当前状态.
     *
     * @return 返回状态码, 参照 PS_XXXXXXX 常量
     */
    public int getState() {
        int state = JniFun.getState();
        if (isDebug()) {
            Log.i(TAG, "XPlayer getState() state = " + state);
        }
        return state;
    }

    /**
     * 当前是否是直播.
     *
     * @return 返回是否是直播，true直播，false点播
     */
    public boolean isLive() {
        boolean isLive = JniFun.isLiving();
        if (isDebug()) {
            Log.i(TAG, "XPlayer isLive() isLive=" + isLive);
        }
        return isLive;
    }

    /**
     * 点播模式下才有效，获取当前视频总时长(单位ms).
     *
     * @return 返回视频总时长，单位毫秒
     */
    public int getDuration() {
        // Returns the value cached when a PS_LOADING event with arg1 == 1 arrives. It is 0 before
        // that and after prepareAsync, stop or restart.
        if (isDebug()) {
            Log.i(TAG, "XPlayer getDuration() duration =" + mDuration);
        }
        return mDuration;
    }

    /**
     * 获取当前播放时间戳（单位：毫秒）.
     *
     * @return 返回当前播放时间戳，单位毫秒
     */
    public int getCurrentPosition() {
        // Last time reported by a PS_PLAYING event. It is reset to 0 by stop, restart and
        // PS_STOPED.
        return mCurrentPlayTime;
    }

    /**
     * Only logs, and only when debugging is on.
     */
    public void reset() {
        if (isDebug()) {
            Log.i(TAG, "X1Player reset()");
        }

    }

    /** 释放资源. */
    public void release() {
        Log.i(TAG, "X1Player release()");
    }

    public void setAPPKey(String appkey) {
    }

    public void setReportServer(String ip, String port) {
    }

    /**
     * 检测播放器停止完成状态.
     * <p>
     * 当 stop 返回成功时，可以通过此方法检测是否停止完成。
     *
     *
     * @return 返回状态
     */
    public boolean checkStopComplete() {
        // Reflects the rules in stop: false from a successful stop call until the stop event has
        // been handled on the handler's thread.
        return mStopCompleteFlag;
    }

    @Override
    public void onActionInvoke(int what, int arg1) {
        if (isDebug()) {
            Log.i(TAG, "XPlayer onActionInvoke(int flag = " + what + ", int data =" + arg1 + ") Thread Name ="
                    + Thread.currentThread().getName());
        }

        switch (what) {
            case PS_ERROR:
                // arg1 carries the error code that OnErrorListener receives as what.
                mHandler.sendMessage(mHandler.obtainMessage(MSG_ERROR, arg1, 0, this));
                break;

            case PS_LOADING:
                if (arg1 == 1) {
                    // 已经加载完头数据,可以获取视频总时长
                    mDuration = JniFun.getDuration();
                    // Buffering messages still queued from before the header loaded are dropped,
                    // so they cannot report progress for the earlier load.
                    mHandler.removeMessages(MSG_BUFFERING);
                }
                mHandler.sendMessage(mHandler.obtainMessage(MSG_LOADING, arg1, 0));
                break;

            case PS_BUFFERING:

                // A negative value is treated as the end of playback and delivered as completion
                // instead of progress.
                if (arg1 >= 0) {
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_BUFFERING, arg1, 0, this));
                } else {
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_COMPLETION, this));
                }
                break;

            case PS_PLAYING:
                int lastPlayTime = mCurrentPlayTime;
                int duration = mDuration;
                mCurrentPlayTime = arg1;
                mHandler.sendMessage(mHandler.obtainMessage(MSG_PLAYING, arg1, 0, this));

                // On-demand completion fires once, when the time first reaches or passes a
                // known duration.
                if (!JniFun.isLiving() && duration > 0 && lastPlayTime < duration && arg1 >= duration) {
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_COMPLETION, this));
                }
                break;

            case PS_STOPED:
                mCurrentPlayTime = 0;
                mHandler.sendMessage(mHandler.obtainMessage(MSG_STOPED, this));
                break;

            case PS_SEEKTO:
                mHandler.sendMessage(mHandler.obtainMessage(MSG_SEEKTO, this));
                break;

            case PS_PREPARED:
                mHandler.sendMessage(mHandler.obtainMessage(MSG_PREPARED, this));
                break;

            case PS_READDATA:
                mHandler.sendMessage(mHandler.obtainMessage(MSG_READDATA));
                break;

            case PS_CLEARMSG:
                // Pending buffering and read-data messages are removed without notifying anyone.
                mHandler.removeMessages(MSG_BUFFERING);
                mHandler.removeMessages(MSG_READDATA);
                break;

            case PS_MEDIAFORMAT:
                // 高16位为宽度，低16位为高度
                mHandler.sendMessage(mHandler.obtainMessage(MSG_MEDIAFORMAT, arg1 >>> 16, 0xFFFF & arg1));
                break;

            default:
                break;
        }
    }

    @Override
    public void onExtraDataInvoke(byte[] data) {
    }

    /**
     * Each setter replaces the single listener for its event, and passing null silences that
     * event.
     */
    public void setOnLoadListener(OnLoadingListener l) {
        mLoadListener = l;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
        mBufferingListener = l;
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        mPreparedListener = l;
    }

    public void setOnPlayingUpdateListener(OnPlayingUpdateListener l) {
        mPlayingListener = l;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        mSeekListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        mCompletionListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        mErrorListener = l;
    }

    public void setOnStopCompleteListener(OnStopCompleteListener l) {
        mStopListener = l;
    }

    public void setExtraDataListener(OnExtraDataListener l) {
        mExtraDataListener = l;
    }

    public void setPlayableDurationListener(OnPlayableDurationListener l) {
        mPlayableDurationListener = l;
    }

    public void setOnMediaFormatListener(OnMediaFormatListener l) {
        mMediaFormatListener = l;
    }

    /** 是否开启调试模式. */
    private boolean isDebug() {
        return DEBUG;
    }

    /**
     * 播放器状态回调接口:加载中状态.
     */
    public interface OnLoadingListener {
        /**
         * 通知加载状态更新.
         *
         * @param progress 加载状态值
         */
        void onLoading(int progress);
    }

    /**
     * 播放器状态回调接口:缓冲中状态.
     *
     */
    public interface OnBufferingUpdateListener {
        /**
         * 通知缓冲进度更新.
         *
         * @param mp       x1播放器对象
         * @param progress 进度值，单位百分比
         */
        void onBufferingUpdate(X1Player mp, int progress);
    }

    /**
     * 播放器状态回调接口:准备完毕.
     *
     */
    public interface OnPreparedListener {
        /**
         * 源码准备完毕，可以开始播放，给开始播放提供了时机.
         *
         * @param mp x1播放器对象
         */
        void onPrepared(X1Player mp);
    }

    /**
     * 播放中状态回调接口.
     *
     */
    public interface OnPlayingUpdateListener {
        /**
         * 播放中进度通知.
         *
         * @param mp                x1播放器对象
         * @param currentPlayTime   当前播放位置,单位毫秒
         */
        void onPlayingUpdate(X1Player mp, int currentPlayTime);
    }

    /**
     * 播放完毕状态回调接口.
     *
     */
    public interface OnCompletionListener {
        /**
         * 播放完毕回调函数.
         *
         * @param mp x1播放器对象
         */
        void onCompletion(X1Player mp);
    }

    /**
     * seekTo完毕状态回调接口.
     *
     */
    public interface OnSeekCompleteListener {
        /**
         * 定位完成后会回调.
         *
         * @param mp x1播放器对象
         */
        void onSeekComplete(X1Player mp);
    }

    /**
     * 播放错误状态回调接口.
     *
     */
    public interface OnErrorListener {
        /**
         * 播放错误回调函数，当播放错误时会回调此函数，提供了第三方开发人员错误处理机会，具体错误参照ERROR_XXXXXXXXX常量.
         *
         * @param mp     x1播放器对象
         * @param what   错误代码
         * @param extras 附加错误信息
         * @return 处理结果
         */
        public boolean onError(X1Player mp, int what, int extras);
    }


    /**
     * 停止完成状态回调接口.
     *
     */
    public interface OnStopCompleteListener {
        /**
         * 停止播放完成后会回调.
         *
         * @param mp x1播放器对象
         */
        public void onStopCompleteListener(X1Player mp);
    }

    /** 获取SEI数据回调. */
    public interface OnExtraDataListener {
        public void onExtraData(X1Player mp, byte[] data, int len, short left, short top, int width);

        public void onExtraData2(X1Player mp, int layer,short left, short top, int duration, ADDatas ads);
    }

    /**
     * 可播放时间长度回调.
     *
     */
    public interface OnPlayableDurationListener {
        public void onPlayableDuration(X1Player mp, int duration);
    }

    /**
     * 回调获取视频源数据格式信息,当视频分辨率信息改变时也会回调.
     *
     */
    public interface OnMediaFormatListener {
        /**
         * width and height come from the upper and lower 16 bits of the PS_MEDIAFORMAT data, so
         * each is in the range 0 to 65535.
         */
        public void onMediaFormat(int width, int height);
    }

}

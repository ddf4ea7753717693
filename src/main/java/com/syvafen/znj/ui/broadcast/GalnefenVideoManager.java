/*
 * A lazily created singleton whose methods share one ShareUtil and one ActionSheet. It stops live
 * video playback and the timer tasks tied to it, tests network and live-time conditions, and
 * offers a sheet for sharing to WeChat. It also builds CallerInfo for the media player, either
 * from app state or from a UserItem. doBackGroundJob copies the connection config file from assets
 * to the SD card once, and a saved flag keeps it from copying again.
 */
package com.syvafen.znj.ui.broadcast;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.galnefen.media.IPlayer;
import com.galnefen.media.entity.CallerInfo;
import com.galnefen.media.listener.ImplReLoginGalnefenConnListener;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.global.GlobalConstant;
import com.syvafen.znj.logic.model.UserItem;
import com.syvafen.znj.ui.broadcast.entity.GbVideoLiveInfo;
import com.syvafen.znj.util.ServiceUtil;
import com.syvafen.znj.util.ShareUtil;
import com.syvafen.znj.util.SharedPreferencesUtil;
import com.syvafen.znj.util.SimpleBackgroundTask;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.view.ActionSheet;

import io.vov.vitamio.widget.VideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Process-wide singleton that holds one share helper and one action sheet, plus helpers for live
 * playback, sharing and Galnefen login.
 */
public class GalnefenVideoManager {

    public static final int SECOND = 1000;
    private static final boolean DEBUG = true;
    private final static int VERSION_CODE = 65;
    private static final String TAG = GalnefenVideoManager.class.getSimpleName();
    private static final String GALNEFEN_CONNECT_CINFIG_FILE = "butelconnect.ini";

    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully built
     * object to other threads.
     */
    private static volatile GalnefenVideoManager instance;

    private ShareUtil mShareUtil;
    private ActionSheet mActionSheet;

    private GalnefenVideoManager() {
        mShareUtil = ShareUtil.getInstance();
        mActionSheet = new ActionSheet();
    }

    /**
     * The first null check skips the lock once the object exists. The second check, inside the
     * lock, stops two threads that raced past the first one from each building an instance.
     */
    public static GalnefenVideoManager getInstance() {
        if (instance == null) {
            synchronized (GalnefenVideoManager.class) {
                if (instance == null) {
                    instance = new GalnefenVideoManager();
                }
            }
        }
        return instance;
    }

    /**
     * 停止视频播放
     *
     * @param context
     */
    public void stopAudioPlayer(Context context) {
        //退出前关闭正在播放的节目
        VideoView videoView = ZNJApplication.getInstance().getVideoViewCache();
        // Playback, both timer tasks and the "com.znj.live.change" broadcast are handled only when
        // a cached VideoView exists. The service start and the "com.znj.animation.stop" broadcast
        // below happen on every call.
        if (videoView != null) {
            videoView.stopPlayback();
            // 停止播放也要把定时跟新时间给关掉的吧
            LiveSeekTimerTask.getInstance().stopSyncTask();
            // 停止计时器也要停止掉
            LiveStopTimerTask.getInstance().stopSyncTask();
            // The flag is cleared by hand, alongside stopSyncTask.
            LiveStopTimerTask.getInstance().isStopRunning = false;
            context.sendBroadcast(new Intent("com.znj.live.change"));
        }
        ServiceUtil.startService(1);
        Intent bd_intent = new Intent();
        bd_intent.setAction("com.znj.animation.stop");
        context.sendBroadcast(bd_intent);
    }

    // 如果是移动网络且尚未记录切换时间戳，则记录当前时间戳并返回true
    public boolean checkMobileNetwork(boolean isMobile) {
        boolean isTrueMobile = false;
        Context context = ZNJApplication.getInstance().getApplicationContext();
        if (isMobile) {//移动网络
            long stamp = SharedPreferencesUtil.getNetworkStateTimeStamp(context);
            // A negative stored value means no switch has been recorded yet. The first mobile call
            // saves the current time and returns true. Later calls read that saved time and return
            // false. A non-mobile call always returns false and stores nothing.
            if (stamp < 0) {
                isTrueMobile = true;
            }

            if (isTrueMobile) {
                SharedPreferencesUtil.saveNetworkStateTimeStamp(context, System.currentTimeMillis());
            }
        }
        return isTrueMobile;
    }

    // 判断当前时间（秒）是否在直播开始与结束时间之间
    public boolean checkIsLiving(long currentTimestamp, String playTime, String endTime) {
        long currentTime = 0;
        // A currentTimestamp of zero or less falls back to the device clock in seconds, so
        // playTime and endTime must be in seconds too.
        if (currentTimestamp > 0) {
            currentTime = currentTimestamp;
        } else {
            currentTime = System.currentTimeMillis() / 1000;
        }
        // The window includes the start and excludes the end. With playTime "1000" and endTime
        // "2000", a current time of 1500 is live and 2000 is not. Strings that are not numbers
        // make Long.valueOf throw NumberFormatException.
        if (!StringUtil.isEmpty(playTime) && !StringUtil.isEmpty(endTime)
                && currentTime >= Long.valueOf(playTime)
                && currentTime < Long.valueOf(endTime)) {
            return true;
        }
        return false;
    }

    public void showSheet(Context context, final GbVideoLiveInfo videoLiveInfo) {
        // Button 0 shares to a WeChat chat and button 1 to the timeline. Other indexes do nothing.
        // A cancel just dismisses the dialog, and a tap outside also cancels it.
        mActionSheet.showSheet(context
                , new ActionSheet.OnActionSheetSelected() {
                    @Override
                    public void onClick(int whichButton) {
                        switch (whichButton) {
                            case 0:
                                shareToWeChatSession(videoLiveInfo);
                                break;
                            case 1:
                                shareToWeChatTimeline(videoLiveInfo);
                                break;
                            default:
                                break;
                        }
                    }
                }, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();

                    }
                }).setCanceledOnTouchOutside(true);
    }

    /* 分享到微信 */
    private void shareToWeChatSession(GbVideoLiveInfo videoLiveInfo) {
        if (videoLiveInfo != null) {
            String title = getShareTitle(videoLiveInfo);
            // The shared link is the detail URL followed directly by the video id, and the title
            // comes from getShareTitle.
            mShareUtil.shareToWeChatSession(GlobalConstant.SHARE_FM_VIDEO_LIVE_DETAIL_URL +
                            videoLiveInfo.getId(), title
                    , videoLiveInfo.getDescription()
                    , videoLiveInfo.getShareImg());
        }
    }

    /* 分享到朋友圈 */
    private void shareToWeChatTimeline(GbVideoLiveInfo videoLiveInfo) {
        if (videoLiveInfo != null) {
            String title = getShareTitle(videoLiveInfo);
            // Unlike the chat share, the timeline share passes null in place of the description.
            mShareUtil.shareToWeChatTimeline(GlobalConstant.SHARE_FM_VIDEO_LIVE_DETAIL_URL +
                            videoLiveInfo.getId(), title
                    , null
                    , videoLiveInfo.getShareImg());
        }
    }

    /**
     * The video name is inserted into the broadcast_video_live_share_title format string.
     */
    private String getShareTitle(GbVideoLiveInfo videoLiveInfo) {
        Context context = ZNJApplication.getInstance().getApplicationContext();
        return context.getString(R.string.broadcast_video_live_share_title, videoLiveInfo.getName());
    }

    // 组装当前用户的呼叫者信息
    public CallerInfo getCallerInfo() {
        ZNJApplication znjApplication = ZNJApplication.getInstance();
        Context context = znjApplication.getApplicationContext();
        SharedPreferences sp = context.getSharedPreferences("userinfo_preference", Context.MODE_PRIVATE);

        CallerInfo c = new CallerInfo();
        String name = znjApplication.username;
        // A value held in memory on the application object wins. When it is empty, the value saved
        // in "userinfo_preference" is used, defaulting to "".
        if (!StringUtil.isEmpty(name)) {
            c.m_callerNickName = name;
        } else {
            name = sp.getString("username", "");
            c.m_callerNickName = name;
        }
        name = ZNJApplication.getInstance().uid;
        if (!StringUtil.isEmpty(name)) {
            c.uid = name;
        } else {
            name = sp.getString("uid", "");
            c.uid = name;
        }
        // The head image URL is read only from preferences, never from the application object.
        String headImageUrl = sp.getString("head_image_url", "");
        c.headUrl = headImageUrl;
        boolean isSystemAdmin = Util.isModerator(znjApplication.getApplicationContext());
        c.identity = isSystemAdmin ? "1" : "0";//	用户标识 0 普通用; 1 系管

        return c;
    }

    /**
     * 启动后台任务，配置文件尚未写入时将其从assets复制到SD卡
     *
     * @param context
     */

    public void doBackGroundJob(Activity context) {
        // The copy runs only while the saved flag is false.
        boolean isSave = SharedPreferencesUtil.getWriteGalnefenConfigFlag();
        if (!isSave) {
            new SimpleBackgroundTask<Boolean>(context) {
                @Override
                protected Boolean onRun() {
                    // Any earlier copy is deleted before the asset is written again.
                    deleteOldGalnefenConfigFile();
                    return copyAssetsFile(context, GALNEFEN_CONNECT_CINFIG_FILE);
                }

                @Override
                protected void onSuccess(Boolean b) {
                    // The copy result is saved as the flag, so a failed copy saves false and a
                    // later call tries again.
                    SharedPreferencesUtil.saveWriteGalnefenConfigFlag(b);
                }
            }.execute();
        }

    }

    private void deleteOldGalnefenConfigFile() {
        File oldFile = null;
        try {
            // The file name is joined straight onto SDCARD_BASE_PATH, while copyAssetsFile builds
            // its path with File(dir, name).
            oldFile = new File(GlobalConstant.SDCARD_BASE_PATH.concat(GALNEFEN_CONNECT_CINFIG_FILE));
            if (oldFile != null && oldFile.exists()) {
                oldFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the asset in 32 KB chunks until read returns -1. It returns true only when every
     * chunk was written. A failure partway through returns false and may leave a partial file
     * behind. An error while closing is only printed and does not change a true result.
     */
    public boolean copyAssetsFile(Context context, String fileName) {
        boolean bReturn = false;
        InputStream inStream = null;
        FileOutputStream fos = null;
        try {
            inStream = context.getResources().getAssets().open(fileName);
            File file = new File(GlobalConstant.SDCARD_BASE_PATH);
            // Missing parent folders are created first; without them, FileOutputStream would
            // throw.
            if (!file.exists()) {
                file.mkdirs();
            }

            fos = new FileOutputStream(new File(file, fileName));
            byte[] buff = new byte[32 * 1024];
            int nRead = 0;
            while ((nRead = inStream.read(buff, 0, buff.length)) != -1) {
                fos.write(buff, 0, nRead);
            }
            bReturn = true;
        } catch (Exception e) {
            bReturn = false;
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bReturn;
    }

    /**
     * Takes the identity from the passed UserItem, not from app state as getCallerInfo does. The
     * user info and the listener are set on the player before doReLoginTopic, so the relogin runs
     * with them already in place. The player and the listener get the application context, not the
     * one passed in.
     */
    public void reloginGalnefenTopic(UserItem useItem, Context context) {
        CallerInfo callerInfo = new CallerInfo();
        callerInfo.identity = isSystemAdmin(useItem) ? "1" : "0";
        callerInfo.uid = useItem.getUid();
        callerInfo.m_callerNickName = useItem.getUsername();
        callerInfo.headUrl = useItem.getHeadImageUrl();
        Context applicationContext = context.getApplicationContext();
        IPlayer mIPlayer = IPlayer.getInstance(applicationContext);
        mIPlayer.setGalnefenUserInfo(callerInfo);
        mIPlayer.setOnGalnefenConnListener(new ImplReLoginGalnefenConnListener(applicationContext));
        mIPlayer.doReLoginTopic();
    }

    /**
     * 是否是广电系统管理员
     *
     * @param userItem
     * @return
     */

    public boolean isSystemAdmin(UserItem userItem) {
        // 是否是系统管理员（0:普通用户;1:系统管理员）
        String[] forumId = userItem.getForumIdList();
        String[] sqForumIdList = userItem.getSqForumIdList();
        String isSystemAdmin = userItem.getIsSystemAdmin();
        // A user who owns any forum id, in either list, counts as an admin whatever
        // getIsSystemAdmin says. For example, an empty forumIdList, a null sqForumIdList and "1"
        // gives true, while those lists with "0" gives false.
        return (forumId != null && forumId.length > 0) || (sqForumIdList != null && sqForumIdList.length > 0) ? true : "1".equals(isSystemAdmin);
    }
}

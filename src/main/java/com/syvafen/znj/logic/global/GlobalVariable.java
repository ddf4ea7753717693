/*
 * Mutable static state that many screens read and write: screen and version data, the chosen
 * receipt address, which page the notification player belongs to, paging state for the replay song
 * list, and a dialog key listener. Nothing here is synchronized or persisted. Until some code
 * assigns a value, the fields hold their defaults of 0, empty string, false or null.
 */
package com.syvafen.znj.logic.global;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.KeyEvent;

import com.syvafen.znj.ui.broadcast.entity.Song;

import java.util.List;

/**
 * 应用程序运行时的全局变量
 */
public class GlobalVariable {

    /** 屏幕宽度(像素) */
    public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

    /** 状态栏高度(像素)，启动页读取 */
    public static int statusBarHeight = 0;

    /** 当前版本号，启动页读取 */
    public static int versionCode = 0;

    /** 当前版本名称，启动页读取 */
    public static String versionName = "";

    /** WebView的User-Agent，应用启动时读取 */
    public static String uA = "";

    /** 收货地址(选中的) */
    public static String RECEIPT_ADDRESS = "";
    /**
     * Together with RECEIPT_ADDRESS these four fields describe one selected address, so update
     * them together to keep them consistent.
     */
    public static String RECEIPT_ADDRESS_ID = "";
    public static String RECEIPT_PERSON = "";
    public static String RECEIPT_PHONE = "";

    /**
     * 通知栏播放的是哪个页面的节目：1 回听(节目单)，2 直播
     */
    public static int NOTIFICATION_PLAY_CURRENT_SONG_PAGE = 0;

    /** 回听节目列表 */
    public static List<Song> songList;

    /** 回听节目列表的页码 */
    public static int songPageNum = 1;

    /** 节目列表正在请求下一页 */
    public static boolean isSendPageRequest = false;

    /** 节目列表已没有更多数据 */
    public static boolean isSendRequestNoData = false;

    /**
     * 对话框屏蔽返回键和搜索键(强制升级、下载进度等不能被取消的对话框)
     */
    public static DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
        // Attach this to a dialog to stop it being dismissed by the back or search key.
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Returning true consumes back and search; every other key returns false and is
            // handled normally.
            return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH;
        }
    };
}

package com.syvafen.znj.logic.global;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 应用程序全局常量
 */
public class GlobalConstant {

    /** SD卡根目录 */
    private static final String SDCARD_ROOT = Environment.getExternalStorageDirectory().getPath();

    /** 应用在SD卡上的根目录(以"/"结尾) */
    public static final String SDCARD_BASE_PATH = SDCARD_ROOT + File.separator + "znj" + File.separator;

    /** 图片等文件缓存目录 */
    public static final String FILE_CACHE_DIR = SDCARD_BASE_PATH + "cache" + File.separator;

    /** 日志目录(与 com.vallaren.ben.LogUtil 写日志的目录一致) */
    public static final String LOG_PATH_SD = SDCARD_ROOT + File.separator + "NLOG";

    /** 下载的安装包保存目录 */
    public static final String DOWNLOAD_PATH_SD = SDCARD_BASE_PATH + "download" + File.separator;

    /** 分享页面的地址(后面拼上id) */
    private static final String SHARE_HOST = HttpAddressProperties.Host.PHP_SHARE_URL;

    /** 分享：超值(精选)商品详情 */
    public static final String CHEAP_URL = SHARE_HOST + "/share/cheap/detail?id=";

    /** 分享：优惠商品(竞拍)详情 */
    public static final String DISCOUNT_URL = SHARE_HOST + "/share/discount/detail?id=";

    /** 分享：新闻详情 */
    public static final String NEWS_URL = SHARE_HOST + "/share/news/detail?id=";

    /** 分享：广播互动区 */
    public static final String GB_FORUM_URL = SHARE_HOST + "/share/fm/forum?id=";

    /** 分享：广播直播节目 */
    public static final String GB_LIVE_URL = SHARE_HOST + "/share/fm/live?id=";

    /** 分享：广播帖子 */
    public static final String GB_POST_URL = SHARE_HOST + "/share/fm/post?id=";

    /** 分享：视频直播详情 */
    public static final String SHARE_FM_VIDEO_LIVE_DETAIL_URL = SHARE_HOST + "/share/video/live?id=";

    /** 分享：论坛版块详情 */
    public static final String SHARE_FORUM_MODULE_DETAIL_URL = SHARE_HOST + "/share/forum/module?id=";

    /** 分享：论坛帖子详情 */
    public static final String SHARE_FORUM_POST_DETAIL_URL = SHARE_HOST + "/share/forum/post?id=";

    /**
     * 用户信息
     */
    public static class UserInfoPreference {
        /** 用户扩展信息(兴趣、学历、收入、职业、婚否、有车)，key对应的值为逗号分隔后的列表 */
        public static HashMap<String, ArrayList<String>> userExtraInfoHashMap = new HashMap<String, ArrayList<String>>();
    }
}

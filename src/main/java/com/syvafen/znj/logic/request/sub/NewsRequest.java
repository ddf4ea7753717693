/*
 * Fetches news categories, paged article lists, article details and external article pages through
 * ZNJClient. It also has a static path that downloads a page directly with HttpURLConnection and
 * hands the result to an Android Handler. getHtml calls read to drain the stream into bytes, then
 * sends the handler either the page text with what 11002 or an empty message 404. getHtml blocks
 * on the network, so Android requires it to run off the main thread.
 */
package com.syvafen.znj.logic.request.sub;

import android.os.Handler;
import android.os.Message;

import com.syvafen.znj.service.delivery.JsonCallback;
import com.syvafen.znj.ui.broadcast.entity.GbVideoLiveItem;
import com.syvafen.znj.ui.news.model.NewsContentItem;
import com.syvafen.znj.ui.news.model.NewsSuperItem;
import com.syvafen.znj.ui.news.model.NewsTypeItem;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.ZNJClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 网络连接中关于新闻的类
 *
 */
public class NewsRequest {

    /**
     * 获取新闻的栏目列表
     *
     * @param callback
     */
    public void getNewsTypeList(JsonCallback callback) {
        ZNJClient.post("ecsArticleCat/list", null, NewsTypeItem.class, callback);
    }

    /**
     * 获取新闻列表
     *
     * @param cateId 新闻栏目统一标示
     */
    public void getNewsList(String cateId, int pageNum, int pageSize, String latestId, String serverTime, JsonCallback callback) {
        HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
        paramHashMap.put("currentPage", pageNum);
        paramHashMap.put("pageSize", pageSize);
        if (!StringUtil.isEmpty(cateId)) {
            paramHashMap.put("catId", cateId);
        }
        // "-1" means no cursor, so latestId is left out. Any other value, including null, is put
        // in the map.
        if (!"-1".equals(latestId)) {
            paramHashMap.put("latestId", latestId);
        }
        if (!StringUtil.isEmpty(serverTime)) {
            paramHashMap.put("serverTime", serverTime);
        }
        ZNJClient.sendHttpRequest("ecsArticle/list", paramHashMap, NewsSuperItem.class, callback);
    }

    /**
     * 根据新闻统一标识获取新闻的内容
     *
     * @param articleId 新闻的统一标识
     */
    public void getNewsDetail(String articleId, JsonCallback callback) {
        HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
        // When articleId is empty nothing is sent, and the callback is never called.
        if (!StringUtil.isEmpty(articleId)) {
            paramHashMap.put("articleId", articleId);
            ZNJClient.sendHttpRequest("ecsArticle/detail", paramHashMap, NewsContentItem.class, callback);
        }
    }

    /**
     * 根据html外链获取新闻的内容
     *
     * @param url html外链地址
     */
    public void getNewsHtml(String url, JsonCallback callback) {
        ZNJClient.sendHttpGetRequest(url, NewsContentItem.class, callback);
    }

    /**
     * 视频直播面板-电台广告
     *
     * @param fmId
     * @param callback
     */
    public void getFMAdList(String fmId, JsonCallback callback) {
        HashMap<String, Object> bodyMap = new HashMap<String, Object>();
        bodyMap.put("fmId", fmId);
        ZNJClient.sendHttpRequestExt("bcProgramLive/list", bodyMap, GbVideoLiveItem.class, callback);
    }

    /**
     * 获取html页面
     *
     * @param path
     * @throws Exception
     */
    public static void getHtml(String path, final Handler mHandler)
            throws Exception {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(path);
            conn = (HttpURLConnection) url.openConnection();
            // The connect timeout is 5 seconds, and no read timeout is set.
            conn.setConnectTimeout(5 * 1000);
            conn.setRequestMethod("GET");
            // Only status 200 reads the body. Any other code, such as 301 or 500, sends the
            // handler an empty 404.
            if (conn.getResponseCode() == 200) {
                InputStream inputStream = conn.getInputStream();
                byte[] data = read(inputStream);
                // The bytes are decoded with the platform default charset.
                String html = new String(data);
                Message msg = new Message();
                msg.obj = html;
                // The handler tells success apart by what 11002, with the HTML String in msg.obj.
                msg.what = 11002;
                mHandler.sendMessage(msg);
            } else {
                mHandler.sendEmptyMessage(404);
            }
        } catch (IOException e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(404);
        } finally {
            // disconnect runs on every path once a connection has been opened.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 读取网页
     *
     * @param inStream
     * @return
     * @throws IOException
     */
    public static byte[] read(InputStream inStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // The body is copied in 1024-byte chunks until read returns -1, so the whole page is held
        // in memory.
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, len);
        }
        // The stream is closed here after the end is reached, so callers must not reuse it.
        inStream.close();
        return outputStream.toByteArray();
    }
}

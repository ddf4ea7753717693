/*
 * Follows a news video from the article data to full-screen playback. The test adds an article
 * containing a video tag to the core data store and opens the news detail screen. It waits until
 * the rendered HTML contains a playVideo call with the address, then invokes the page's JS bridge
 * method directly as the page script would. The resulting intent carries the address in "path",
 * and VideoActivity passes it to its VideoView and closes itself. A second test starts the player
 * with no path at all.
 */
package com.syvafen.znj.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.syvafen.portal.CoreData;
import com.syvafen.znj.CoreTests;
import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.R;
import com.syvafen.znj.ui.news.activity.NewsDetailActivity;
import com.syvafen.znj.ui.news.model.NewsContentItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import io.vov.vitamio.widget.VideoView;

/**
 * core-22 全屏看视频: 新闻正文里的视频变成点按处 playVideo(地址) (core-41 WebUtil), 页面经 JS 接口
 * 打开 VideoActivity; 视频放完 (替身播放器解不了码, 就像到了结尾) 页面自己关掉.
 */
public class VideoActivityTest extends PortalTestBase {

    /**
     * The same address must appear in the rendered HTML, the bridge call, the intent extra and the
     * player's URI.
     */
    private static final String VIDEO = "https://app.cityportal.example/upload/news/lantern.mp4";

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void newsVideoOpensFullScreenAndClosesAtItsEnd() {
        Map<String, String> article = new LinkedHashMap<String, String>();
        article.put("catId", "922");
        article.put("articleType", "0");
        article.put("title", "灯会现场视频");
        article.put("author", "城市头条");
        article.put("addTime", "1797379200");
        article.put("content", "<p>灯会现场</p><video src=\"" + VIDEO + "\" poster=\"https://app.cityportal.example/upload/news/p.png\"></video>");
        // CoreData.add returns the new row's id, which the detail screen uses to load the article.
        String id = CoreData.add("articles", article);

        // The item carries only the id and the type. The detail screen fetches the rest of the
        // article from the server.
        NewsContentItem item = new Gson().fromJson("{\"articleId\":\"" + id + "\",\"articleType\":0}", NewsContentItem.class);
        Intent i = new Intent(app, NewsDetailActivity.class);
        i.putExtra("NewsContentItem", item);
        final NewsDetailActivity news = Robolectric.buildActivity(NewsDetailActivity.class, i).setup().get();
        final WebView web = (WebView) news.findViewById(R.id.news_detail_webview);
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                String html = shadowOf(web).getLastLoadDataWithBaseURL() == null ? null
                        : shadowOf(web).getLastLoadDataWithBaseURL().data;
                // The page must have rewritten the video tag into playVideo("address"), with the
                // address in double quotes.
                return html != null && html.contains("playVideo(\"" + VIDEO + "\")");
            }
        }));

        // 点按视频: 页面脚本调 window.JS.playVideo(地址)
        news.new WebviewUtil().playVideo(VIDEO);
        // The intent is read at application level through CoreTests.nextStarted with a limit of
        // 2000, not from the news activity's shadow.
        Intent play = CoreTests.nextStarted(app, 2000);
        assertNotNull(play);
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        // The player receives its address only through the "path" extra.
        assertEquals(VIDEO, play.getStringExtra("path"));

        final VideoActivity video = Robolectric.buildActivity(VideoActivity.class, play).setup().get();
        // The player sets its URI from "path" unchanged.
        assertEquals(VIDEO, ((VideoView) video.findViewById(R.id.video_view)).getVideoURI().toString());
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Playback ends without any frame decoded, and the screen must then finish by
                // itself.
                return video.isFinishing();
            }
        }));
    }

    @Test
    public void noPathSaysSoAndCloses() {
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class,
                new Intent(app, VideoActivity.class)).setup().get();
        assertEquals("抱歉，获取视频失败", ShadowToast.getTextOfLatestToast());
        // Finishes inside setup() itself, so no waiting is needed.
        assertTrue(video.isFinishing());
    }
}

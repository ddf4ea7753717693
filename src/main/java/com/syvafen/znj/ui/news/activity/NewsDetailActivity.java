/*
 * Shows one news article in a WebView, either as a locally fetched article or as an external page.
 * The intent's item picks the path. For a local article, sendRequest fetches the detail and
 * initData builds the HTML. For an external page, sendHtml downloads the page on a worker thread,
 * and newsCollectHandler passes it to initHtmlData, which rewrites images and wraps the markup.
 * Both paths load the HTML with the assets folder as base, so relative image paths resolve there.
 * The page's script calls back into WebviewUtil to open videos and the photo album. The size
 * counter, kept by the WebViewClient and by back, decides when to re-render or close. Share data
 * comes from the parsed page or the article item.
 */
package com.syvafen.znj.ui.news.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.album.ViewPagerAlbumActivity;
import com.syvafen.znj.logic.global.GlobalConstant;
import com.syvafen.znj.logic.request.sub.NewsRequest;
import com.syvafen.znj.service.delivery.JsonCallback;
import com.syvafen.znj.ui.broadcast.GalnefenVideoManager;
import com.syvafen.znj.ui.main.util.WebUtil;
import com.syvafen.znj.ui.news.NewsAudioPlay;
import com.syvafen.znj.ui.news.model.NewsContentItem;
import com.syvafen.znj.ui.news.view.NewsActionSheet;
import com.syvafen.znj.ui.video.VideoActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.ImageUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.TimeUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.wxapi.WXEntryActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

@SuppressLint({"HandlerLeak", "SetJavaScriptEnabled"})
public class NewsDetailActivity extends WXEntryActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, SensorEventListener, NewsActionSheet.OnActionSheetSelected, DialogInterface.OnCancelListener {

    // Bottom sheet opened from the title bar's right button; its choices arrive in onClick(int).
    NewsActionSheet actionSheet;
    // Article body after the WebUtil passes in initData; it stays empty until a local article with
    // content has loaded.
    String contentStr = "";
    private WebView mWebView;
    private LinearLayout news_audio_ll;
    private ImageView news_audio_play_iv;
    private SeekBar news_audio_seekbar;
    private Button news_share_pp_ll;
    private Button news_share_ppq_ll;

    private LinearLayout news_share_ll;

    // Seek target in milliseconds, computed in onProgressChanged and applied when the user lets go
    // of the seek bar.
    private int newsProgress;

    private RelativeLayout rightLayout;

    private TextView news_title_tv;
    private TextView news_edit_tv;
    private TextView news_time_tv;

    NewsRequest newsRequest;

    protected GalnefenVideoManager mGalnefenVideoManager;//播放器管理类
    private NewsAudioPlay newsPlayer;

    // Full article detail returned by sendRequest; it stays null for external pages and until the
    // request succeeds.
    private NewsContentItem mNewsItem = null;

    // Item passed in the intent; it is only assigned in getBundle, and its article type chooses
    // between the local and external paths.
    private NewsContentItem newsContentItem = null;
    private String article_id = null;

    // Value of getArticleType for articles fetched by id through sendRequest.
    public static final int ARTICLETYPE_LOCAL = 0;

    // Value of getArticleType for external pages loaded from getCurrentUrl through sendHtml.
    public static final int ARTICLETYPE_CHINA = 1;
    // Request code that onActivityResult answers by fetching the article again.
    public static final int NEWSDETAILWEBVIEWACTIVITY_REQUESTCODE = 1;
    private String currentUrl = null;

    // 返回时用于计算网页跳转层数
    private int size = 0;
    // Runs on the main thread. What 11002 carries the downloaded page HTML in obj. Every other
    // what, including the 302 sent 60 seconds after start, only dismisses the progress dialog, so
    // that message acts as a loading timeout.
    Handler newsCollectHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 11002:
                    String htmlString = (String) msg.obj;
                    initHtmlData(htmlString);
                    break;
                default:
                    ProgressUtil.dismissProgressDialog();
                    break;
            }
        }
    };

    // Receives the bitmap loaded by ImageUtil.getPic; what 0 or 1 is passed on as the share
    // target, and any other value is ignored.
    Handler mPicShareHandler = new Handler() {
        @Override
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
    // Image URLs in page order; a lookPhoto index is a position in this list, and the first entry
    // becomes the share image for shareable pages.
    private ArrayList<String> imgStrList = new ArrayList<String>();
    public LinearLayout news_title_ll;
    // Parsed external page, kept so that getShareContont can read its title and meta description;
    // it stays null for local articles.
    private Document document;
    /**
     * 分享的图片URL地址
     */
    String shareImgUrl = null;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after the superclass call, and the audio player is stopped as
        // well so that playback does not outlive the screen.
        mWebView.destroy();
        newsPlayer.stop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Audio is paused, not stopped, so it can resume from the same position.
        newsPlayer.pause();
    }

    // Registered under the name "JS", so the script's window.JS calls land here. Per the WebView
    // bridge, these methods run on a background thread, not the UI thread.
    public class WebviewUtil {

        @JavascriptInterface
        public void playVideo(String path) {
            // An empty path does nothing. Otherwise any audio held by the video manager is stopped
            // before VideoActivity opens with the path.
            if (!StringUtil.isEmpty(path)) {
                mGalnefenVideoManager.stopAudioPlayer(mContext);
                Intent intent = new Intent(mContext, VideoActivity.class);
                intent.putExtra("path", path);
                mContext.startActivity(intent);
            }
        }

        @JavascriptInterface
        public void lookPhoto(String index) {
            // Nothing opens if the index is empty or no images were collected. A non-numeric index
            // makes Integer.parseInt throw NumberFormatException.
            if (!StringUtil.isEmpty(index)) {
                if (!ListUtil.isEmpty(imgStrList)) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ViewPagerAlbumActivity.class);
                    intent.putExtra("index", Integer.parseInt(index));
                    // The album receives the whole image list plus the index of the tapped image,
                    // so it can open at that position.
                    intent.putExtra("saveFlag", 0);
                    intent.putStringArrayListExtra("imageUrlList", imgStrList);
                    mContext.startActivity(intent);
                }
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        newsRequest = new NewsRequest();
        actionSheet = new NewsActionSheet();
        mGalnefenVideoManager = GalnefenVideoManager.getInstance();
        newsPlayer = new NewsAudioPlay(mContext, news_audio_seekbar, news_audio_play_iv, newsCollectHandler);
        // A null item leaves the screen empty, with no request and no progress dialog.
        if (newsContentItem != null) {
            ProgressUtil.showProgressDialog(mContext, "页面加载中...", false);
            // Local articles keep the share bar hidden until onPageFinished shows it, and they are
            // fetched by article id.
            if (newsContentItem.getArticleType() == ARTICLETYPE_LOCAL) {
                article_id = newsContentItem.getArticleId();
                news_share_ll.setVisibility(View.GONE);
                sendRequest(article_id);// 发送请求
            } else if (newsContentItem.getArticleType() == ARTICLETYPE_CHINA) { // 加载外链接网页,隐藏标题区域
                currentUrl = newsContentItem.getCurrentUrl();
                news_title_ll.setVisibility(View.GONE);
                news_share_ll.setVisibility(View.GONE);
                sendHtml(currentUrl, newsCollectHandler);
            }
            // This is a fallback dismissal: what 302 falls to the handler's default branch if the
            // page has not finished within 60 seconds.
            newsCollectHandler.sendEmptyMessageDelayed(302, 60000); // 60秒
        }
    }

    // Rebuilds the local article page from mNewsItem. It is called after the request succeeds and
    // again when back returns to the first page, so it must rebuild the whole page. With no detail
    // loaded, it does nothing.
    private void initData() {
        if (mNewsItem != null) {
            String content = mNewsItem.getContent();
            if (!StringUtil.isEmpty(content)) {
                // Content passes through image, paragraph, span and video rewriting in order. Each
                // pass receives the previous pass's output, and the image pass is also given
                // imgStrList.
                contentStr = WebUtil.dealImgStr(content, imgStrList);
                contentStr = WebUtil.dealPStr(contentStr);
                contentStr = WebUtil.dealSpanStr(contentStr);
                contentStr = WebUtil.dealVideoStr(this, contentStr); // 处理视频
            }
            if (!StringUtil.isEmpty(mNewsItem.getAudioUrl())) {
                news_audio_ll.setVisibility(View.VISIBLE);
            } else {
                news_audio_ll.setVisibility(View.GONE);
            }

            news_title_tv.setText(mNewsItem.getTitle());
            news_edit_tv.setText("编辑:" + mNewsItem.getAuthor());
            String time = TimeUtil.formatTime(mNewsItem.getAddTime()); // 插入时间
            // Only the first 10 characters of the formatted time are shown, so a 19-character
            // timestamp is cut to its date part.
            if (time != null && time.length() > 10) {
                time = time.substring(0, 10);
            }
            news_time_tv.setText(time);

            StringBuffer htmlsb = new StringBuffer();

            htmlsb.append(getHeadHtml());
            htmlsb.append("<body style=\"padding:0;margin:0;\">");
            htmlsb.append("<div>");//div1
            htmlsb.append("<div style=\"padding-left:10px;padding-right:10px;\">");//div2
            //放图片或者视频
            htmlsb.append(getBodyHtml());
            htmlsb.append("</div>");//div2
            
            // The divider's src is a relative path, so it resolves against the asset base URL
            // passed to loadDataWithBaseURL.
            htmlsb.append("<div style=\"width:100%;text-align:center;\"><img style=\"max-width:100%;height:1px;padding-top:5px;\" src=\"images/news_detail_divider_line.png\"/>" +
                    "</div>");
            
            
            htmlsb.append("<div style=\"text-align:justify;text-justify:inter-ideograph;color:#585858;font-size:16px;padding-top:10px;padding-bottom:10px;padding-left:10px;padding-right:10px;\">");
            //放文字信息
            htmlsb.append(contentStr);
             htmlsb.append("</div>");
           
             htmlsb.append("</div>");//div1
            htmlsb.append("</body>");//body
            htmlsb.append("</html>");
            
            mWebView.loadDataWithBaseURL("file:///android_asset/", htmlsb.toString(), "text/html", "UTF-8", "");
        }
    }

    // Every image inside the first element with class "content" gets a click handler,
    // lookPhoto(i). Its index i matches the image's position among those appended to imgStrList,
    // which ties a tap to the right album page. Images outside that element are neither collected
    // nor clickable.
    private void initHtmlData(String htmlString) {
        document = Jsoup.parse(htmlString);
        Elements elements = document.getElementsByClass("content");
        if (elements != null && elements.size() > 0) {
            Elements imgs = elements.get(0).getElementsByTag("img");
            for (int i = 0; i < imgs.size(); i++) {
                Element elem = imgs.get(i);
                String imgSrc = elem.attr("src");
                imgStrList.add(imgSrc);
                elem.attr("style", "max-width:100%;");
                elem.attr("onClick",
                        "lookPhoto(" + i + ")");
            }
        }
        // The serialized Jsoup document, with its rewritten images, replaces the raw page before
        // the WebUtil passes run, so those passes see the added attributes.
        htmlString = document.toString();
        if (!StringUtil.isEmpty(htmlString)) {
            htmlString = WebUtil.dealSpanStr(WebUtil.dealPStr(htmlString));
            htmlString = WebUtil.dealVideoStr(this, htmlString); // 处理视频
            StringBuffer htmlsb = new StringBuffer();
            htmlsb.append(getHeadHtml());
            htmlsb.append("<body style=\"padding:0;margin:0;\">");
            htmlsb.append(htmlString);
            htmlsb.append("</body>");
            htmlsb.append("</html>");
            mWebView.loadDataWithBaseURL("file:///android_asset/", htmlsb.toString(), "text/html", "UTF-8", "");
        }
    }

    /**
     * 获得head信息
     */
    private String getHeadHtml() {

        StringBuffer bodyHtmlBuffer = new StringBuffer();
        bodyHtmlBuffer.append("<html>");
        bodyHtmlBuffer.append("<head>");
        bodyHtmlBuffer.append("<meta charset=\"utf-8\" />");

        bodyHtmlBuffer.append("<script>");

        bodyHtmlBuffer.append("function lookPhoto(obj)" + "{" + "var path = obj;" + " window.JS.lookPhoto(path);}");
        bodyHtmlBuffer.append("function playVideo(obj)" + "{" + "var path = obj;" + " window.JS.playVideo(path);}");
        bodyHtmlBuffer.append("function commentList()" + "{" + " window.JS.commentList();" + "}");
        bodyHtmlBuffer.append("window.onload = function(){ var _imgbox = document.getElementById('imgbox');var _box = document.getElementById('box');var _h = _imgbox.offsetHeight;}");
        bodyHtmlBuffer.append("</script>");

        bodyHtmlBuffer.append("</head>");
        return bodyHtmlBuffer.toString();
    }


    /**
     * 获得body（图片或者视频）的信息
     */
    private String getBodyHtml() {
        StringBuffer bodyHtmlBuffer = new StringBuffer();
        if (!StringUtil.isEmpty(mNewsItem.getVideoUrl())) {
            bodyHtmlBuffer.append("<div onClick='playVideo(\"" + mNewsItem.getVideoUrl() + "\")' style=\"position:relative;\" id=\"box\">");


            bodyHtmlBuffer.append("<div style=\"width:100%;display:table;position:absolute;top: 50%;margin-top: -15px;\">");
            bodyHtmlBuffer.append("<div style=\"display:table-cell;vertical-align:middle;position:static;top: 50%;text-align: center;\">");

            bodyHtmlBuffer.append("<i style=\"position:relative;top:-50%;width:30px;margin:0 auto;display:block;background:url('images/news_video_play_icon.png');height:30px;z-index:2;\">");
            bodyHtmlBuffer.append("</i>");
            bodyHtmlBuffer.append("</div>");
            bodyHtmlBuffer.append("</div>");

            bodyHtmlBuffer.append("<div style=\"width:100%;display:table;\">");
            bodyHtmlBuffer.append("<div style=\"display:table-cell;vertical-align:middle;position:static;top: 50%;text-align: center;\">");
            bodyHtmlBuffer.append("<img style=\"position: relative; margin: 0 auto;width:100%;max-width:100%;\" id=\"imgbox\" src=\"");
            if (!StringUtil.isEmpty(mNewsItem.getVideoImgUrl())) {
                bodyHtmlBuffer.append(mNewsItem.getVideoImgUrl());
            } else {
                bodyHtmlBuffer.append("images/img_default_pic.png");
            }
            bodyHtmlBuffer.append("\">");
            bodyHtmlBuffer.append("</img>");
            bodyHtmlBuffer.append("</div>");
            bodyHtmlBuffer.append("</div>");
            bodyHtmlBuffer.append("</div>");
        }


        return bodyHtmlBuffer.toString();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean bln;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                back();
                bln = true;
                break;
            default:
                bln = super.onKeyUp(keyCode, event);
                break;
        }
        return bln;

    }

    // size counts links opened inside the WebView. For example, one tapped link gives size 1, and
    // back brings it to 0, so initData rebuilds the article page. If back is pressed again while
    // the WebView can still go back, size drops to -1 and the screen closes. When there is no
    // history, the screen closes directly.
    private void back() {
        if (mWebView.canGoBack()) {
            mWebView.goBack(); // 点击返回退回上一层页面
            size--;
            if (size == 0) {
                initData();
            } else if (size == -1) {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, getString(R.string.news_detail), R.drawable.news_share_icon, false, false);
        rightLayout = (RelativeLayout) findViewById(R.id.common_title_right);
        LinearLayout leftBackLayout = (LinearLayout) findViewById(R.id.common_left_back);// 返回键位置
        leftBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        mWebView = (WebView) findViewById(R.id.news_detail_webview);
        // Passing false clears the resource cache without deleting the cached files on disk.
        mWebView.clearCache(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // The name "JS" must match the window.JS references written by getHeadHtml, or the page's
        // click handlers have no target.
        mWebView.addJavascriptInterface(new WebviewUtil(), "JS"); // 添加js交互接口类，并起别名
        mWebView.getSettings().setSavePassword(false);
        mRootView = (LinearLayout) findViewById(R.id.news_detail_layout);

        news_title_ll = (LinearLayout) findViewById(R.id.news_title_ll);
        news_title_tv = (TextView) findViewById(R.id.news_title_tv);
        news_edit_tv = (TextView) findViewById(R.id.news_edit_tv);
        news_time_tv = (TextView) findViewById(R.id.news_time_tv);
        news_share_pp_ll = (Button) findViewById(R.id.news_share_pp_ll);
        news_share_ppq_ll = (Button) findViewById(R.id.news_share_ppq_ll);
        news_audio_play_iv = (ImageView) findViewById(R.id.news_audio_play_iv);
        news_audio_ll = (LinearLayout) findViewById(R.id.news_audio_ll);
        news_audio_seekbar = (SeekBar) findViewById(R.id.news_audio_seekbar);

        news_share_ll = (LinearLayout) findViewById(R.id.news_share_ll);// 分享工具
    }

    @Override
    public void bindListener() {
        rightLayout.setOnClickListener(this);

        news_share_pp_ll.setOnClickListener(this);
        news_share_ppq_ll.setOnClickListener(this);
        news_audio_play_iv.setOnClickListener(this);
        news_audio_seekbar.setOnSeekBarChangeListener(this);

        mWebView.setWebViewClient(new WebViewClient() {

            // Returning true keeps every navigation inside this WebView. Each non-tel URL is
            // loaded here and counted in size for back(). A tel: link is neither loaded nor handed
            // to the system.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.indexOf("tel:") < 0) {// 电话链接不在网页中加载
                    view.loadUrl(url);
                    size++;
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                ProgressUtil.dismissProgressDialog();
                news_share_ll.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public int getActivityLayout() {
        return R.layout.news_detail_layout;
    }

    @Override
    public void initAdapter() {
    }

    @Override
    public void getBundle() {
        newsContentItem = (NewsContentItem) getIntent().getSerializableExtra("NewsContentItem");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_right:
                // The activity is given as the context, the selection listener and the cancel
                // listener, so a chosen item comes back through onClick(int).
                if (actionSheet != null) {
                    actionSheet.showSheet(NewsDetailActivity.this, NewsDetailActivity.this, NewsDetailActivity.this).setCanceledOnTouchOutside(true);
                }
                break;
            case R.id.news_audio_play_iv:
                // Audio held by the video manager is stopped first, so two players never sound
                // together. The URL is set before every toggle, so a detail that was reloaded is
                // picked up.
                mGalnefenVideoManager.stopAudioPlayer(mContext);
                if (mNewsItem != null && !StringUtil.isEmpty(mNewsItem.getAudioUrl())) {
                    newsPlayer.setAudioUrl(mNewsItem.getAudioUrl());
                    newsPlayer.pauseOrPlayer();

                }
                break;
            case R.id.news_share_pp_ll:
                toShare(0);
                break;
            case R.id.news_share_ppq_ll:
                toShare(1);
                break;
        }
    }

    // Share type 0 and 1 reach ImageUtil.getPic, whose result returns through mPicShareHandler as
    // the same what. The inherited url field is built from NEWS_URL and the article id. For
    // external pages, the URL-encoded current URL is added as the currentUrl parameter, along with
    // chinaso=1.
    public void toShare(int shareType) {
        if (newsContentItem != null) {
            getShareContont(shareType, newsContentItem);
            url = GlobalConstant.NEWS_URL + article_id;
            if (newsContentItem.getArticleType() == ARTICLETYPE_CHINA) {// 针对中搜转成转码路径并拼上url字段
                String chinasoUrl = null;
                try {
                    chinasoUrl = URLEncoder.encode(currentUrl, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                url = url.concat("&chinaso=1&currentUrl=").concat(chinasoUrl);
            }
            ImageUtil.getPic(mContext, shareType, shareImgUrl, mPicShareHandler);
        }
    }

    /**
     * 在子线程中获取网页源码,结果通过handler返回
     */
    private void sendHtml(String url, Handler mHandler) {
        final String currentUrl = url;
        final Handler handler = mHandler;
        Thread newsThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    NewsRequest.getHtml(currentUrl, handler);
                } catch (Exception e) {
                    e.printStackTrace();
                    ProgressUtil.dismissProgressDialog();
                }
            }
        });
        newsThread.start();
    }

    /**
     * 发送请求 *
     */
    private void sendRequest(final String article_id) {
        // A second progress dialog is shown here. onFinish dismisses it whether the request
        // succeeds or fails, and onError only adds a toast with the server message.
        ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
        newsRequest.getNewsDetail(article_id, new JsonCallback<NewsContentItem>() {
            @Override
            protected void onError(int code, String errorMsg) {
                super.onError(code, errorMsg);
                showToast(errorMsg);
            }

            @Override
            protected void onSuccess(NewsContentItem result) {
                super.onSuccess(result);
                // The detail is stored before initData runs, because initData and the audio button
                // both read mNewsItem.
                mNewsItem = result;
                initData();
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                ProgressUtil.dismissProgressDialog();
            }
        });
    }

    /**
     * 获取分享内容 *
     */
    private void getShareContont(int shareType, NewsContentItem item) {
        if (item.isShare() && document != null) {
            shareTitle = document.select("title").text();
            shareContent = document.select("meta[name=description]").attr("content");
            if (!ListUtil.isEmpty(imgStrList)) {
                shareImgUrl = imgStrList.get(0);
            }
        } else if (newsContentItem.getArticleType() == ARTICLETYPE_LOCAL) {
            if (mNewsItem == null) {
                return;
            }
            String title = Util.getShareTitleStr(mNewsItem.getTitle());
            shareTitle = title;
            if (StringUtil.isEmpty(mNewsItem.getDescription())) {
                shareContent = "";
            } else {
                shareContent = mNewsItem.getDescription();
            }
            shareImgUrl = mNewsItem.getImgUrl();
        } else if (newsContentItem.getArticleType() == ARTICLETYPE_CHINA) {
            String title = Util.getShareTitleStr(item.getTitle());
            shareTitle = title;
            if (StringUtil.isEmpty(item.getDescription())) {
                shareContent = "";
            } else {
                shareContent = item.getDescription();
            }
            shareImgUrl = item.getImgUrl();
        }
        // For share type 1, the title moves into the content and the title is cleared, so only one
        // line of text is sent.
        if (shareType == 1) {
            shareContent = shareTitle;
            shareTitle = "";
        }
    }

    @Override
    public void onClick(int whichButton) {
        // Choices 0 and 1 share exactly as the two share buttons do. Choice 2 only shows a toast,
        // and any other value is ignored.
        switch (whichButton) {
            case 0:
                toShare(0);
                break;
            case 1:
                toShare(1);
                break;
            case 2:
                showToast("举报成功");
                break;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Maps the bar position onto the media duration. For example, a duration of 200000 ms with
        // progress 50 and a max of 100 gives 100000 ms.
        newsProgress = newsPlayer.mediaPlayer.getDuration() * progress / seekBar.getMax();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The seek happens only when the drag ends, so moving the thumb does not seek on every
        // step.
        newsPlayer.mediaPlayer.seekTo(newsProgress);// 跳到指定进度
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request code 1 fetches the article again, which re-renders
        // it through initData.
        if (requestCode == NEWSDETAILWEBVIEWACTIVITY_REQUESTCODE && resultCode == RESULT_OK) {
            sendRequest(article_id);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        event.sensor.getType();
        float[] values = event.values;
        float x = values[0];
        float y = values[1];
        float z = values[2];
        x = Math.abs(x);
        y = Math.abs(y);
        z = Math.abs(z);
        if ((x >= 6 && z <= 6) || (x >= 6 && y >= 6)) {// 手机横过来时切换为横屏
            // The orientation is requested only when it differs from the current one, so repeated
            // sensor events do not request it again.
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        } else if ((x <= 3 && z <= 6) || (z <= 6 && y <= 3)) {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

}

/*
 * Renders a goods description given as HTML in a WebView and lets the user tap its images to open
 * them in a full-screen album. getBundle reads the HTML, a photo URL and a title index from the
 * intent. onCreate rewrites each image tag to an absolute, width-limited source with a numbered
 * click handler, records the URLs in imgStrList, and loads the page. A JavaScript bridge named
 * "JS" receives the clicked number and opens the album at that position in the recorded list.
 */
package com.syvafen.znj.ui.cheap;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.album.ViewPagerAlbumActivity;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CheapGoodsDetailIntroductionActivity extends BaseActivity implements
		View.OnClickListener {
	private final static String DOMAIN = "file:///android_asset/";
	private final static String MIMETYPE = "text/html";
	private final static String ENCODING = "UTF-8";
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private String rtfData;
	private WebView goods_introduction;
	private String contentStr;
	private String imgUrl;
	private ImageView goodsImg;
	private int index = -1;

	private ArrayList<String> imgStrList = new ArrayList<String>();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
	
	@Override
	public void initViews() {
		// Needs getBundle to have run first. An index of 0 gives the offer-details title; any
		// other value, including the default -1, gives the merchant title.
		if (index == 0) {
			CommonTitleUtil.initCommonTitle(this, "优惠详情", 0, false, false);
		} else {
			CommonTitleUtil.initCommonTitle(this, "商家介绍", 0, false, false);
		}
		goods_introduction = (WebView)findViewById(R.id.goods_introduction);
		goods_introduction.clearCache(false);
		goods_introduction.getSettings().setJavaScriptEnabled(true);
		// The name "JS" must match window.JS in the script written by getHeadHtml.
		goods_introduction.addJavascriptInterface(new WebviewUtil(), "JS");
		goodsImg = (ImageView)findViewById(R.id.goods_img);
	}

	@Override
	public void bindListener() {
		 goods_introduction.setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.cheap_goods_detail_introduction;
	}

	@Override
	public void initAdapter() {
	}

	@Override
	public void getBundle() {
		if(getIntent().getExtras() != null) {
			imgUrl = getIntent().getStringExtra("goodsphoto");
			rtfData = getIntent().getStringExtra("goodsdetail");
			index = getIntent().getIntExtra("index", -1);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// goods_introduction must already exist here, so initViews has to have run inside
		// super.onCreate. With no description extra the page stays blank.
		if(rtfData != null) {
			//图片格式处理
			contentStr = dealImgStr(rtfData);

			StringBuffer bodyHtmlBuffer = new StringBuffer();
			bodyHtmlBuffer.append("<body style=\"padding:0;margin:0;\">");
			bodyHtmlBuffer.append(contentStr);
			bodyHtmlBuffer.append("</body></html>");
			String body = bodyHtmlBuffer.toString();
			String data = getHeadHtml() + body;
			// 把rtf字符串赋值给webview
			goods_introduction.loadDataWithBaseURL(DOMAIN, data, MIMETYPE,
					ENCODING, "");
			
		}
	}

	private String getHeadHtml() {
		StringBuffer bodyHtmlBuffer = new StringBuffer();
		bodyHtmlBuffer.append("<html>");
		bodyHtmlBuffer.append("<head>");
		bodyHtmlBuffer.append("<meta charset=\"utf-8\" />");
		bodyHtmlBuffer.append("<script>");
		bodyHtmlBuffer
				.append("function lookPhoto(obj){var path = obj; window.JS.lookPhoto(path);}");
		bodyHtmlBuffer.append("</script>");
		bodyHtmlBuffer.append("</head>");
		return bodyHtmlBuffer.toString();
	}

	/**
	 * 处理图片
	 */
	private String dealImgStr(String imgStr) {
		// The list is cleared first so the click numbers, which count from 0 on each call, index
		// into this list.
		imgStrList.clear();
		int num = 0;
		if (imgStr.contains("<img")) {
			// 定义map保存原来的内容以及替换后的内容
			HashMap<String, String> map = new HashMap<String, String>();
			// 以下执行图片中字符串的截取操作
			Pattern p = Pattern.compile("<[Ii]mg(.+?)>");
			Matcher m = p.matcher(imgStr);
			while (m.find()) {
				String s = m.group();
				Pattern p1 = Pattern.compile("[Ss]rc=\"(.+?)\"");
				Matcher m1 = p1.matcher(s);
				while (m1.find()) {
					String src = m1.group();
					String srcUrl = "";
					if (!StringUtil.isEmpty(src)) {
						String[] str = src.split("\"");
						try {
							String srcStr = str[1];
							if (srcStr.startsWith("//")) {
								srcStr = "http:" + srcStr;
							} else if (!srcStr.startsWith("http://") && !srcStr.startsWith("https://")) {
								srcStr = "http://"
										+ ZNJApplication.getInstance()
												.getRequestUrl() + srcStr;
							}
							srcUrl = srcStr;
							src = src.replace(str[1], srcStr);
						} catch (Exception e) {
						}

						// The rebuilt tag keeps only the src attribute, limits the width to the
						// page, and calls lookPhoto with this image's position in imgStrList, so
						// the first image gets lookPhoto("0").
						String replaceStr = "<img style=\"max-width:100%;\" "
								+ src + " onClick='lookPhoto(" + "\"" + num
								+ "\"" + ")' " + "/>";

						imgStrList.add(srcUrl);
						num++;
						// Keys are the original tags, so identical tags collapse into one entry
						// holding the last replacement, and String.replace then rewrites every
						// occurrence with it.
						map.put(s, replaceStr);
					}
				}
			}
			Set<String> set = map.keySet();
			Iterator<String> iter = set.iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				imgStr = imgStr.replace(key, map.get(key));
			}
		}

		return imgStr;
	}

	public class WebviewUtil {

		@JavascriptInterface
		public void lookPhoto(String index) {
			// The index string is one of the numbers written by dealImgStr, so parseInt gets a
			// decimal position in imgStrList.
			if (!StringUtil.isEmpty(index) && !ListUtil.isEmpty(imgStrList)) {
				Intent intent = new Intent();
				intent.setClass(mContext, ViewPagerAlbumActivity.class);
				intent.putExtra("index", Integer.parseInt(index));
				intent.putExtra("saveFlag", 0);
				intent.putStringArrayListExtra("imageUrlList", imgStrList);
				mContext.startActivity(intent);
			}
		}
	}
}

package com.syvafen.znj.ui.userinfo.setup;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.response.ContactUsResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.NetHandler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Description 版权声明
 * @关键类 UserSetupCopyrightNoticeActivity.java
 */
public class UserSetupCopyrightNoticeActivity extends BaseActivity {
	private WebView copyRightNoticeWebView;

	private NetHandler contactHandler = new NetHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
		}

		@Override
		public void onSuccess(Message msg) {
			if (msg.obj != null && msg.obj instanceof ContactUsResp) {
				ContactUsResp obj = (ContactUsResp) msg.obj;
				// A null body becomes an empty string. That skips dealImgStr, and only the styled
				// wrapper is loaded.
				String content = obj.getContext() == null ? "" : obj.getContext();
				if (!StringUtil.isEmpty(content)) {
					content = dealImgStr(content);
				}
				// Relative references in the HTML resolve against the app's assets folder. The
				// empty last argument is the history URL.
				copyRightNoticeWebView.loadDataWithBaseURL("file:///android_asset/",
						"<body style=\"padding:0;margin:0;\"><div style=\"padding-left:10px;padding-right:10px;\">"
								+ "<div style=\"color:#585858;font-size:14px;padding-top:5px;padding-left:2px;line-height:30px;\">"
								+ content + "</div></div></body></html>", "text/html", "UTF-8", "");
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
		}
	};

	/**
	 * 解析img标签，添加 max-width:100%属性
	 */
	private String dealImgStr(String imgStr) {
		// Only tags starting "<img" or "<Img" are handled. Each matched tag is first mapped to its
		// rewritten form, and the replacements are applied only after scanning ends, so the text
		// is not changed during matching. For example, <img src="a.png" alt="x"> becomes <img
		// style="max-width:100%;" src="<site prefix>a.png"/>, which drops every attribute except
		// src.
		if (imgStr.contains("<img") || imgStr.contains("<Img")) {
			HashMap<String, String> map = new HashMap<String, String>();
			Pattern p = Pattern.compile("<[Ii]mg(.+?)>");
			Matcher m = p.matcher(imgStr);

			while (m.find()) {
				String s = m.group();
				// If one tag has several src matches, each put overwrites the last, so only the
				// final one is used for that tag.
				Pattern p1 = Pattern.compile("[Ss]rc=\"(.+?)\"");
				Matcher m1 = p1.matcher(s);

				while (m1.find()) {
					String src = m1.group();
					if (StringUtil.isEmpty(src)) {
						continue;
					}
					String[] str = src.split("\"");
					try {
						String srcStr = str[1];
						if (srcStr.startsWith("//")) {
							srcStr = "http:" + srcStr;
						} else if (!srcStr.startsWith("http://") && !srcStr.startsWith("https://")) {
							srcStr = "http://bbs.example-app.example/" + srcStr;
						}
						// Replaces every occurrence of the old address inside the src attribute
						// text.
						src = src.replace(str[1], srcStr);
					} catch (Exception e) {
					}
					String replaceStr = "<img style=\"max-width:100%;\" " + src + "/>";
					map.put(s, replaceStr);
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The progress dialog opens in sendRequest and is closed by contactHandler when the reply
		// arrives.
		sendRequest();
	}

	private void sendRequest() {
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
		// Posts with no parameters to a relative path.
		HttpRequestUtil.sendHttpPostRequest(mContext, "copyRight/getInfo", null, ContactUsResp.class,
				contactHandler);
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "版权声明", 0, false, false);
		copyRightNoticeWebView = (WebView) findViewById(R.id.user_setup_copyright_notice_webview);
		// Returning true consumes the long press, so the WebView shows no selection or context
		// menu.
		copyRightNoticeWebView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
	}

	@Override
	public void bindListener() {

	}

	@Override
	public int getActivityLayout() {
		return R.layout.user_setup_copyright_notice_activity;
	}

	@Override
	public void initAdapter() {

	}

	@Override
	public void getBundle() {

	}

}

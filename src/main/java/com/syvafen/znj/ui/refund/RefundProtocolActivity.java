/*
 * Shows the refund agreement as styled HTML in a WebView. sendRequest runs from onCreate, shows a
 * progress dialog and posts the config code "backxy". The reply's handleMessage dismisses that
 * dialog for every message. On success, the entry whose title is "backxy" is taken from the list,
 * its img tags are rewritten by dealImgStr, and the result is wrapped in padded, styled markup. On
 * failure, the server's message is shown as a toast.
 */
package com.syvafen.znj.ui.refund;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.SignActivityExplanationItem;
import com.syvafen.znj.logic.model.response.ActivityDescResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.NetHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RefundProtocolActivity extends BaseActivity{

	private WebView mWebView;
	private String content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sendRequest();
	}
	
	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "退款协议", 0, false, false);
		mWebView = (WebView) findViewById(R.id.user_setup_copyright_notice_webview);
		mWebView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press, so the WebView's own long-press handling
				// does not start.
				return true;
			}
		});
	}

	private NetHandler mHandler = new NetHandler(this) {
		@Override
		public void onSuccess(Message msg) {
			if (msg.obj != null && msg.obj instanceof ActivityDescResp) {
				ActivityDescResp resp = (ActivityDescResp)msg.obj;
				ArrayList<SignActivityExplanationItem> list = resp.activityDescItemList;
				if (!ListUtil.isEmpty(list)) {
					String code;
					// The first entry titled "backxy" wins; if none matches, content keeps its
					// earlier value, which starts as null and then renders as an empty block.
					for (int i = 0; i < list.size(); i++) {
						code = list.get(i).title;
						if ("backxy".equals(code)) {
							content = list.get(i).content;
							break;
						}
					}
				}
				if (!StringUtil.isEmpty(content)) {
					content = dealImgStr(content);
				}
				// The asset folder serves as the base URL, so relative references in the markup
				// resolve against the app's assets.
				mWebView.loadDataWithBaseURL("file:///android_asset/", 
						"<body style=\"padding:0;margin:0;\">"
						+"<div style=\"padding-left:10px;padding-right:10px;\">"
						+"<div style=\"color:#585858;font-size:14px;padding-top:5px;padding-left:2px;line-height:30px;\">"
						+ (content == null ? "" : content)
						+"</div></div></body></html>", "text/html", "UTF-8", "");
			}
		}
		@Override
		public void handleMessage(Message msg) {
			// super runs first so the success or failure callback fires before the progress dialog
			// is dismissed.
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
		}
		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
		}
	};
	
	/** 为图片加上宽度限制,并把相对地址补全为绝对地址 */
	private String dealImgStr(String imgStr) {
		// Text without "<img" is returned unchanged.
		if (imgStr.contains("<img")) {
			HashMap<String, String> map = new HashMap<String, String>();
			// Matches each whole tag lazily up to the first ">", accepting "img" or "Img".
			Pattern p = Pattern.compile("<[Ii]mg(.+?)>");
			Matcher m = p.matcher(imgStr);
			while (m.find()) {
				String s = m.group();
				// Only double-quoted src attributes are found, again with either case of the
				// leading letter.
				Pattern p1 = Pattern.compile("[Ss]rc=\"(.+?)\"");
				Matcher m1 = p1.matcher(s);
				while (m1.find()) {
					String src = m1.group();
					if (!StringUtil.isEmpty(src)) {
						// Splitting on quotes puts the address in str[1]; for src="a/b.png" that
						// gives "a/b.png".
						String[] str = src.split("\"");
						try {
							String srcStr = str[1];
							if (srcStr.startsWith("//")) {
								srcStr = "http:" + srcStr;
							} else if (!srcStr.startsWith("http://") && !srcStr.startsWith("https://")) {
								srcStr = "http://forum.example/" + srcStr;
							}
							// If the split yields no second element, the exception is swallowed
							// and src is kept as matched.
							src = src.replace(str[1], srcStr);
						} catch (Exception e) {
						}
						// The rebuilt tag keeps only the src attribute plus a max-width of 100%,
						// so images shrink to the view width and other attributes of the original
						// tag are dropped.
						String replaceStr = "<img style=\"max-width:100%;\" " + src + "/>";
						// Keys are whole original tags, so identical tags collapse into one entry;
						// a later src in the same tag overwrites an earlier one.
						map.put(s, replaceStr);
					}
				}
			}
			Set<String> set = map.keySet();
			String key;
			Iterator<String> iter = set.iterator();
			while (iter.hasNext()) {
				key = iter.next();
				// String.replace swaps every occurrence of the original tag in the text.
				imgStr = imgStr.replace(key, map.get(key));
			}
		}
		return imgStr;
	}
	private void sendRequest() {
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("code", "backxy");
		HttpRequestUtil.sendHttpPostRequest(this, "ecsShopConfig/qdset", reqMap, ActivityDescResp.class, mHandler);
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

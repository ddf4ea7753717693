/*
 * Serves both as a base class for screens that share web pages to WeChat and as the page that
 * receives WeChat's callbacks. onCreate registers the app with the WeChat API. When the running
 * class is exactly this one, it passes the launch intent to the API, which reports the share
 * result through onResp, and then closes. Subclasses fill url, shareTitle and shareContent and
 * then call shareToWeixin or shareToWeixinByPic, which build a web-page message with an 80-pixel
 * thumbnail and send it.
 */
package com.syvafen.znj.wxapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.syvafen.znj.R;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.ImageUtil;
import com.syvafen.znj.util.StringUtil;

/**
 * @FileName WXEntryActivity.java
 * @Description 微信分享的基类，也是微信回调的页面（微信按 包名.wxapi.WXEntryActivity 找它）。
 * 子类设好 url、shareTitle、shareContent 后调 shareToWeixin(0 好友 / 1 朋友圈)，
 * 或带缩略图调 shareToWeixinByPic。
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	private static final String APP_ID = "YOUR_WX_APP_ID";
	private static final int THUMB_SIZE = 80;
	/** 微信4.2起支持朋友圈 */
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

	public String url;
	public String shareTitle;
	public String shareContent;
	protected IWXAPI api;
	/** 腾讯微博授权（授权页返回后子类存下，再带 shareType 1 打开本页分享到腾讯微博） */
	protected OAuthV2 mTencentOauth;
	/** 子类页面置 true（如 GbPlayBaseActivity）：是普通页面，不当作微信回调页处理 */
	public boolean isFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// api is created and registered before super.onCreate, so it already exists for anything
		// run during the base class's setup.
		api = WXAPIFactory.createWXAPI(this, APP_ID, false);
		api.registerApp(APP_ID);
		super.onCreate(savedInstanceState);
		// 只有微信回调（或被直接启动）时才是本页自己，处理完就关闭；子类是正常页面
		if (!isFlag && getClass() == WXEntryActivity.class) {
			// handleIntent returns false when the intent is not a WeChat callback. In that case a
			// non-empty shareContent extra leads to a failure toast.
			if (!api.handleIntent(getIntent(), this)) {
				String content = getIntent().getStringExtra("shareContent");
				if (!StringUtil.isEmpty(content)) {
					showToast(getString(R.string.share_failure));
				}
			}
			// The bare callback page closes whatever the intent held.
			finish();
		}
	}

	/**
	 * 分享网页到微信
	 *
	 * @param flag 0 微信好友，1 朋友圈
	 */
	public void shareToWeixin(int flag) {
		Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		shareToWeixinByPic(flag, thumb);
	}

	/**
	 * 带缩略图分享网页到微信
	 *
	 * @param flag 0 微信好友，1 朋友圈
	 * @param bitmap 缩略图，为空时用应用图标
	 */
	public void shareToWeixinByPic(int flag, Bitmap bitmap) {
		// Sharing to the timeline stops with a toast when the installed WeChat reports a supported
		// API value below the constant.
		if (flag == 1 && api.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION) {
			showToast(getString(R.string.share_friend_circle_not_support));
			return;
		}
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = shareTitle;
		String description = shareContent;
		// The description is cut to its first 50 characters, and a null description stays null.
		if (description != null && description.length() > 50) {
			description = description.substring(0, 50);
		}
		msg.description = description;
		// The launcher icon is the fallback thumbnail. The second null check covers a decode that
		// returns null, in which case the message goes without thumbData.
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		}
		if (bitmap != null) {
			// The thumbnail is scaled to exactly 80x80, whatever its aspect ratio.
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
			msg.thumbData = ImageUtil.bmpToByteArray(thumbBmp);
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The millisecond timestamp makes the transaction tag differ between calls.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = flag == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		// A false result means the request could not be handed to WeChat.
		if (!api.sendReq(req)) {
			showToast(getString(R.string.share_failure));
		}
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// A user cancel closes without a toast, and any other error code shows a failure toast.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			showToast(getString(R.string.share_success));
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			break;
		default:
			showToast(getString(R.string.share_failure));
			break;
		}
		finish();
	}

	@Override
	public int getActivityLayout() {
		return 0;
	}

	@Override
	public void getBundle() {
	}

	@Override
	public void initViews() {
	}

	@Override
	public void initAdapter() {
	}

	@Override
	public void bindListener() {
	}
}

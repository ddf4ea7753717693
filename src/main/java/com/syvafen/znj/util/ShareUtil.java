/*
 * Shares a web page link to WeChat friends or the Timeline through the WeChat SDK, using one
 * eagerly built instance that holds a single IWXAPI. The public methods fill a default title and
 * description from the app name. A background AsyncTask then downloads the thumbnail, falling back
 * to the launcher icon, and onPostExecute passes the bytes to the private overload that builds and
 * sends the request. The two-argument Timeline method skips the download and passes the icon bytes
 * straight to that overload.
 */
package com.syvafen.znj.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 分享到微信
 *
 */
public class ShareUtil 
{

	/**
	 * Target width and height passed to ImageUtil when shrinking a thumbnail that is too large.
	 */
	private static final int THUMB_SIZE = 80;
	
	private final IWXAPI api;
	
	/**
	 * Created at class load, so ZNJApplication.getInstance() must already return the application
	 * when ShareUtil is first used.
	 */
	private static final ShareUtil instance = new ShareUtil();
	
	private ShareUtil()
	{
		Context appContext = ZNJApplication.getInstance().getApplicationContext();
		api = WXAPIFactory.createWXAPI(appContext, "YOUR_WECHAT_APP_ID");
	}
	
	public static ShareUtil getInstance()
	{
		return instance;
	}
	
	
	/**
	 * 默认显示分享到朋友圈
	 * @param shareUrl
	 * @param title
	 */
	public void shareToWeChatTimeline(String shareUrl, String title)
	{
		// The description stays null here, because the byte[] overload fills no default.
		shareToWeChat(shareUrl, title, null, getThumbByteArray(), true);
	}
	
	
	/**
	 * 分享到朋友圈
	 * @param shareUrl
	 * @param title
	 * @param description 描述
	 * @param imagePath 缩略图地址
	 */
	public void shareToWeChatTimeline(String shareUrl, String title, String description, String imagePath)
	{
		// Only the description gets the app name default; a null title is passed through
		// unchanged.
		shareToWeChat(shareUrl, title, description == null ? ZNJApplication.getInstance().getString(R.string.app_name) : description, imagePath, true);
	}
	
	
	/**
	 * 分享到好友
	 * @param url
	 * @param title
	 * @param description
	 * @param imageUrl
	 */
	public void shareToWeChatSession(String url, String title, String description, String imageUrl)
	{
		String appName = ZNJApplication.getInstance().getString(R.string.app_name);
		// Friend shares default both a null title and a null description to the app name.
		shareToWeChat(url, title == null ? appName : title, description == null ? appName : description, imageUrl, false);
	}
	
	
	/**
	 * 下载缩略图后调用微信接口分享
	 * @param shareUrl 要分享的URL
	 * @param title 标题
	 * @param description 应用描述
	 * @param imageUrl 缩略图地址
	 * @param isTimeLine 是否为分享到朋友圈
	 */
	private void shareToWeChat(final String shareUrl, final String title, final String description, final String imageUrl, final boolean isTimeLine)
	{
		new AsyncTask<Void, Void, byte[]>()
		{

			@Override
			protected byte[] doInBackground(Void... params) 
			{
				byte[] thumb;
				try
				{
		            // A null or malformed imageUrl throws MalformedURLException, which is an
		            // IOException, so it also falls back to the launcher icon.
		            URL uri = new URL(imageUrl);
		            InputStream in = uri.openStream();
		            thumb = Util.readStream(in);
		            if(thumb == null)
		            {
		            	thumb = getThumbByteArray();
		            }
		            else if(thumb.length > 32768)
		            {
		            	thumb = ImageUtil.decodeBitmapFromByteArray(thumb, THUMB_SIZE, THUMB_SIZE);
		            }

		        }
				catch(IOException e)
				{
					e.printStackTrace();
					thumb = getThumbByteArray();
		        }
				
				return thumb;
			}
			
			@Override
			protected void onPostExecute(byte[] thumbData) 
			{
				// Runs on the UI thread after the download. Because thumbData is a byte array,
				// this resolves to the overload that sends the request.
				shareToWeChat(shareUrl, title, description, thumbData, isTimeLine);
			}
		}.execute();
	}
	
	
	/**
	 * 获取缩略图图片
	 * @return
	 */
	private byte[] getThumbByteArray()
	{
		Resources res = ZNJApplication.getInstance().getResources();
    	// Decodes the launcher icon on each call, whenever no downloaded thumbnail is used.
    	Bitmap thumbBmp = BitmapFactory.decodeResource(res, R.drawable.ic_launcher);
    	return ImageUtil.bmpToByteArray(thumbBmp);
	}
	
	
	/**
	 * 分享到微信
	 * @param url
	 * @param title
	 * @param description
	 * @param thumb
	 * @param isTimeline
	 */
	private void shareToWeChat(String url, String title, String description, byte[] thumb, boolean isTimeline)
	{
		// Descriptions are cut to their first 50 chars; for example, a 120-char text keeps chars 0
		// to 49. A null description stays null.
		if (description != null && description.length() > 50)
		{
			description = description.substring(0, 50);
		}
		
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		msg.thumbData = thumb;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction tag is "webpage" followed by the current millis, so requests built in
		// different milliseconds get distinct tags.
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		
		// A Timeline share needs a supported API level at or above the fixed threshold. Below it,
		// a toast is shown and nothing is sent. Friend shares skip this check.
		int wxSdkVersion = api.getWXAppSupportAPI();
		// 低版本微信不支持分享到朋友圈
		if(isTimeline && wxSdkVersion < 553779201)
		{
			Toast.makeText(ZNJApplication.getInstance().getApplicationContext(), R.string.share_friend_circle_not_support, Toast.LENGTH_SHORT).show();
		}
		else
		{
			api.sendReq(req);
		}
		
	}
	
	 
	private String buildTransaction(final String type) {
		// A null type yields just the millisecond timestamp.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
}

/*
 * Exchanges a Weibo OAuth authorization code for an access token on whatever thread runs it, since
 * run blocks on a network POST. On HTTP 200 it fills the given Oauth2AccessToken or a new one,
 * saves it with AccessTokenKeeper and notifies both handlers. On a non-200 status or a caught
 * exception it logs and notifies only oAuthHandler.
 */
package com.syvafen.znj.util;

import android.content.Context;
import android.os.Handler;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import java.io.IOException;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SinaOauthHttpThread implements Runnable {

	private static final String TAG = "===SinaOauthHttpThread===";

	private Handler oAuthHandler;
	private Context mContext;
	private String code;
	private Handler uiHandler;

	private Oauth2AccessToken mSinaAccessToken;

	public SinaOauthHttpThread(Context context, Handler handler, String code,
			Handler uiHandler, Oauth2AccessToken oauth2AccessToken) {
		this.mContext = context;
		this.oAuthHandler = handler;
		this.code = code;
		this.uiHandler = uiHandler;
		this.mSinaAccessToken = oauth2AccessToken;
	}

	@Override
	public void run() {
		HttpClient defaultHttpClient = new DefaultHttpClient();
		try {
			// All parameters travel in the query string of the POST URI; no request body is sent.
			HttpPost httpPost = new HttpPost(
					URI.create("https://api.weibo.com/oauth2/access_token?"
							+ "client_id=" + "YOUR_APP_KEY" + "&"
							+ "client_secret="
							+ "YOUR_APP_SECRET"
							+ "&grant_type=authorization_code"
							+ "&redirect_uri=" + "http://www.znj.example" + "&"
							+ "code=" + code));

			HttpResponse httpResponse = defaultHttpClient.execute(httpPost);
			// Any status other than 200 is handled as a failure.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String temp = EntityUtils.toString(httpResponse.getEntity());
				JSONObject jsonObject = new JSONObject(temp);
				String uid = jsonObject.getString("uid");
				String access_token = jsonObject.getString("access_token");
				String express_in = jsonObject.getString("expires_in");
				// expires_in is in seconds and becomes an absolute expiry in milliseconds; "3600"
				// gives the current time plus 3,600,000.
				long time = Long.parseLong(express_in) * 1000
						+ System.currentTimeMillis();
				if (mSinaAccessToken == null) {
					mSinaAccessToken = new Oauth2AccessToken();
				}
				mSinaAccessToken.setUid(uid);
				mSinaAccessToken.setExpiresTime(time);
				mSinaAccessToken.setToken(access_token);
				AccessTokenKeeper.writeSinaAccessToken(mContext,
						mSinaAccessToken);

				// On oAuthHandler what 0 means success and what 1 means failure, while uiHandler
				// gets what 1 on success, so the two handlers read the same number differently.
				if (oAuthHandler != null) {
					oAuthHandler.sendEmptyMessage(0);
				}
				if (uiHandler != null) {
					uiHandler.sendEmptyMessage(1);
				}
			} else {
				LogX.getInstance().e(TAG, httpResponse.getStatusLine().toString());
				if (oAuthHandler != null) {
					oAuthHandler.sendEmptyMessage(1);
				}
			}
		} catch (ClientProtocolException e) {
			LogX.getInstance().e(TAG, e.toString());
			if (oAuthHandler != null) {
				oAuthHandler.sendEmptyMessage(1);
			}
		} catch (ParseException e) {
			LogX.getInstance().e(TAG, e.toString());
			if (oAuthHandler != null) {
				oAuthHandler.sendEmptyMessage(1);
			}
		} catch (IOException e) {
			LogX.getInstance().e(TAG, e.toString());
			if (oAuthHandler != null) {
				oAuthHandler.sendEmptyMessage(1);
			}
		} catch (JSONException e) {
			LogX.getInstance().e(TAG, e.toString());
			if (oAuthHandler != null) {
				oAuthHandler.sendEmptyMessage(1);
			}
		} finally {
			// Each run creates its own client, and shutting down its connection manager releases
			// the connections whether the request succeeded or threw.
			defaultHttpClient.getConnectionManager().shutdown();
		}
	}
}

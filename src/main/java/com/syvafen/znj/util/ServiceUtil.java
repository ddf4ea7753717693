/*
 * Starts MediaPlayerQingningService from the application context with a fixed action and an
 * integer flag extra, so callers need no Context of their own.
 */
package com.syvafen.znj.util;

import android.content.Context;
import android.content.Intent;

import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.ui.broadcast.MediaPlayerQingningService;

public class ServiceUtil {

	public static void startService(int flag)
	{
		Context mContext = ZNJApplication.getInstance().getApplicationContext();
		Intent i = new Intent(mContext, MediaPlayerQingningService.class);
		i.setAction("com.syvafen.qingningfm.service.music.meidaplayerqingning");
		i.putExtra("flag", flag);
		mContext.startService(i);
    }
}

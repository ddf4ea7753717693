/*
 * Reads a JSON string cached in shared preferences, parses it with Gson into the caller's class,
 * and posts the result to the handler.
 */
package com.syvafen.znj.util;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;

public class AssetsUtil {

	/**获取主页面种类资源**/
	public static void getHomeKinds(Context context,Handler handler,Class kindBeanClass){
		// A null argument returns without posting, so the handler receives no message.
		if(context==null||handler==null||kindBeanClass==null){
			return;
		}
		String result =  SharedPreferencesUtil.getSharedPreferences(context, "sp_key_assets_data", "");
		Gson gson = new Gson();
		try {
			Object bean = gson.fromJson(result,kindBeanClass);
			// Message 1000 carries the parsed object. A parse exception posts message -1 with no
			// object instead.
			handler.sendMessage(handler.obtainMessage(1000,bean));
		}catch (Exception e){
			handler.sendMessage(handler.obtainMessage(-1));
		}

	}
}

/*
 * Static helpers that ask ConnectivityManager about the device's connection. They report whether a
 * mobile link is up, give a numeric type for the active network, check whether mobile or Wi-Fi is
 * connected (showing a toast when neither is), and check Wi-Fi alone. Each call queries the system
 * service fresh and keeps no state.
 */
package com.syvafen.znj.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.Toast;

import com.syvafen.znj.R;

/**
 * 检查网络状态
 *
 */
public class NetworkState {

	public static boolean isMobileNetwork(Context context) {
		ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); 
		// getNetworkInfo returns null when the device has no mobile network type, and that counts
		// as not connected.
		NetworkInfo mobNetInfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		
		return mobNetInfo != null && mobNetInfo.isConnected();
	}

	public static int getNetworkType(Context context) {
		// Returns 1 when the connected active network is Wi-Fi, 0 when it is mobile, and -1 when
		// nothing is connected or the active network is of another type.
		int netType = -1;

		ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();

		if (networkInfo != null && networkInfo.isConnected()) {
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				netType = 1;
			} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				netType = 0;
			}
		}

		return netType;
	}

    /**
     * 判断网络是否打开
     * @param context
     * @return
     */
    public static boolean isConnect(Context context)
    {
        boolean ret = false;
        ConnectivityManager cManager = null;
        NetworkInfo.State mobile = null;
        NetworkInfo.State wifi = null;
        cManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // When the service itself is missing, the method returns false without a toast.
        if (cManager != null)
        {
            if (cManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null)
            {
                mobile = cManager.getNetworkInfo(
                        ConnectivityManager.TYPE_MOBILE).getState();
            }
            if (cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null)
            {
                wifi = cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                               .getState();
            }

            // Connected if either radio reports CONNECTED. Otherwise the else branch runs, and its
            // condition always holds at that point, so the toast shows whenever neither radio is
            // connected.
            if (mobile == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTED)
            {
                ret = true;
            }
            else if (mobile == null || mobile != NetworkInfo.State.CONNECTED)
            {
                ret = false;
                // 只在当前线程还没有Looper时创建
                if (Looper.myLooper() == null)
                {
                    Looper.prepare();
                }
                // Toast.makeText needs a Looper on the calling thread. The prepare above supplies
                // one for callers off a Looper thread.
                Toast.makeText(context, R.string.network_not_open,
                        Toast.LENGTH_SHORT).show();
            }
        }
        return ret;
    }
    
    /**
     * 判断是否连接WiFi
     * @param context
     * @return
     */
    public static boolean isWifi(Context context)
    {
        boolean ret = false;
        ConnectivityManager cManager = null;
        NetworkInfo.State wifi = null;
        cManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cManager != null)
        {
            if (cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null)
            {
                wifi = cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                               .getState();
            }

            // Checks only the Wi-Fi network's own state, not whether Wi-Fi is the active network.
            // Returns false when the service or the Wi-Fi info is missing.
            if (wifi == NetworkInfo.State.CONNECTED)
            {
                ret = true;
            }
        }
        return ret;
    }
}

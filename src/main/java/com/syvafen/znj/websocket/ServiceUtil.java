package com.syvafen.znj.websocket;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * 服务工具
 */
public class ServiceUtil {
	/**
	 * 判断服务是否启动
	 * @param context
	 * @param ServiceName  注意是： 包名+类名
	 * @return
	 */
	public static boolean serviceIsRunning(Context context, String ServiceName) {   
        ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);   
        List<RunningServiceInfo> runningService = myManager .getRunningServices(Integer.MAX_VALUE);   
        for (int i = 0; i < runningService.size(); i++) {   
            if (ServiceName.equals(runningService.get(i).service.getClassName().toString())) {   
                return true;   
            }   
        }   
        return false;   
    }  
	
	/**
	 * 启动服务
	 * @param context
	 * @param ServiceName  注意是： 包名+类名
	 * @param <T> 服务的类
	 */
	public static <T> void startService(Context context, String ServiceName, Class<T> clz) {   
		Intent intent = new Intent(context, clz);
		context.startService(intent);
    }
	
	/**
	 * 关闭服务
	 * @param context
	 * @param ServiceName  注意是： 包名+类名
	 * @param <T> 服务的类
	 */
	public static <T> void stopService(Context context, String ServiceName, Class<T> clz) {   
		if(serviceIsRunning(context, ServiceName)) {
			Intent intent = new Intent(context, clz);
			context.stopService(intent);
		}
    }
}

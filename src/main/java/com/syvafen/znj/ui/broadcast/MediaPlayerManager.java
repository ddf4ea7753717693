/*
 * Keeps a single connection to the playback service. It starts the service so playback outlives
 * screens, binds to it, and forwards each query and command to the bound instance. Every call goes
 * through service(), which rebinds when unbound and returns null until onServiceConnected delivers
 * the instance. While it is null, queries answer 0, null or false and commands do nothing. The
 * optional listener hears about connects and disconnects.
 */
package com.syvafen.znj.ui.broadcast;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.syvafen.znj.ui.broadcast.entity.Song;

import java.util.ArrayList;
import java.util.List;

/**
 * 后台播放服务 MediaPlayerQingningService 的管理者：启动并绑定服务，界面通过它控制播放。
 * 服务还没连上时，各查询返回"没有播放"（状态 0、歌曲 null），控制什么也不做。
 */
public class MediaPlayerManager {

	public static final String ACTION_SERVICE = "com.syvafen.qingningfm.service.music.meidaplayerqingning";

	/** 服务连上/断开的回调 */
	public interface ServiceConnectionListener {
		void onServiceConnected();

		void onServiceDisconnected();
	}

	private final Context mContext;
	private MediaPlayerQingningService mService;
	private ServiceConnectionListener mConnectionListener;
	/**
	 * True only while a bindService call succeeded and unbindService has not yet run; service()
	 * rebinds when it is false.
	 */
	private boolean bound;

	private final ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder must be the service's MediaPlayerBinder; any other type throws
			// ClassCastException here.
			mService = ((MediaPlayerQingningService.MediaPlayerBinder) service).getService();
			if (mConnectionListener != null) {
				mConnectionListener.onServiceConnected();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
			if (mConnectionListener != null) {
				mConnectionListener.onServiceDisconnected();
			}
		}
	};

	public MediaPlayerManager(Context context) {
		// 管理者放在 ZNJApplication 里跨界面共用，绑定用应用的 Context
		mContext = context.getApplicationContext();
	}

	public void setConnectionListener(ServiceConnectionListener listener) {
		mConnectionListener = listener;
	}

	/** 启动服务（退出界面后继续播放）并绑定 */
	public void startAndBindService() {
		Intent intent = new Intent(mContext, MediaPlayerQingningService.class);
		intent.setAction(ACTION_SERVICE);
		mContext.startService(intent);
		// A failed bind returns false, so the next service() call tries again.
		bound = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	}

	public void unbindService() {
		if (bound) {
			bound = false;
			// The flag is cleared before unbinding, so even a throwing unbind leaves the manager
			// ready to rebind.
			try {
				mContext.unbindService(mConnection);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		mService = null;
	}

	/** 解绑过的（界面退出时解绑了共用的管理者）用时重新启动并绑定；连上之前仍是 null */
	private MediaPlayerQingningService service() {
		if (!bound) {
			startAndBindService();
		}
		return mService;
	}

	/** 0 没有，1 网络，2 暂停，3 播放中，4 本地，5 播放完，6 停止 */
	public int getPlayerState() {
		// service() must run first, since it may trigger a rebind; until the connection arrives,
		// the state reads 0.
		return service() != null ? mService.getPlayerState() : 0;
	}

	public Song getSong() {
		return service() != null ? mService.getSong() : null;
	}

	public void setSong(Song song) {
		if (service() != null) {
			mService.setSong(song);
		}
	}

	public ArrayList<Song> getSongList() {
		// An ArrayList from the service is returned as the same list, not a copy; another list
		// type is copied, and null stays null.
		List<Song> list = service() != null ? mService.getSongList() : null;
		if (list == null || list instanceof ArrayList) {
			return (ArrayList<Song>) list;
		}
		return new ArrayList<Song>(list);
	}

	public void initPlayList(List<Song> list, int item) {
		if (service() != null) {
			mService.initPlayList(list, item);
		}
	}

	public void initPlayListGb(List<Song> list, int item) {
		if (service() != null) {
			mService.initPlayListGb(list, item);
		}
	}

	public void pauseOrPlayer() {
		if (service() != null) {
			mService.pauseOrPlayer();
		}
	}

	public void stopPlayer() {
		if (service() != null) {
			mService.stopPlayer();
		}
	}

	public void nextPlayer() {
		if (service() != null) {
			mService.nextPlayer();
		}
	}

	public void previousPlayer() {
		if (service() != null) {
			mService.previousPlayer();
		}
	}

	public void seekTo(int msec) {
		if (service() != null) {
			mService.seekTo(msec);
		}
	}

	public boolean isBufferFinished() {
		return service() != null && mService.isBufferFinished();
	}
}

/*
 * A singleton entry point for a live room: playback calls go straight to X1Player, while the
 * message channel, topic messages and call state are kept in memory here, with every listener
 * result posted to a main-thread Handler. The message steps chain themselves. initMsg marks the
 * channel connected and then runs login, and login runs loginTopic when a topic id is set. A text
 * or picture send only stores a message while the last recorded step is FOLLOW_TOPIC_SUCCESS, and
 * messages are kept per topic in a static map, newest first. Call state moves from IDLE to CALLING
 * (makeCall or onIncomingCall), then to CONNECTED (answerCall), then back to IDLE (hangupCall);
 * the camera and rotation settings are static and shared.
 */
package com.galnefen.media;

import android.content.Context;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.galnefen.connectevent.sdk.GalnefenConnEvtAdapter;
import com.galnefen.media.entity.CallerInfo;
import com.galnefen.media.entity.MessageInfo;
import com.galnefen.media.entity.PictureInfo;
import com.galnefen.media.ui.OnPlayerCallViewControllerListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直播间的播放器与互动（话题消息、连麦通话）入口，单例.
 * 播放交给 X1Player；话题消息与通话状态在这里维护，结果都在主线程回调.
 * 状态值见 OnPlayerCallViewControllerListener 的 INIT_/LOGIN_/..._SUCCESS(FAIL) 常量.
 */
public class IPlayer {

	private static final String TAG = "IPlayer";

	/** 连接状态：还没连上，需要 initMsg */
	public static final int CONNECT_STATUS_IDLE = 1;
	/** 连接状态：已连上 */
	public static final int CONNECT_STATUS_CONNECTED = 2;

	/** 通话状态：空闲 */
	public static final int CALL_STATE_IDLE = 0;
	/** 通话状态：呼叫中/来电 */
	public static final int CALL_STATE_CALLING = 1;
	/** 通话状态：视频通话中 */
	public static final int CALL_STATE_CONNECTED = 2;

	/** 返回码：成功 */
	public static final int CODE_OK = 0;
	/** 返回码：没有主叫信息（未设置用户） */
	public static final int CODE_NO_USER = -1;
	/** 返回码：状态不对（不在通话中/已在通话中） */
	public static final int CODE_ILLEGAL_STATE = -2;
	/** 返回码：该直播不允许连麦 */
	public static final int CODE_CALL_NOT_ALLOWED = -3;

	/** 话题消息，按话题 id 保存（最新的在前） */
	private static final Map<String, List<MessageInfo>> sTopicMsgs = new HashMap<String, List<MessageInfo>>();

	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully built object;
	 * startRemotePreview also reads it directly and does nothing while it is still null.
	 */
	private static volatile IPlayer instance;

	/**
	 * Starts as the front camera; switchCamera flips it between front and back, and
	 * startCameraPreview opens the first camera with this facing.
	 */
	private static int sCameraType = Camera.CameraInfo.CAMERA_FACING_FRONT;
	/**
	 * At most one camera is held, because startCameraPreview calls stopCamera before opening, and
	 * stopCamera releases the camera and clears this field.
	 */
	private static Camera sCamera;
	/**
	 * Degrees passed to setDisplayOrientation when a preview opens, and applied at once by
	 * setLocalRotate if a camera is already open.
	 */
	private static int sLocalRotate;
	private static int sRemoteRotate;

	/**
	 * The application context when there is one, so the singleton does not keep an Activity alive;
	 * it is used only to reach AudioManager.
	 */
	private final Context mContext;
	private final X1Player mPlayer;
	/**
	 * Bound to the main looper, so every listener call runs on the UI thread and only after the
	 * method that posted it has returned.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private OnGalnefenConnCallback mConnCallback;
	private OnTopicListener mTopicListener;
	private OnCallListener mCallListener;

	/**
	 * Required by makeCall and canSend; its uid goes into the call sid and into each sent message.
	 */
	private CallerInfo mCallerInfo;
	/**
	 * Topic used by login, loginTopic, followTopic and getHistoryTopicMsg; the send methods take
	 * their own topicId argument instead.
	 */
	private String mTopicId;
	private String mCallee;
	/**
	 * makeCall allows a call only when this is 1 or 2.
	 */
	private int mCallMode;

	/**
	 * Only initMsg assigns this, setting it to CONNECTED; nothing in this class sets it back to
	 * IDLE.
	 */
	private int mConnectStatus = CONNECT_STATUS_IDLE;
	/**
	 * Outcome of the most recent topic step, 0 before any step; each step overwrites it, so a
	 * later unFollowTopic or loginTopic also stops canSend from passing.
	 */
	private int mStatus;
	private int mCallState = CALL_STATE_IDLE;
	/**
	 * Built as "<id>_<millis>" (uid "u7" at 1234 gives "u7_1234") when a call starts; hangupCall
	 * clears it after handing it to OnDisconnect.
	 */
	private String mCallSid;
	/**
	 * Kept so hangupCall knows it must turn the microphone back on.
	 */
	private boolean mMute;
	/**
	 * Remembered by SetVideoSurface so switchCamera can reopen the preview on the same view.
	 */
	private SurfaceView mLocalSurface;

	/** 连接 SDK 的回调 */
	public interface OnGalnefenConnCallback {
		/**
		 * The result is 0 for success and -1 for failure; onInit, onUnFollowTopic, onLogoutTopic
		 * and onGetHistory receive 0 from every call site in this class.
		 */
		void onInit(int result);

		void onLogin(int result);

		void onloginTopic(int result);

		void onFollowTopic(int result);

		void onGetHistory(int result);

		void onUnFollowTopic(int result);

		void onLogoutTopic(int result);
	}

	/** 话题消息回调 */
	public interface OnTopicListener {
		/** 新到的（或历史）消息 */
		void onTopicNewMsgArrived(List<MessageInfo> results);

		/** 发送结束，失败时 msg 为 null */
		void onFinish(MessageInfo msg);

		/** 图片上传结束，失败时 photoId 为 null */
		void onUpload(String photoId);
	}

	/** 通话回调 */
	public interface OnCallListener {
		void OnConnect(int mediaFormat, String Sid);

		void OnDisconnect(int nReason, String Sid);

		void OnNewcall(String szCallerNum, String szCallerNickname, String Sid, int CallType, String szExtendSignalInfo);

		void OnNewOnlineNotify(String sender, String msg);
	}

	private IPlayer(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		mPlayer = X1Player.getInstance();
	}

	/**
	 * Only the first caller's context is used; later calls return the existing instance and ignore
	 * their argument.
	 */
	public static IPlayer getInstance(Context context) {
		if (instance == null) {
			synchronized (IPlayer.class) {
				if (instance == null) {
					instance = new IPlayer(context);
				}
			}
		}
		return instance;
	}

	// ---------------------------------------------------------------- 播放

	public void init() {
		mPlayer.init();
	}

	public void setDataSource(String path) {
		mPlayer.setDataSource(path);
	}

	public void setDisplay(SurfaceHolder holder) {
		mPlayer.setDisplay(holder);
	}

	public void prepareAsync() {
		mPlayer.prepareAsync();
	}

	public int start() {
		return mPlayer.start();
	}

	public int pause() {
		return mPlayer.pause();
	}

	public int stop() {
		return mPlayer.stop();
	}

	public int resume() {
		return mPlayer.resume();
	}

	public int restart() {
		return mPlayer.restart();
	}

	public int seekTo(long msec) {
		return mPlayer.seekTo(msec);
	}

	public void release() {
		mPlayer.release();
	}

	public int setVolume(int value) {
		return mPlayer.setVolume(value);
	}

	public boolean isLive() {
		return mPlayer.isLive();
	}

	public int getDuration() {
		return mPlayer.getDuration();
	}

	public int getCurrentPosition() {
		return mPlayer.getCurrentPosition();
	}

	public int getVideoWidth() {
		return mPlayer.getVideoWidth();
	}

	public int getVideoHeight() {
		return mPlayer.getVideoHeight();
	}

	/**
	 * The XPlayer types extend the X1Player listener types, so the listener is handed to X1Player
	 * unchanged.
	 */
	public void setOnLoadListener(XPlayer.OnLoadingListener l) {
		mPlayer.setOnLoadListener(l);
	}

	public void setOnPreparedListener(XPlayer.OnPreparedListener l) {
		mPlayer.setOnPreparedListener(l);
	}

	public void setOnPlayingUpdateListener(XPlayer.OnPlayingUpdateListener l) {
		mPlayer.setOnPlayingUpdateListener(l);
	}

	public void setOnCompletionListener(XPlayer.OnCompletionListener l) {
		mPlayer.setOnCompletionListener(l);
	}

	public void setOnBufferingUpdateListener(XPlayer.OnBufferingUpdateListener l) {
		mPlayer.setOnBufferingUpdateListener(l);
	}

	public void setOnErrorListener(XPlayer.OnErrorListener l) {
		mPlayer.setOnErrorListener(l);
	}

	public void setOnSeekCompleteListener(XPlayer.OnSeekCompleteListener l) {
		mPlayer.setOnSeekCompleteListener(l);
	}

	public void setOnStopCompleteListener(XPlayer.OnStopCompleteListener l) {
		mPlayer.setOnStopCompleteListener(l);
	}

	public void setOnMediaFormatListener(XPlayer.OnMediaFormatListener l) {
		mPlayer.setOnMediaFormatListener(l);
	}

	// ---------------------------------------------------------------- 连麦通话

	public void setOnCallListener(OnCallListener l) {
		mCallListener = l;
	}

	/**
	 * @param callee 导播号码
	 * @param callMode 直播的互动方式（1、2 可以连麦）
	 */
	public void setCalleeAndCallMode(String callee, int callMode) {
		mCallee = callee;
		mCallMode = callMode;
	}

	/** 通话状态：0 空闲，1 呼叫中/来电，2 视频通话中 */
	public int GetPlayerCallState() {
		return mCallState;
	}

	/** 呼叫导播，等导播接听（OnConnect） */
	public int makeCall() {
		// Checks run in order: user, then mode, then callee and state. For example, with no user
		// and mode 3 the result is CODE_NO_USER. Success posts no callback; OnConnect follows only
		// when answerCall is called.
		if (mCallerInfo == null || TextUtils.isEmpty(mCallerInfo.uid)) {
			return CODE_NO_USER;
		}
		if (mCallMode != 1 && mCallMode != 2) {
			return CODE_CALL_NOT_ALLOWED;
		}
		if (TextUtils.isEmpty(mCallee) || mCallState != CALL_STATE_IDLE) {
			return CODE_ILLEGAL_STATE;
		}
		mCallState = CALL_STATE_CALLING;
		mCallSid = mCallerInfo.uid + "_" + System.currentTimeMillis();
		return CODE_OK;
	}

	/** 导播来电（连接 SDK 收到呼入时调用） */
	public void onIncomingCall(String callerNum, String callerNickname, int callType, String extendInfo) {
		// An incoming call while busy is dropped without any callback.
		if (mCallState != CALL_STATE_IDLE) {
			return;
		}
		mCallState = CALL_STATE_CALLING;
		mCallSid = callerNum + "_" + System.currentTimeMillis();
		// The sid is captured now, so the listener sees this call's sid even if a hangup clears
		// mCallSid before the post runs.
		final String sid = mCallSid;
		final String num = callerNum;
		final String nick = callerNickname;
		final int type = callType;
		final String ext = extendInfo;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mCallListener != null) {
					mCallListener.OnNewcall(num, nick, sid, type, ext);
				}
			}
		});
	}

	/** 接听（或对方接听）：进入视频通话 */
	public int answerCall(final int mediaFormat) {
		// Only a CALLING state can be answered, so a second answer returns CODE_ILLEGAL_STATE.
		if (mCallState != CALL_STATE_CALLING) {
			return CODE_ILLEGAL_STATE;
		}
		mCallState = CALL_STATE_CONNECTED;
		final String sid = mCallSid;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mCallListener != null) {
					mCallListener.OnConnect(mediaFormat, sid);
				}
			}
		});
		return CODE_OK;
	}

	/** 挂断 */
	public int hangupCall(final int reason) {
		// Hangup works from either CALLING or CONNECTED.
		if (mCallState == CALL_STATE_IDLE) {
			return CODE_ILLEGAL_STATE;
		}
		mCallState = CALL_STATE_IDLE;
		// The microphone is unmuted only if enableMute had muted it.
		if (mMute) {
			AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
			if (am != null) {
				am.setMicrophoneMute(false);
			}
		}
		mMute = false;
		stopCamera();
		// Read before clearing, so OnDisconnect receives the sid of the call that just ended.
		final String sid = mCallSid;
		mCallSid = null;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mCallListener != null) {
					mCallListener.OnDisconnect(reason, sid);
				}
			}
		});
		return CODE_OK;
	}

	public int enableMute(boolean enabled) {
		// Mute can change only during a connected call; the flag and the system microphone state
		// are set together.
		if (mCallState != CALL_STATE_CONNECTED) {
			return CODE_ILLEGAL_STATE;
		}
		mMute = enabled;
		AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		if (am != null) {
			am.setMicrophoneMute(enabled);
		}
		return CODE_OK;
	}

	public boolean isMute() {
		return mMute;
	}

	public void enableCamera(boolean enabled) {
		// Passing true has no effect; a preview starts only through startCameraPreview or
		// switchCamera.
		if (!enabled) {
			stopCamera();
		}
	}

	/** 切换前后摄像头 */
	public int switchCamera() {
		if (mCallState != CALL_STATE_CONNECTED) {
			return CODE_ILLEGAL_STATE;
		}
		sCameraType = sCameraType == Camera.CameraInfo.CAMERA_FACING_FRONT
				? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
		// The connect SDK is told whether the back camera is now in use.
		GalnefenConnEvtAdapter.keepCameraBack(sCameraType == Camera.CameraInfo.CAMERA_FACING_BACK);
		// Without a stored local surface, the new facing takes effect on the next
		// startCameraPreview.
		if (mLocalSurface != null) {
			startCameraPreview(mLocalSurface);
		}
		return CODE_OK;
	}

	/** 小窗显示本地视频 */
	public void SetVideoSurface(SurfaceView surfaceView, SurfaceView remote) {
		// The remote view is not stored; remote video is shown through startRemotePreview.
		mLocalSurface = surfaceView;
	}

	public static void setLocalRotate(int degree) {
		sLocalRotate = degree;
		if (sCamera != null) {
			// setDisplayOrientation can throw on a camera in a bad state; the failure is logged
			// and the stored angle still holds for the next preview.
			try {
				sCamera.setDisplayOrientation(degree);
			} catch (RuntimeException e) {
				Log.w(TAG, "setLocalRotate", e);
			}
		}
	}

	public static void setRemotePreviewUIRotate(int degree) {
		sRemoteRotate = degree;
	}

	public static void setSpeakerOnOrOff(Context context, boolean on) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (am != null) {
			am.setSpeakerphoneOn(on);
		}
	}

	public static int getCameraType() {
		return sCameraType;
	}

	public static Camera getCurOpenCamera() {
		return sCamera;
	}

	/** 在 view 上显示本地摄像头预览 */
	public static void startCameraPreview(SurfaceView view) {
		stopCamera();
		try {
			// Falls back to camera 0 when no camera has the wanted facing.
			int id = 0;
			int n = Camera.getNumberOfCameras();
			Camera.CameraInfo info = new Camera.CameraInfo();
			for (int i = 0; i < n; i++) {
				Camera.getCameraInfo(i, info);
				if (info.facing == sCameraType) {
					id = i;
					break;
				}
			}
			// With no cameras at all, nothing is opened and sCamera stays null.
			if (n > 0) {
				sCamera = Camera.open(id);
				sCamera.setDisplayOrientation(sLocalRotate);
				sCamera.setPreviewDisplay(view.getHolder());
				sCamera.startPreview();
			}
		} catch (Exception e) {
			// Any failure while opening or starting the preview releases what was opened, leaving
			// sCamera null.
			Log.w(TAG, "startCameraPreview", e);
			stopCamera();
		}
	}

	/** 在 view 上显示对方视频：通话的远端画面走播放器的显示层 */
	public static void startRemotePreview(SurfaceView view) {
		if (view != null && instance != null) {
			// Remote video takes over the player's display holder.
			instance.mPlayer.setDisplay(view.getHolder());
		}
	}

	/**
	 * Release errors are logged and the field is cleared anyway, so a later open is not blocked.
	 */
	private static void stopCamera() {
		if (sCamera != null) {
			try {
				sCamera.stopPreview();
				sCamera.release();
			} catch (RuntimeException e) {
				Log.w(TAG, "stopCamera", e);
			}
			sCamera = null;
		}
	}

	// ---------------------------------------------------------------- 话题消息

	public void setOnGalnefenConnListener(OnGalnefenConnCallback callback) {
		mConnCallback = callback;
	}

	public void setTopicListener(OnTopicListener listener) {
		mTopicListener = listener;
	}

	public void setGalnefenUserInfo(CallerInfo callerInfo) {
		mCallerInfo = callerInfo;
	}

	public void setTopicId(String topicId) {
		mTopicId = topicId;
	}

	/** CONNECT_STATUS_IDLE（还没连上）或 CONNECT_STATUS_CONNECTED */
	public int getConnectStatus() {
		return mConnectStatus;
	}

	/** 最近一步的状态（OnPlayerCallViewControllerListener 的常量，0 为还没开始） */
	public int getStatus() {
		return mStatus;
	}

	/** 初始化消息通道，成功后登录 */
	public void initMsg() {
		// The channel counts as connected at once, and no network step takes place here.
		mConnectStatus = CONNECT_STATUS_CONNECTED;
		mStatus = OnPlayerCallViewControllerListener.INIT_SUCCESS;
		post(new Runnable() {
			@Override
			public void run() {
				if (mConnCallback != null) {
					mConnCallback.onInit(0);
				}
				// login is called inside the posted task, so onInit reaches the listener before
				// login's own result is posted.
				login();
			}
		});
	}

	/** 用当前用户登录，成功且有话题时登录话题 */
	public void login() {
		// 0 only when initMsg has run.
		final int result = mConnectStatus == CONNECT_STATUS_CONNECTED ? 0 : -1;
		mStatus = result == 0 ? OnPlayerCallViewControllerListener.LOGIN_SUCCESS
				: OnPlayerCallViewControllerListener.LOGIN_FAIL;
		post(new Runnable() {
			@Override
			public void run() {
				if (mConnCallback != null) {
					mConnCallback.onLogin(result);
				}
				// loginTopic runs after onLogin is delivered, and only on success with a non-empty
				// topic id.
				if (result == 0 && !TextUtils.isEmpty(mTopicId)) {
					loginTopic();
				}
			}
		});
	}

	public void loginTopic() {
		// Fails with -1 if the topic id is empty or initMsg has not run.
		final int result = TextUtils.isEmpty(mTopicId) || mConnectStatus != CONNECT_STATUS_CONNECTED ? -1 : 0;
		mStatus = result == 0 ? OnPlayerCallViewControllerListener.LOGIN_TOPIC_SUCCESS
				: OnPlayerCallViewControllerListener.LOGIN_TOPIC_FAIL;
		post(new Runnable() {
			@Override
			public void run() {
				if (mConnCallback != null) {
					mConnCallback.onloginTopic(result);
				}
			}
		});
	}

	public void followTopic() {
		// Only the topic id is checked, not the connection or login state.
		final int result = TextUtils.isEmpty(mTopicId) ? -1 : 0;
		mStatus = result == 0 ? OnPlayerCallViewControllerListener.FOLLOW_TOPIC_SUCCESS
				: OnPlayerCallViewControllerListener.FOLLOW_TOPIC_FAIL;
		post(new Runnable() {
			@Override
			public void run() {
				if (mConnCallback != null) {
					mConnCallback.onFollowTopic(result);
				}
			}
		});
	}

	public void unFollowTopic() {
		// Reports success unconditionally; it also replaces FOLLOW_TOPIC_SUCCESS, so sends fail
		// until followTopic runs again.
		mStatus = OnPlayerCallViewControllerListener.UNFOLLOW_TOPIC_SUCCESS;
		post(new Runnable() {
			@Override
			public void run() {
				if (mConnCallback != null) {
					mConnCallback.onUnFollowTopic(0);
				}
			}
		});
	}

	public void logoutTopic() {
		mStatus = OnPlayerCallViewControllerListener.LOGOUT_TOPIC_SUCCESS;
		post(new Runnable() {
			@Override
			public void run() {
				if (mConnCallback != null) {
					mConnCallback.onLogoutTopic(0);
				}
			}
		});
	}

	/** 用户换了（登录、注册、改资料）：退出话题再重新登录 */
	public void doReLoginTopic() {
		// Only unfollows here; logging in again and following have to be called separately.
		unFollowTopic();
	}

	/** 取当前话题的历史消息 */
	public void getHistoryTopicMsg() {
		// A snapshot copy, newest first, so messages added later do not change the list the
		// listener receives.
		final List<MessageInfo> list = new ArrayList<MessageInfo>(topicMsgs(mTopicId));
		post(new Runnable() {
			@Override
			public void run() {
				if (mConnCallback != null) {
					mConnCallback.onGetHistory(0);
				}
				// With empty history, only onGetHistory is delivered.
				if (mTopicListener != null && !list.isEmpty()) {
					mTopicListener.onTopicNewMsgArrived(list);
				}
			}
		});
	}

	/** 发一条文字消息 */
	public void submitTxtRequest(String content, String topicId) {
		MessageInfo msg = null;
		// When a send is refused, onFinish receives null.
		if (canSend(topicId) && !TextUtils.isEmpty(content)) {
			msg = newMessage(OnPlayerCallViewControllerListener.TXT, topicId);
			msg.setContent(content);
			// Inserting at index 0 keeps the list newest first, which newMessage relies on when it
			// reads the head.
			topicMsgs(topicId).add(0, msg);
		}
		finish(msg);
	}

	/** 上传一张图片，回调 onUpload(图片 id)；id 就是文件地址 */
	public void uploadPicture(String path) {
		final String photoId = path != null && new File(path).isFile() ? fileUrl(path) : null;
		post(new Runnable() {
			@Override
			public void run() {
				if (mTopicListener != null) {
					mTopicListener.onUpload(photoId);
				}
			}
		});
	}

	/** 发一条图片消息 */
	public void submitPicRequest(String photoId, String topicId) {
		MessageInfo msg = null;
		if (canSend(topicId) && !TextUtils.isEmpty(photoId)) {
			msg = newMessage(OnPlayerCallViewControllerListener.IMAGE, topicId);
			PictureInfo pic = new PictureInfo();
			pic.setUrl(photoId);
			// The full image and the thumbnail get the same id.
			pic.setThumbUrls(photoId);
			msg.setPictureInfo(pic);
			topicMsgs(topicId).add(0, msg);
		}
		finish(msg);
	}

	private boolean canSend(String topicId) {
		// Needs a user with a uid, a topic id and a last recorded step of FOLLOW_TOPIC_SUCCESS.
		return mCallerInfo != null && !TextUtils.isEmpty(mCallerInfo.uid) && !TextUtils.isEmpty(topicId)
				&& mStatus == OnPlayerCallViewControllerListener.FOLLOW_TOPIC_SUCCESS;
	}

	private MessageInfo newMessage(String type, String topicId) {
		MessageInfo msg = new MessageInfo();
		msg.setUid(mCallerInfo.uid);
		msg.setNickName(mCallerInfo.m_callerNickName);
		msg.setType(type);
		long now = System.currentTimeMillis();
		List<MessageInfo> list = topicMsgs(topicId);
		// createTime 是消息的唯一标识，同一毫秒发两条时顺延
		if (!list.isEmpty() && list.get(0).getCreateTime() >= now) {
			// This also covers a clock that went back: with the head at 1000 and now at 999 or
			// 1000, the new message gets 1001.
			now = list.get(0).getCreateTime() + 1;
		}
		msg.setCreateTime(now);
		return msg;
	}

	private void finish(final MessageInfo msg) {
		post(new Runnable() {
			@Override
			public void run() {
				if (mTopicListener != null) {
					mTopicListener.onFinish(msg);
				}
			}
		});
	}

	private static String fileUrl(String path) {
		return "file://" + path;
	}

	private static List<MessageInfo> topicMsgs(String topicId) {
		// A null topic id and an empty topic id share one list.
		String key = topicId == null ? "" : topicId;
		// The lock covers only looking up and inserting into the map.
		synchronized (sTopicMsgs) {
			List<MessageInfo> list = sTopicMsgs.get(key);
			if (list == null) {
				list = new ArrayList<MessageInfo>();
				sTopicMsgs.put(key, list);
			}
			return list;
		}
	}

	private void post(Runnable r) {
		mHandler.post(r);
	}
}

/*
 * Declares the native entry points of the player core and loads the shared libraries that hold
 * them when the class is first used. Almost every command and query is a static native call that
 * returns an int status or value. The info getters take an object of the matching info class,
 * which the native side fills in. The String overload of setDataSource encodes the address as
 * UTF-8 and passes the bytes to the byte-array native method.
 */
package com.galnefen.media;

import android.util.Log;

import java.io.UnsupportedEncodingException;

/**
 * Jni辅助类.
 */

public class JniFun {

	
	static {
		// Loading runs once, in the static initializer, in the listed order. If any library cannot
		// be found, the first use of JniFun fails with an UnsatisfiedLinkError, and no library
		// after it in the list is loaded.
		System.loadLibrary("avutil-54");
		System.loadLibrary("swresample-1");
		System.loadLibrary("avcodec-56");
		System.loadLibrary("avformat-56");
		System.loadLibrary("swscale-3");
		System.loadLibrary("avfilter-5");
		System.loadLibrary("avdevice-56");
		System.loadLibrary("ffprobe");
		System.loadLibrary("MediaPlayerCore");
		System.loadLibrary("MediaPlayerCoreJni");
	}

	
	
	
	public static native int init();
	public static native int setDataSource(byte[] dataSource);
	public static native int setAPPKey(String appkey);
	/**
	 * 设置视频播放窗口.
	 * @param surface android.view.Surface对象.
	 * @return 成功返回0.
	 */
	public static native int setDisplay(Object surface);
	public static native int prepareAsync();
	public static native int start();
	public static native int pause();
	public static native int stop();
	public static native int resume();
	public static native int restart();
	/**
	 * 设置音频输出音量.
	 * @param value 音量值范围[0,100].
	 * @return 成功返回0.
	 */
	public static native int setVolume(int value);
	public static native int mute(int value);
	public static native int seekTo(long value);
	public static native int getVideoWidth();
	public static native int getVideoHeight();
	/**
	 * 获取播放器当前状态.
	 * @return 状态码，请参考X1Player.PS_开头的常量
	 */
	public static native int getState();
	/**
	 * 判断播放的源数据是否是直播.
	 * @return 是直播返回true，否则返回false.
	 */
	public static native boolean isLiving();
    /**
     * The native side writes its results into the fields of the object passed in, so the caller
     * must supply a non-null instance. The returned int is the native status.
     */
    public static native int getVideoInfo(VideoInfo value);
    public static native int getAudioInfo(AudioInfo value);
    public static native int getSysResUseInfo(SysResUseInfo value);
    public static native int getProgress();
    public static native int getFirstPicTime();
    public static native int getFirstPacketTime();
    public static native int debugPrint();
    public static native long getVideoPkFrame();
    public static native long getAudioPkFrame();
    public static native int getVideoPacketInfo(VideoPacketInfo value);
    public static native int getAudioPacketInfo(AudioPacketInfo value);
    public static native int getDownloadSpeed();
	public static native int getDuration();
	public static native int getCurTime();
	public static native int getLoadFlag();
	
	/**
	 * 设置视频数据源.
	 * @param source 视频地址.
	 */
	public static void setDataSource(String source) {
		try {
			// The log shows both the character count and, on the next log line, the UTF-8 byte
			// count. They differ for non-ASCII addresses; for example, one accented letter is 1
			// char but 2 bytes. A null source throws NullPointerException here, before anything
			// reaches the native side.
			Log.i("X1PlayerSDK", "setDataSource source="+source+" source length="+source.length());
			byte [] bytes = source.getBytes("utf-8");
			Log.i("X1PlayerSDK", "setDataSource bytes-len="+bytes.length);
			setDataSource(bytes);
		} catch(UnsupportedEncodingException x) {
			// UTF-8 is a charset every Java runtime must support, so this branch is not expected
			// to run. If it did, the native setDataSource would simply not be called.
			x.printStackTrace();
		}
	}
}

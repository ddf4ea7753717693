package com.galnefen.media;

/**
 * 音频包统计信息（由 JniFun.getAudioPacketInfo 填写）.
 */
public class AudioPacketInfo {

	/** 已收到的包数 */
	public long packetCount;
	/** 已收到的字节数 */
	public long totalBytes;
	/** 丢包数 */
	public long lostCount;
	/** 缓冲中的时长，单位毫秒 */
	public int bufferedMs;
}

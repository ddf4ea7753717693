package com.galnefen.media;

/**
 * 音频编码格式详细信息.
 */
public class AudioInfo {
	
	/** 音频编码格式 */
	public String codec;
	/** 位率，单位bps */
	public int bitRate;
	/** 音频通道数 */
	public int channels;
	/** 采样率 */
	public int sampleRate;
	/** 采样精度（位宽）。 例如16bit */
	public int precision;
	
}

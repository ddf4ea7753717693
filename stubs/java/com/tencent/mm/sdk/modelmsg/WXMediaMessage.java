package com.tencent.mm.sdk.modelmsg;

/**
 * 微信 SDK 分享消息 WXMediaMessage 的替身。
 */
public class WXMediaMessage {

	/** 分享内容对象（网页、图片……） */
	public interface IMediaObject {
		boolean checkArgs();
	}

	public String title;
	public String description;
	/** 缩略图数据，微信限 32K */
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	/**
	 * Title and description lengths are not checked here, unlike the WeChat SDK.
	 */
	final boolean checkArgs() {
		if (thumbData != null && thumbData.length > 32768) {
			return false;
		}
		return mediaObject != null && mediaObject.checkArgs();
	}
}

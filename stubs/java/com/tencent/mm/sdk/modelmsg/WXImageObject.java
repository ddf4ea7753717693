package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 微信 SDK 图片分享对象 WXImageObject 的替身（供 WXEntryActivity 分享图片用）。
 */
public class WXImageObject implements WXMediaMessage.IMediaObject {

	public byte[] imageData;
	public String imagePath;

	public WXImageObject() {
	}

	public WXImageObject(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
		imageData = out.toByteArray();
	}

	@Override
	public boolean checkArgs() {
		// Only emptiness is checked here; the WeChat SDK also limits data size and path length.
		return (imageData != null && imageData.length > 0) || (imagePath != null && imagePath.length() > 0);
	}
}

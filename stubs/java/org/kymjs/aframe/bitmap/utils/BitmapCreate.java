package org.kymjs.aframe.bitmap.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * KJFrameForAndroid（org.kymjs.aframe）位图工具 BitmapCreate 的替身：按所需宽高缩小采样解码图片文件。
 */
public class BitmapCreate {

	private BitmapCreate() {
	}

	/**
	 * 从文件解码图片，按 2 的幂缩小采样，使结果不小于所需宽高中较紧的一边
	 * （宽或高为 0 时不缩小）。
	 * @return 解码出的图片；不是图片或读不到时为 null
	 */
	public static Bitmap bitmapFromFile(String filePath, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		if (reqWidth <= 0 || reqHeight <= 0) {
			return inSampleSize;
		}
		while ((height / (inSampleSize * 2)) >= reqHeight && (width / (inSampleSize * 2)) >= reqWidth) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}
}

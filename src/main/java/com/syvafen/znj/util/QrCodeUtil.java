/*
 * Shows coupon QR codes and renders text into a QR bitmap with ZXing. showQrCode opens the dialog
 * and then sets its message and code. createQRImage renders a fixed 500-pixel square and leaves
 * the ImageView untouched on empty input or an encoding failure.
 */
package com.syvafen.znj.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.syvafen.znj.ui.userinfo.coupon.QrCodeCloseListener;
import com.syvafen.znj.widget.CouponQrCodeDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 消费券二维码：生成二维码图片，弹出出示二维码的对话框
 */
public class QrCodeUtil {

	/** 二维码图片的边长（像素） */
	private static final int QR_SIZE = 500;

	/**
	 * 弹出全屏的二维码对话框，关闭时回调closeListener（由调用方刷新券的状态）。
	 *
	 * @param code 券号，多张券时为用"_"连起来的券号
	 * @param size 券的张数
	 */
	public static void showQrCode(Context context, String code, int size, QrCodeCloseListener closeListener) {
		CouponQrCodeDialog dialog = new CouponQrCodeDialog(context, closeListener);
		dialog.show();
		// The count changes only the message; a single coupon gets the shorter text.
		if (size > 1) {
			dialog.setMsg("请向商家出示二维码，本次使用" + size + "张消费券");
		} else {
			dialog.setMsg("请向商家出示二维码");
		}
		dialog.setQrCode(code);
	}

	/**
	 * 把内容生成二维码设到ImageView上；内容为空或生成失败时不改变ImageView。
	 */
	public static void createQRImage(String content, ImageView imageView) {
		if (StringUtil.isEmpty(content) || imageView == null) {
			return;
		}
		Bitmap bitmap = createQRBitmap(content, QR_SIZE, QR_SIZE);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}

	/**
	 * 生成黑白二维码图片（UTF-8，带1格白边）；失败返回null
	 */
	public static Bitmap createQRBitmap(String content, int width, int height) {
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			// UTF-8 lets non-ASCII content be encoded, and MARGIN 1 makes the quiet zone one
			// module wide, narrower than ZXing's default.
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			hints.put(EncodeHintType.MARGIN, 1);
			// The matrix is scaled to the requested size, so each module spans several pixels.
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Row-major fill: the index y*width+x matches the stride of width passed to
					// setPixels.
					pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		} catch (WriterException e) {
			return null;
		}
	}
}

/*
 * Gathers bitmap helpers: sampled decoding and JPEG compression of picked photos into the cache
 * directory, thumbnail bytes for sharing, scaling, null-tolerant ImageView setters,
 * frame-animation control, loading share images into a Handler message, and a blur that shrinks
 * the image before calling FastBlur. decodeSampledBitmapFromFiles compresses every file on one
 * background thread and reports on the main looper. The batch counts as a success only when no
 * file failed.
 */
package com.syvafen.znj.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.global.GlobalConstant;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片工具类：缩放、压缩、动画、分享图片下载
 */
public class ImageUtil {

	/** 压缩后图片的最长边 */
	private static final int MAX_SIDE = 1280;
	/** 压缩的JPEG质量 */
	private static final int QUALITY = 80;

	/**
	 * 压缩一组图片的回调（在主线程）
	 */
	public interface CompressCallback {
		/** 全部压缩成功 */
		void onSuccess(ArrayList<ImgCompressItem> imgList);

		/** 有压缩失败的图片（原路径） */
		void onFail(List<String> failList);
	}

	/**
	 * 在后台线程依次压缩paths里的图片，完成后在主线程回调：有失败的回调onFail，否则onSuccess。
	 */
	public static void decodeSampledBitmapFromFiles(List<String> paths, final CompressCallback callback) {
		// Copies the list, so later changes by the caller do not affect the background loop.
		final List<String> list = paths == null ? new ArrayList<String>() : new ArrayList<String>(paths);
		// Bound to the main looper, so the callback runs on the UI thread whatever thread calls
		// this.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ArrayList<ImgCompressItem> items = new ArrayList<ImgCompressItem>();
				final List<String> fails = new ArrayList<String>();
				// Files are handled in order on a single thread, and each failure is recorded by
				// its original path.
				for (String path : list) {
					ImgCompressItem item = decodeSampledBitmapFromFile(path);
					if (item == null) {
						fails.add(path);
					} else {
						items.add(item);
					}
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (callback == null) {
							return;
						}
						// Any single failure reports only the failed paths; the items that did
						// succeed are not passed on.
						if (fails.isEmpty()) {
							callback.onSuccess(items);
						} else {
							callback.onFail(fails);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * 压缩一张图片：按最长边不超过1280采样缩小，存成JPEG到缓存目录。
	 *
	 * @return 压缩后文件的路径、文件名、大小和宽高；图片无法解码时返回null
	 */
	public static ImgCompressItem decodeSampledBitmapFromFile(String path) {
		if (StringUtil.isEmpty(path) || !new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only the dimensions and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// Non-positive bounds mean the file could not be decoded as an image.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		// E.g. a 4000x3000 photo gets sample size 4 and decodes to 1000x750.
		options.inSampleSize = calculateInSampleSize(options, MAX_SIDE, MAX_SIDE);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		// The dimensions are read here, before recycle() runs in finally, so the returned item
		// still has them.
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		File dir = Util.makeDirs(GlobalConstant.FILE_CACHE_DIR);
		String fileName = StringUtil.getUUid() + ".jpg";
		File out = new File(dir, fileName);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(out);
			bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos);
			fos.flush();
		} catch (Exception e) {
			// On a write failure null is returned, and finally still closes the stream and
			// recycles the bitmap.
			return null;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
				}
			}
			// recycle() runs on every path once decoding has succeeded.
			bitmap.recycle();
		}
		ImgCompressItem item = new ImgCompressItem();
		item.setPath(out.getAbsolutePath());
		item.setFileName(fileName);
		// The length is read after the stream has been closed, so it is the final file size.
		item.setLength(out.length());
		item.setWidth(width);
		item.setHeight(height);
		return item;
	}

	/**
	 * 采样率：2的幂，使采样后的宽高都不超过要求
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		// Doubles until both sides fit; e.g. 3000x2000 against 1280 stops at 4, giving 750x500. A
		// side equal to the limit is accepted, and zero or negative bounds return 1.
		while (height / inSampleSize > reqHeight || width / inSampleSize > reqWidth) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	/**
	 * 把图片数据缩成不超过width x height的缩略图（JPEG字节），用于分享的缩略图（微信要求小于32K）
	 */
	public static byte[] decodeBitmapFromByteArray(byte[] data, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		// Sampling only brings the image within a factor of two of the target; the exact fit is
		// done by the scaling below.
		options.inSampleSize = calculateInSampleSize(options, width, height);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		// Data that cannot be decoded is returned unchanged instead of as a thumbnail.
		if (bitmap == null) {
			return data;
		}
		// One scale for both axes keeps the aspect ratio. It can be above 1; e.g. a 100x75 sampled
		// bitmap for a 150x150 target gets 1.5 and becomes 150x113.
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
		// createScaledBitmap can return the same object when the size is unchanged, so the source
		// is recycled only if a new bitmap was made.
		if (thumb != bitmap) {
			bitmap.recycle();
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		thumb.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
		thumb.recycle();
		return out.toByteArray();
	}

	/**
	 * PNG is lossless, so the quality argument of 100 has no effect.
	 */
	public static byte[] bmpToByteArray(Bitmap bmp) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/**
	 * 按比例缩放图片
	 */
	public static Bitmap loadBitmapByBm(Bitmap bitmap, float scale) {
		if (bitmap == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static void setImageBitmap(ImageView imageView, Bitmap bitmap) {
		if (imageView != null && bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}

	public static void setImageResource(ImageView imageView, int resId) {
		if (imageView != null) {
			imageView.setImageResource(resId);
		}
	}

	public static void setBackgroundDrawable(Context context, View view, int resId) {
		if (view != null) {
			view.setBackgroundResource(resId);
		}
	}

	/**
	 * 以省内存的方式（RGB_565）读取资源图片
	 */
	public static Bitmap readBitMap(int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses two bytes per pixel and has no alpha channel.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream is = ZNJApplication.getInstance().getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				is.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 下载分享用的图片，完成后给handler发消息：what为type（0 微信好友，1 朋友圈），obj为图片；
	 * 地址为空或下载失败时用应用图标。
	 */
	public static void getPic(Context context, final int type, String url, final Handler handler) {
		// With an empty url the default icon is sent at once and nothing is loaded.
		if (StringUtil.isEmpty(url)) {
			sendPic(handler, type, defaultPic(context));
			return;
		}
		// The pending load holds the application context, so it does not keep the caller's context
		// reachable.
		final Context appContext = context.getApplicationContext();
		ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// A null result also falls back to the app icon.
				sendPic(handler, type, loadedImage != null ? loadedImage : defaultPic(appContext));
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				sendPic(handler, type, defaultPic(appContext));
			}
		});
	}

	private static Bitmap defaultPic(Context context) {
		return BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
	}

	private static void sendPic(Handler handler, int type, Bitmap bitmap) {
		if (handler == null) {
			return;
		}
		// The message carries what=type and obj=bitmap.
		Message msg = handler.obtainMessage(type, bitmap);
		handler.sendMessage(msg);
	}

	/**
	 * 图片设为帧动画并开始播放
	 */
	public static void startAnimation(ImageView imageView, int animResId) {
		if (imageView == null) {
			return;
		}
		// Setting the resource creates the drawable, and start() is then called on it if it is an
		// AnimationDrawable.
		imageView.setImageResource(animResId);
		Drawable drawable = imageView.getDrawable();
		// A resource that is not animated is simply shown as a static image.
		if (drawable instanceof AnimationDrawable) {
			((AnimationDrawable) drawable).start();
		}
	}

	/**
	 * 停止帧动画，换成静态图片
	 */
	public static void stopAnimation(ImageView imageView, int resId) {
		if (imageView == null) {
			return;
		}
		Drawable drawable = imageView.getDrawable();
		// The animation is stopped before the drawable is replaced.
		if (drawable instanceof AnimationDrawable) {
			((AnimationDrawable) drawable).stop();
		}
		imageView.setImageResource(resId);
	}

	/**
	 * 模糊背景：先缩小再模糊（交给FastBlur），返回可直接设置的Drawable
	 */
	public static Drawable BoxBlurFilter(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// Quartering each side leaves about one sixteenth of the pixels to blur, and it widens the
		// blur's visible effect when the drawable is stretched. Math.max keeps a tiny image at
		// least 1x1.
		Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 4),
				Math.max(1, bitmap.getHeight() / 4), true);
		// An in-place blur is allowed only when scaling produced a new bitmap, so the caller's
		// bitmap is never modified.
		Bitmap blurred = FastBlur.doBlur(small, 8, small != bitmap);
		return new BitmapDrawable(ZNJApplication.getInstance().getResources(), blurred != null ? blurred : small);
	}
}

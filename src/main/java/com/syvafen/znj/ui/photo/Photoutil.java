/*
 * Static helpers for reading and shrinking images stored at file paths. readBitmap loads a
 * thumbnail on a background thread, preferring AlbumHelper's soft-reference cache and otherwise
 * decoding down to at most 250x250. It then posts the result to the ImageView and, if a Handler is
 * given, sends it with what WHAT. revitionImageSize, matrixImageSize and reBitmap choose a sample
 * size from a bounds-only decode. The latter two write JPEGs through saveToFile and return the
 * path the caller should use, which on failure is the source path.
 */
package com.syvafen.znj.ui.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.syvafen.znj.R;
import com.syvafen.znj.album.localalbum.helper.AlbumHelper;
import com.syvafen.znj.util.LogUtil;
import com.syvafen.znj.util.StringUtil;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;

import org.kymjs.aframe.bitmap.utils.BitmapCreate;

public class Photoutil {

	/**
	 * 发送给handler的消息what值，obj为读取到的图片
	 */
	public static final int WHAT = 1001;

	/**
	 * 初始化拍照传递过来的图片,默认250*250
	 * 
	 * @param vPicture
	 * @param path
	 * @param handler
	 *            发送消息到fragment
	 */
	public static void readBitmap(final ImageView vPicture, final String path,
			final Handler handler) {
		if (StringUtil.isEmpty(path)) {
			return;
		}

		// Decoding runs on a plain thread; each ImageView change is posted so that it runs on the
		// UI thread.
		new Thread() {
			// Kept as a field rather than a local because it is reassigned, yet the posted
			// Runnables still need to read it.
			private Bitmap thumb;

			@Override
			public void run() {
				try {
					if (AlbumHelper.getHelper().imageCache.containsKey(path)) {
						SoftReference<Bitmap> bpRef = AlbumHelper.getHelper().imageCache
								.get(path);
						// The garbage collector may have cleared the soft reference; a null result
						// falls through to decoding from the file.
						thumb = bpRef.get();
						if (thumb != null) {
							vPicture.post(new Runnable() {
								public void run() {
									LogUtil.e("", "getView1", "path=" + path);
									vPicture.setImageBitmap(thumb);
								}
							});

							vPicture.postInvalidate();
							if (handler != null) {
								Message msg = new Message();
								// The Handler receives the same Bitmap that the view shows.
								msg.obj = thumb;
								msg.what = WHAT;
								handler.sendMessage(msg);
							}
							return;
						}
					}
					thumb = revitionImageSize(path, 250, 250);
					if (thumb != null) {
						vPicture.post(new Runnable() {
							public void run() {
								LogUtil.e("", "getView2", "path=" + path);
								vPicture.setImageBitmap(thumb);
								vPicture.postInvalidate();
							}
						});
						if (handler != null) {
							Message msg = new Message();
							msg.obj = thumb;
							msg.what = WHAT;
							handler.sendMessage(msg);
						}
					} else {
						LogUtil.e("", "", path);
						// A failed decode shows the default square drawable, and the handler gets
						// no message.
						vPicture.post(new Runnable() {
							public void run() {
								vPicture.setImageResource(R.drawable.lhyz_default_square);
							}
						});
					}
				} catch (Exception e) {
					// Any exception is only logged, so the view keeps its previous image.
					LogUtil.e("Photoutil", "readBitmap", e);
				}
			}
		}.start();

	}

	/**
	 * 获取缩略图
	 * 
	 * @param fileName
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static Bitmap getMiniBitmap(String fileName) {
		Bitmap sbmp;
		// Returns null when no frame can be extracted from the file.
		sbmp = ThumbnailUtils.createVideoThumbnail(fileName,3);
		return sbmp;
	}

	public static Bitmap revitionImageSize(String path, int reqWidth,
			int reqHeight) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only dimensions, without allocating pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			// 找到能让宽高都不超过所需尺寸的最小2的幂次采样率
			int i = 0;
			while (true) {
				// If the bounds read fails, outWidth and outHeight are -1, so the loop stops at
				// i=0 and the full decode then returns null.
				if ((options.outWidth >> i <= reqWidth) && (options.outHeight >> i <= reqHeight)) {
					break;
				}
				i++;
			}

			// Example: a 1000x600 image with a 250x250 request needs i=2 (250x150), giving
			// inSampleSize 4.
			options.inSampleSize = (int) Math.pow(2.0D, i);
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(path, options);
		} catch (Exception e) {
			LogUtil.e("", "", e);
		}
		return bitmap;
	}

	public static String matrixImageSize(String src, String out,
			int requestWidth, int requestHeight, boolean isMatrixSize) {
		try {
			int newWidth = requestWidth;
			int oldWidth = 0;
			int oldHeight = 0;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(src, options);
			oldWidth = options.outWidth;
			oldHeight = options.outHeight;
			// Integer division, so iRatio is 1 only for a source narrower than requestWidth and 2
			// otherwise; for example, a width of 1080 with 720 requested gives wr 1 and halves the
			// image. A requestWidth of 0 throws, which the catch turns into returning src.
			int wr = options.outWidth / requestWidth;
			int iRatio;
			if (wr < 1) {
				iRatio = 1;
			} else {
				iRatio = 2;
			}
			options.inSampleSize = iRatio;
			options.inJustDecodeBounds = false;
			Bitmap big = BitmapFactory.decodeFile(src, options);
			paintBitmap(big, oldWidth, oldHeight);
			// Without isMatrixSize, a file is written only when sampling shrank the image;
			// otherwise the source path comes back untouched.
			if (!isMatrixSize) {
				if (iRatio > 1) {
					saveToFile(big, out, 1);
					big.recycle();
					return out;
				} else {
					big.recycle();
					return src;
				}
			}
			if (big != null) {
				Matrix m = new Matrix();
				// Scales to exactly newWidth while keeping the aspect ratio; for example, a
				// 540-wide decode with 720 requested scales by about 1.333.
				float ratio = (1 * (float) newWidth) / big.getWidth();
				m.setScale(ratio, ratio);
				Bitmap result = Bitmap.createBitmap(big, 0, 0, big.getWidth(),
						big.getHeight(), m, true);
				// 回收源数据，释放内存
				big.recycle();
				if (result != null) {
					saveToFile(result, out, 1);
					result.recycle();
					return out;
				}
			}
		} catch (Exception e) {
			LogUtil.e("", "", e);
		}
		return src;

	}

	public static String reBitmap(String path, String out) {
		LogUtil.d("", "path", path);
		LogUtil.d("", "savePath", out);
		final int maxSize = 960;
		float be = 1;
		Bitmap bitmap = null;
		BitmapFactory.Options factory = new BitmapFactory.Options();
		try {
			factory.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, factory);
			// be is how many times the longer side exceeds 960; for example, 3000x2000 gives 3.125
			// and an output of 960x640.
			if (factory.outHeight > factory.outWidth) {
				be = (float) factory.outHeight / (float) maxSize;
			} else {
				be = (float) factory.outWidth / (float) maxSize;
			}
			if (be < 1) {
				be = 1;

			} else {
				factory.inSampleSize = 2;
			}
			int outputX = (int) (factory.outWidth / be);
			int outputY = (int) (factory.outHeight / be);
			factory.inJustDecodeBounds = false;
			if (be >= 1) {
				bitmap = BitmapCreate.bitmapFromFile(path, outputX, outputY);
				bitmap = Bitmap.createScaledBitmap(bitmap, outputX, outputY, true);
				// With be 3.125, saveToFile uses JPEG quality 32.
				saveToFile(bitmap, out, be);
			} else if (path.endsWith(".png")) {
				bitmap = BitmapFactory.decodeFile(path);
				saveToFile(bitmap, out, be);
			} else {
				out = path;
			}
		} catch (Exception e) {
			LogUtil.e("", "", e);
			// On any failure the caller gets the original path back instead of the output path.
			out = path;
		} finally {
			// The bitmap is recycled once the file is written, and System.gc is requested.
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
				System.gc();
			}
		}
		return out;
	}

	private static void saveToFile(Bitmap mBitmap, String path, float be) {
		BufferedOutputStream bos;
		try {
			bos = new BufferedOutputStream(new FileOutputStream(path));
			// Quality is 100/be capped at 80, so any be up to 1.25 gives 80 and larger factors
			// lower it; for example, be 2 gives 50.
			int min = (int) (100 / be > 80 ? 80 : 100 / be);
			mBitmap.compress(Bitmap.CompressFormat.JPEG, min, bos);
			bos.flush();
			bos.close();
		} catch (Exception e) {
			LogUtil.e("", "", e);
			// Rethrown unchecked so that the caller's catch decides the outcome; in reBitmap that
			// means returning the source path.
			throw new RuntimeException(e);
		}
	}

	private static void paintBitmap(Bitmap bitmap, int x, int y) {
		Bitmap icon = Bitmap.createBitmap(x, y, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(icon);
		Paint photoPaint = new Paint();
		photoPaint.setDither(true);
		photoPaint.setFilterBitmap(true);
		canvas.drawBitmap(bitmap, 0, 0, photoPaint);
		canvas.save();
		canvas.restore();
	}

	/**
	 * 从文件按指定大小读取图片并裁剪出缩略图（结果不返回）
	 *
	 * @param filePath
	 *            文件路径
	 * @param reqWidth
	 *            所需宽
	 * @param reqHeight
	 *            所需高
	 */
	public static void reSizeBitmap(String filePath, int reqWidth,
			int reqHeight) {
		Bitmap firstB = BitmapCreate.bitmapFromFile(filePath, reqWidth,
				reqHeight);
		ThumbnailUtils.extractThumbnail(firstB, reqWidth, reqHeight);
	}

}

/*
 * Compresses one picked or captured image in the background and returns it to the caller. The
 * source is the "path" extra when that file exists. Otherwise pathOfUri works it out from the
 * "uri" extra by trying, in order, a file: path, the media store's DATA column, and then a copy
 * into the cache directory. ImageUtil decodes a sampled copy. A result is appended to the shared
 * Bimp.recList and returned with code 1000 and picPath. A null result gives a toast and
 * RESULT_CANCELED. Both outcomes finish the activity.
 */
package com.syvafen.znj.ui.photo;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.album.localalbum.helper.Bimp;
import com.syvafen.znj.logic.global.GlobalConstant;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.ImageUtil;
import com.syvafen.znj.util.ImgCompressItem;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * @FileName CompressPhotoActivity.java
 * @Description 压缩拍照或从图库选的一张图。extras：path（文件路径）或 uri（content:// 或 file://）。
 * 压缩结果加到 Bimp.recList（与调用页的上传列表按位置对应），
 * 以结果码 1000 和 picPath（压缩图路径）返回；图片读不出时提示并以 RESULT_CANCELED 返回。
 */
public class CompressPhotoActivity extends BaseActivity {

	/**
	 * Result code the caller checks to know picPath holds the compressed image.
	 */
	public static final int RESULT_COMPRESSED = 1000;

	private String mPath;
	private String mUri;

	@Override
	public int getActivityLayout() {
		return R.layout.compress_photo;
	}

	@Override
	public void getBundle() {
		mPath = getIntent().getStringExtra("path");
		mUri = getIntent().getStringExtra("uri");
	}

	@Override
	public void initViews() {
		((TextView) findViewById(R.id.compress_photo_text)).setText("图片处理中...");
	}

	@Override
	public void initAdapter() {
	}

	@Override
	public void bindListener() {
		// The work starts when listeners are bound. Decoding runs off the main thread, and
		// onPostExecute handles the result on the main thread.
		new AsyncTask<Void, Void, ImgCompressItem>() {
			String source;

			@Override
			protected ImgCompressItem doInBackground(Void... params) {
				source = mPath;
				// An empty path, or a path to a file that does not exist, falls back to the uri
				// extra. If that fails too, source is null when passed to the decoder.
				if (StringUtil.isEmpty(source) || !new File(source).exists()) {
					source = pathOfUri(mUri);
				}
				return ImageUtil.decodeSampledBitmapFromFile(source);
			}

			@Override
			protected void onPostExecute(ImgCompressItem item) {
				// A null item is the only failure case handled here.
				if (item == null) {
					showToast("图片读取失败");
					setResult(RESULT_CANCELED);
				} else {
					// Appended at the end, so its position matches the caller's upload list only
					// while both lists grow together.
					Bimp.recList.add(item);
					Intent data = new Intent();
					data.putExtra("picPath", item.getPath());
					setResult(RESULT_COMPRESSED, data);
				}
				// Both branches set a result before finishing, so the caller always receives one.
				finish();
			}
		}.execute();
	}

	/**
	 * content:// 先查媒体库的路径，查不到就把内容拷到缓存目录
	 */
	private String pathOfUri(String uriString) {
		// A missing uri gives null, and the decode step then receives a null source.
		if (StringUtil.isEmpty(uriString)) {
			return null;
		}
		Uri uri = Uri.parse(uriString);
		// A file: URI already names a path, so no query is needed.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			// The DATA column can be missing or point to a file that is not there. Both cases fall
			// through to the copy below.
			cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				String path = cursor.getString(0);
				if (!StringUtil.isEmpty(path) && new File(path).exists()) {
					return path;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed whether the query returned a path, returned nothing, or threw.
			if (cursor != null) {
				cursor.close();
			}
		}
		// Reached when the query threw, found no row, or gave an unusable path. The content is
		// then copied byte for byte.
		InputStream in = null;
		OutputStream out = null;
		try {
			in = getContentResolver().openInputStream(uri);
			// A random UUID name keeps successive copies from overwriting each other in the cache
			// directory.
			File file = new File(Util.makeDirs(GlobalConstant.FILE_CACHE_DIR), StringUtil.getUUid() + ".img");
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			// read returns -1 at the end of the stream, which ends the loop.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure to open or copy the stream gives null.
			return null;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (Exception e) {
			}
		}
	}
}

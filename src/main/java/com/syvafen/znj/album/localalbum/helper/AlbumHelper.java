/*
 * Process-wide singleton that queries MediaStore's external images table and groups the rows by
 * bucket id into ImageBucket objects. init must run before the first build, because the query uses
 * the stored ContentResolver. The grouping is cached: getImagesBucketList rebuilds only on the
 * first call or when refresh is true. It returns a new list that shares the cached bucket objects.
 * imageCache is a public map of soft bitmap references keyed by path, and this class never fills
 * or reads it.
 */
package com.syvafen.znj.album.localalbum.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import java.lang.ref.SoftReference;
import java.util.HashMap;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 从系统媒体库读出手机里的图片，按相册（bucket）分组。
 */
public class AlbumHelper {

	private static AlbumHelper instance;

	private ContentResolver cr;
	/** 缩略图缓存：路径 -> 图片（Photoutil 读它） */
	public HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	/**
	 * Keyed by bucket id. LinkedHashMap keeps buckets in first-seen order, and since rows arrive
	 * newest first, the bucket holding the most recently modified image comes first.
	 */
	private final LinkedHashMap<String, ImageBucket> bucketList = new LinkedHashMap<String, ImageBucket>();
	private boolean hasBuildImagesBucketList = false;

	private AlbumHelper() {
	}

	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		// Only the first context's resolver is kept; later calls do nothing.
		if (cr == null) {
			cr = context.getContentResolver();
		}
	}

	/**
	 * @param refresh true 时重新读媒体库
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || !hasBuildImagesBucketList) {
			buildImagesBucketList();
		}
		// Returns a fresh ArrayList each call, so callers can reorder it without affecting the
		// cache, though the buckets inside are shared.
		return new ArrayList<ImageBucket>(bucketList.values());
	}

	private void buildImagesBucketList() {
		// Cleared first so a refresh does not merge new rows into old buckets.
		bucketList.clear();
		String[] columns = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
		Cursor cur = null;
		try {
			cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
					MediaStore.Images.Media.DATE_MODIFIED + " desc");
			if (cur != null && cur.moveToFirst()) {
				int idIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
				int bucketIdIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
				int pathIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				int bucketNameIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
				do {
					String bucketId = cur.getString(bucketIdIndex);
					ImageBucket bucket = bucketList.get(bucketId);
					if (bucket == null) {
						bucket = new ImageBucket();
						// A null display name is stored as an empty string, so later code can rely
						// on a non-null name.
						bucket.bucketName = cur.getString(bucketNameIndex) == null ? "" : cur.getString(bucketNameIndex);
						bucket.imageList = new ArrayList<ImageItem>();
						bucketList.put(bucketId, bucket);
					}
					ImageItem item = new ImageItem();
					item.imageId = cur.getString(idIndex);
					item.imagePath = cur.getString(pathIndex);
					// No separate thumbnail is looked up, so the grid loads the full image file as
					// its thumbnail.
					item.thumbnailPath = item.imagePath;
					bucket.imageList.add(item);
					// count goes up once per row, so after the build it equals imageList.size().
					bucket.count++;
				} while (cur.moveToNext());
			}
		} catch (Exception e) {
			// A query failure is printed and keeps whatever buckets were added before it.
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		// Set even after a failed or empty query, so later calls return the cached, possibly
		// empty, result until refresh is passed.
		hasBuildImagesBucketList = true;
	}
}

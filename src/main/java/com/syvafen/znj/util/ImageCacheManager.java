/*
 * Lazily creates one shared instance; getInstance is synchronized, so concurrent first calls
 * cannot create two.
 */
package com.syvafen.znj.util;

/**
 * 图片缓存管理（全局唯一）。图片的内存/磁盘缓存由Universal Image Loader负责，这里只保留应用持有的实例。
 */
public class ImageCacheManager {

	private static ImageCacheManager instance;

	private ImageCacheManager() {
	}

	public static synchronized ImageCacheManager getInstance() {
		if (instance == null) {
			instance = new ImageCacheManager();
		}
		return instance;
	}
}

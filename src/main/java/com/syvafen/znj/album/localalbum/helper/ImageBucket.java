/*
 * Groups one album's name, its image count and its ImageItem list.
 */
package com.syvafen.znj.album.localalbum.helper;

import java.util.List;

/** 
 * 封装一个相册的图片列表
 */
public class ImageBucket {
	public int count = 0;
	/**
	 * 相册名
	 */
	public String bucketName;
	/**
	 * 自己包含的图片列表
	 */
	public List<ImageItem> imageList;
}

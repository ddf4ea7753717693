/*
 * Holds one image's id, thumbnail path, file path and selection flag; it is Serializable so that
 * lists of items can travel in intent bundles.
 */
package com.syvafen.znj.album.localalbum.helper;

import java.io.Serializable;

/** 
 * 封装一个图片信息
 */
public class ImageItem implements Serializable {
	private static final long serialVersionUID = 1609312575371765869L;
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;
}

package com.syvafen.znj.album.localalbum.helper;

import com.syvafen.znj.util.ImgCompressItem;

import java.util.ArrayList;

/**
 * 相册选图的结果，在选图页和发帖/评价页之间共用：
 * drr 是选中图片的原路径，recList 是压缩后的图片（与上传列表按位置对应）。
 */
public class Bimp {
	/** 本次从相册选中的图片路径 */
	public static ArrayList<String> drr = new ArrayList<String>();
	/** 压缩后的图片 */
	public static ArrayList<ImgCompressItem> recList = new ArrayList<ImgCompressItem>();
	/** 选图页已打开 */
	public static boolean act_bool = true;
}

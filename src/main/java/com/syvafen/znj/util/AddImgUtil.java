/*
 * Fills a LinearLayout with the images of a GbCommentImgItem list and rebuilds it on each addView
 * call. With no images the container is hidden. One image becomes a lone ImageView loaded through
 * ImageLoader and shrunk when its bitmap arrives. Two or more images go into an inflated
 * MyGridView backed by GbForumCardGvAdapter. Unless delete is set, tapping an image opens
 * ViewPagerAlbumActivity with every URL and the tapped index.
 */
package com.syvafen.znj.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.album.ViewPagerAlbumActivity;
import com.syvafen.znj.ui.broadcast.adapter.GbForumCardGvAdapter;
import com.syvafen.znj.ui.broadcast.entity.GbCommentImgItem;
import com.syvafen.znj.widget.view.MyGridView;

import java.util.ArrayList;

public class AddImgUtil {
	private Context mContext;
	private LinearLayout container; // 批量显示图片的容器
	private ArrayList<GbCommentImgItem> bcImgList; // 图片list
	/**
	 * When true, taps on the single image or on grid items do nothing, so no album is opened.
	 */
	private boolean delete;
	/**
	 * Shared by both click handlers. It is cleared and refilled from bcImgList on each tap, so it
	 * matches the list as it is at tap time.
	 */
	private ArrayList<String> imgStrList = new ArrayList<String>();
	private LayoutParams layoutParams;

	public static interface UpdateGbListener {

		public void updateListener();
	}

	public AddImgUtil(Context context, LinearLayout container,
			ArrayList<GbCommentImgItem> bcImgList, LayoutParams layoutParams, boolean delete) {
		this.container = container;
		mContext = context;
		this.delete = delete;
		this.bcImgList = bcImgList;
		this.layoutParams = layoutParams;
	}

	public void addView() {

		// Removes the previous call's views so that repeated calls do not stack images.
		if (container != null && container.getChildCount() > 0) {
			container.removeAllViews();
		}
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int imgNum = 0;
		if (bcImgList != null) {
			imgNum = bcImgList.size();
		}
		if (imgNum > 0) {
			container.setVisibility(View.VISIBLE);
		}
		// Three cases: 0 images hides the container, 1 image builds a lone ImageView, and 2 or
		// more build a grid.
		if (imgNum < 2) {
			if (imgNum == 0) {
				container.setVisibility(View.GONE);
			} else {
				final ImageView imageView = new ImageView(mContext);
				imageView.setLayoutParams(params);
				ImageLoader.getInstance().displayImage(bcImgList.get(0).getImgUrl(),
						imageView, ZNJApplication.getInstance().newsOptions, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String arg0, View arg1) {

					}

					@Override
					public void onLoadingFailed(String arg0, View arg1,
												FailReason arg2) {

					}

					@Override
					public void onLoadingComplete(String arg0, View arg1,
												  Bitmap arg2) {
						// Landscape or square bitmaps are capped at 580 pixels wide and portrait
						// ones at 400 high. For example, a 1160x800 bitmap gets scale 0.5 for
						// loadBitmapByBm. A 500x300 bitmap is not replaced here and stays as
						// displayImage set it.
						int width = arg2.getWidth();
						int hight = arg2.getHeight();
						if (width >= hight) {
							if (width > 580) {
								float scale = 580f / width;
								Bitmap bitmap = ImageUtil.loadBitmapByBm(
										arg2, scale);
								ImageUtil.setImageBitmap(imageView, bitmap);
							}
						} else {
							if (hight > 400) {
								float scale = 400f / hight;
								Bitmap bitmap = ImageUtil.loadBitmapByBm(
										arg2, scale);
								ImageUtil.setImageBitmap(imageView, bitmap);
							}
						}
					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {

					}
				});
				container.addView(imageView);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!delete) {
							imgStrList.clear();
							for (int i = 0; i < bcImgList.size(); i++) {
								imgStrList.add(bcImgList.get(i).getImgUrl());
							}
							if (bcImgList.size() > 0) {
								Intent intent = new Intent();
								intent.setClass(mContext, ViewPagerAlbumActivity.class);
								// The lone image is item 0, so the album starts there.
								intent.putExtra("index", 0);
								intent.putExtra("saveFlag", 0);
								intent.putStringArrayListExtra("imageUrlList", imgStrList);
								mContext.startActivity(intent);
							}
						}
					}
				});
			}
		} else {
			View gView = LayoutInflater.from(mContext).inflate(R.layout.live_forum_list_img_gridview, null);
			MyGridView live_forum_img_gridview = (MyGridView) gView.findViewById(R.id.live_forum_img_gridview);
			// Four images give a two-column grid in the caller's layoutParams. Any other count of
			// two or more gives three columns at full width.
			if (imgNum == 4) {
				live_forum_img_gridview.setLayoutParams(layoutParams);
				live_forum_img_gridview.setNumColumns(2);
			} else {
				live_forum_img_gridview.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				live_forum_img_gridview.setNumColumns(3);
			}
			GbForumCardGvAdapter adapter = new GbForumCardGvAdapter(mContext, Util.getImgParams(mContext, 40));
			adapter.setList(bcImgList);
			live_forum_img_gridview.setAdapter(adapter);
			live_forum_img_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (!delete) {
						imgStrList.clear();
						for (int i = 0; i < bcImgList.size(); i++) {
							imgStrList.add(bcImgList.get(i).getImgUrl());
						}
						if (bcImgList.size() > 0) {
							Intent intent = new Intent();
							intent.setClass(mContext, ViewPagerAlbumActivity.class);
							// The tapped grid position becomes the album's starting index, which
							// matches the order of imageUrlList.
							intent.putExtra("index", position);
							intent.putExtra("saveFlag", 0);
							intent.putStringArrayListExtra("imageUrlList", imgStrList);
							mContext.startActivity(intent);
						}
					}
				}
			});
			container.addView(gView);
		}
	}

}

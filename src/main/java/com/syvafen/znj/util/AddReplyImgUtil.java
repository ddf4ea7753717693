/*
 * Renders a reply's GbCommentImgItem list into a LinearLayout and rebuilds it on each addView
 * call. No images hides the container, one image becomes an ImageView, and two or more go into an
 * inflated MyGridView with GbForumCardGvAdapter. For a single image, the view's layout size is
 * computed from the item's stored width and height strings before ImageLoader fetches the bitmap.
 * When the bitmap arrives it is scaled again by the same limits. Every tap opens
 * ViewPagerAlbumActivity with all image URLs and the tapped index, since there is no flag that
 * turns taps off.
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

public class AddReplyImgUtil {
	private Context mContext;
	private LinearLayout container; // 批量显示图片的容器
	private ArrayList<GbCommentImgItem> bcImgList; // 图片list

	/**
	 * Cleared and refilled from bcImgList on each tap, so the URLs passed to the album match the
	 * list at tap time.
	 */
	private ArrayList<String> imgStrList = new ArrayList<String>();
	private LayoutParams layoutParams;

	public AddReplyImgUtil(Context context, LinearLayout container,
			ArrayList<GbCommentImgItem> bcImgList,
			LayoutParams layoutParams) {
		this.container = container;
		mContext = context;
		this.bcImgList = bcImgList;
		this.layoutParams = layoutParams;
	}

	public void addView() {

		// Removes the previous call's views so that calling addView again replaces the images
		// instead of appending them.
		if (container != null && container.getChildCount() > 0) {
			container.removeAllViews();
		}
		int imgNum = 0;
		if (bcImgList != null) {
			imgNum = bcImgList.size();
		}
		// A null list also lands here, because imgNum stays 0, so bcImgList is never read in that
		// case.
		if (imgNum == 0) {
			container.setVisibility(View.GONE);
		} else {
			if (imgNum > 0) {
				container.setVisibility(View.VISIBLE);
			}
			if (imgNum < 2) {
				GbCommentImgItem gbCommentImgItem = bcImgList.get(0);
				int width = 0;
				int height = 0;
				// A missing size stays 0. A non-numeric string makes Integer.parseInt throw
				// NumberFormatException out of addView.
				if(!StringUtil.isEmpty(gbCommentImgItem.getWidth())){
					width = Integer.parseInt(gbCommentImgItem.getWidth());
				}
				if(!StringUtil.isEmpty(gbCommentImgItem.getHeight())){
					height = Integer.parseInt(gbCommentImgItem.getHeight());
				}
			
				final ImageView imageView = new ImageView(mContext);
				// When either stored size is 0 or less, no ImageView is added, and the container
				// is left visible with no child.
				if(width>0&&height>0){
					LayoutParams params;
					// Uses the same limits as the bitmap callback. Stored 1160x800 gives scale 0.5
					// and params of 580x400. Stored 300x800 is portrait and also gives scale 0.5,
					// so params are 150x400. Stored 500x300 is used as is.
					if (width >= height) {
						if (width > 580) {
							float scale = 580f / width;
							int dstWidth = (int)(width*scale);
							int dstHeight = (int)(height*scale);
							params = new LayoutParams(dstWidth, dstHeight);
						}else{
							 params = new LayoutParams(width, height);
						}
					} else {
						if (height > 400) {
							float scale = 400f / height;
							int dstWidth = (int)(width*scale);
							int dstHeight = (int)(height*scale);
							params = new LayoutParams(dstWidth, dstHeight);
						}else{
							params = new LayoutParams(width, height);
						}
					}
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
							// This width shadows the outer one and comes from the decoded bitmap,
							// which can differ from the stored strings. A bitmap within the limits
							// is set as it arrives.
							int width = arg2.getWidth();
							int hight = arg2.getHeight();
							if (width >= hight) {
								if (width > 580) {
									float scale = 580f / width;
									Bitmap bitmap = ImageUtil.loadBitmapByBm(
											arg2, scale);
									imageView.setImageBitmap(bitmap);

								}else{
									imageView.setImageBitmap(arg2);
								}
							} else {
								if (hight > 400) {
									float scale = 400f / hight;
									Bitmap bitmap = ImageUtil.loadBitmapByBm(
											arg2, scale);
									imageView.setImageBitmap(bitmap);
								}else{
									imageView.setImageBitmap(arg2);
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
							imgStrList.clear();
							for (int i = 0; i < bcImgList.size(); i++) {
								imgStrList.add(bcImgList.get(i).getImgUrl());
							}
							if (bcImgList.size() > 0) {
								Intent intent = new Intent();
								intent.setClass(mContext, ViewPagerAlbumActivity.class);
								intent.putExtra("index", 0);
								intent.putExtra("saveFlag", 0);
								intent.putStringArrayListExtra("imageUrlList", imgStrList);
								mContext.startActivity(intent);
							}
						}
					});
				}
			} else {
				View gView = LayoutInflater.from(mContext).inflate(R.layout.live_forum_list_img_gridview, null);
				MyGridView live_forum_img_gridview = (MyGridView) gView.findViewById(R.id.live_forum_img_gridview);
				// Four images give a two-column grid in the caller's layoutParams. Other counts of
				// two or more give three columns at full width.
				if (imgNum == 4) {
					live_forum_img_gridview.setLayoutParams(layoutParams);
					live_forum_img_gridview.setNumColumns(2);
				} else {
					live_forum_img_gridview.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
					live_forum_img_gridview.setNumColumns(3);
				}
				GbForumCardGvAdapter adapter = new GbForumCardGvAdapter(mContext, Util.getImgParams(mContext, 60));
				adapter.setList(bcImgList);
				live_forum_img_gridview.setAdapter(adapter);
				live_forum_img_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						imgStrList.clear();
						for (int i = 0; i < bcImgList.size(); i++) {
							imgStrList.add(bcImgList.get(i).getImgUrl());
						}
						if (bcImgList.size() > 0) {
							Intent intent = new Intent();
							intent.setClass(mContext, ViewPagerAlbumActivity.class);
							// The tapped grid position is the album's starting index, which lines
							// up with imageUrlList.
							intent.putExtra("index", position);
							intent.putExtra("saveFlag", 0);
							intent.putStringArrayListExtra("imageUrlList", imgStrList);
							mContext.startActivity(intent);
						}
					}
				});
				container.addView(gView);
			}
		}
	}

}

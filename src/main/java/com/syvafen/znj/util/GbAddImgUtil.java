/*
 * Fills a vertical container with one full-width image per item, loading each through the shared
 * ImageLoader with application-wide options. Each image's click handler collects every item URL
 * and opens the album activity at that image's index. The list and container passed at
 * construction are kept, so calling addView again rebuilds the views from the same list reference.
 */
package com.syvafen.znj.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.ui.broadcast.entity.GbCommentImgItem;
import com.syvafen.znj.album.ViewPagerAlbumActivity;

import java.util.ArrayList;

/**
 * 帖子详情里的图片：每张图片占满宽度、按比例显示，竖着排在容器里；点击进入大图浏览（从点击的那张开始）。
 * 构造时即显示；addView可重新显示（先清空容器）。
 */
public class GbAddImgUtil {

	private Context mContext;
	private LinearLayout container;
	private ArrayList<GbCommentImgItem> imgList;

	public GbAddImgUtil(Context context, LinearLayout container, ArrayList<GbCommentImgItem> imgList) {
		this.mContext = context;
		this.container = container;
		this.imgList = imgList;
		addView();
	}

	public void addView() {
		if (container == null) {
			return;
		}
		// Clearing first stops repeated calls from stacking duplicate images.
		container.removeAllViews();
		if (imgList == null || imgList.isEmpty()) {
			// A null or empty list hides the container, so it leaves no blank space.
			container.setVisibility(View.GONE);
			return;
		}
		container.setVisibility(View.VISIBLE);
		int margin = Util.dpToPixel(mContext, 5);
		for (int i = 0; i < imgList.size(); i++) {
			// A final copy, so that each click handler captures its own position.
			final int index = i;
			ImageView imageView = new ImageView(mContext);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.topMargin = margin;
			imageView.setLayoutParams(params);
			// With match-parent width and wrap-content height, adjustViewBounds sets the height
			// from the image's aspect ratio.
			imageView.setAdjustViewBounds(true);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ImageLoader.getInstance().displayImage(imgList.get(i).getImgUrl(), imageView,
					ZNJApplication.getInstance().newsOptions);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The URLs are gathered when the click happens, so they reflect the list at
					// that moment.
					ArrayList<String> urls = new ArrayList<String>();
					for (GbCommentImgItem item : imgList) {
						urls.add(item.getImgUrl());
					}
					Intent intent = new Intent(mContext, ViewPagerAlbumActivity.class);
					intent.putExtra("index", index);
					intent.putExtra("saveFlag", 0);
					intent.putStringArrayListExtra("imageUrlList", urls);
					mContext.startActivity(intent);
				}
			});
			container.addView(imageView);
		}
	}
}

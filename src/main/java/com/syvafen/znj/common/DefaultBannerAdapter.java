/*
 * Builds image-only banner pages from AdItem data. Each page inflates the fragment_ad layout as an
 * ImageView, limits its height to maxHeight, loads the item's image through the shared image
 * loader with the application's options, and sends taps to CommonAdUtil.showInfo with that page's
 * item.
 */
package com.syvafen.znj.common;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.AdItem;
import com.syvafen.znj.ui.comment.CommonAdUtil;

/**
 * 只显示图片的广告轮播，点击按广告的链接跳转。
 */
public class DefaultBannerAdapter extends BaseBannerAdapter<AdItem> {

	private int maxHeight;

	public DefaultBannerAdapter(Context context, ViewPager viewPager, int maxHeight) {
		super(context, viewPager);
		this.maxHeight = maxHeight;
	}

	@Override
	protected View getItem(int position, ViewGroup container) {
		// The cast needs the layout root to be an ImageView; attachToRoot is false because the
		// base class adds the view to the container.
		ImageView image = (ImageView) mInflater.inflate(R.layout.fragment_ad, container, false);
		image.setMaxHeight(maxHeight);
		// Captured as final so each page's click listener keeps its own item, even after the list
		// is replaced.
		final AdItem item = items.get(position);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonAdUtil.showInfo(mContext, item);
			}
		});
		ImageLoader.getInstance().displayImage(item.getImgurl(), image, ZNJApplication.getInstance().messageOptions);
		return image;
	}
}

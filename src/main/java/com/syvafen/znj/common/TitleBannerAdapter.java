/*
 * Builds titled banner pages from GbForumAdItem data. Each page inflates the fragment_advert
 * layout, caps its image height, sets the title text, loads the image through the shared image
 * loader, and opens the item through CommonAdUtil.showInfo when tapped.
 */
package com.syvafen.znj.common;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.ui.broadcast.entity.GbForumAdItem;
import com.syvafen.znj.ui.comment.CommonAdUtil;

/**
 * 带标题的广告轮播（电台/论坛广告位），点击按广告的链接跳转。
 */
public class TitleBannerAdapter extends BaseBannerAdapter<GbForumAdItem> {

	private int maxHeight;

	public TitleBannerAdapter(Context context, ViewPager viewPager, int maxHeight) {
		super(context, viewPager);
		this.maxHeight = maxHeight;
	}

	@Override
	protected View getItem(int position, ViewGroup container) {
		// Inflated without attaching because the base class's instantiateItem adds the returned
		// view to the container.
		View layout = mInflater.inflate(R.layout.fragment_advert, container, false);
		ImageView image = (ImageView) layout.findViewById(R.id.image);
		image.setMaxHeight(maxHeight);
		TextView title = (TextView) layout.findViewById(R.id.ad_title);
		final GbForumAdItem item = items.get(position);
		// The listener sits on the whole layout, not only the image, so tapping the title opens
		// the advert as well.
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonAdUtil.showInfo(mContext, item);
			}
		});
		title.setText(item.getTitle());
		// The image loads asynchronously; the title is set at once, so text shows before the
		// picture arrives.
		ImageLoader.getInstance().displayImage(item.getImgUrl(), image, ZNJApplication.getInstance().messageOptions);
		return layout;
	}
}

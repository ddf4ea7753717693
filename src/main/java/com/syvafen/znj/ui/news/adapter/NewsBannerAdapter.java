/*
 * Builds the pages of an advert banner. For each AdItem held by the base banner adapter, it
 * inflates the advert layout and caps the image height at the value given at construction. It then
 * shows the ad title, loads the image through the shared ImageLoader with the application's
 * message options, and opens the ad's details through CommonAdUtil when the page is tapped.
 */
package com.syvafen.znj.ui.news.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.common.BaseBannerAdapter;
import com.syvafen.znj.logic.model.AdItem;
import com.syvafen.znj.ui.comment.CommonAdUtil;

public class NewsBannerAdapter extends BaseBannerAdapter<AdItem> {

    /**
     * Pixel limit passed to ImageView.setMaxHeight for every page image; it is fixed for the
     * adapter's lifetime.
     */
    private int maxHeight;

    public NewsBannerAdapter(Context context, ViewPager viewPager, int maxHeight) {
        super(context, viewPager);

        this.maxHeight = maxHeight;
    }

    @Override
    protected View getItem(int position, ViewGroup container) {
        View layout = mInflater.inflate(R.layout.fragment_advert, container, false);

        ImageView mImage = (ImageView) layout.findViewById(R.id.image);
        mImage.setMaxHeight(maxHeight);

        TextView mTitle = (TextView) layout.findViewById(R.id.ad_title);

        // Declared final so the click listener captures the AdItem for this position at build
        // time.
        final AdItem item = items.get(position);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonAdUtil.showInfo(mContext, item);
            }
        });

        mTitle.setText(item.getAdTitle());

        ImageLoader.getInstance().displayImage(item.getImgurl(), mImage,
                ZNJApplication.getInstance().messageOptions);

        return layout;
    }

    @Override
    public int getIconResId(int index) {
        // The index is ignored, so every indicator uses the same selector drawable.
        return R.drawable.bg_indicator_selector;
    }
}

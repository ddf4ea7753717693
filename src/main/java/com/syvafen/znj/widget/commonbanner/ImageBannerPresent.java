/*
 * Drives a banner layout holding a ViewPager and an IconPageIndicator. load shows or hides the
 * whole layout by whether the list has items, creates the adapter lazily from the first non-empty
 * list, hands it the items, rebuilds the dots and starts or stops auto-scroll. The adapter type is
 * chosen once: a TitleBannerAdapter when the first item of that first list is a GbForumAdItem,
 * otherwise a DefaultBannerAdapter; later loads reuse it whatever their item type.
 */
package com.syvafen.znj.widget.commonbanner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.syvafen.znj.R;
import com.syvafen.znj.common.BaseBannerAdapter;
import com.syvafen.znj.common.DefaultBannerAdapter;
import com.syvafen.znj.common.TitleBannerAdapter;
import com.syvafen.znj.ui.broadcast.entity.GbForumAdItem;
import com.syvafen.znj.widget.cycleviewpager.IconPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：把广告列表放进 include_banner_with_indicator 布局（view_pager + indicator）。
 * 论坛广告（GbForumAdItem）带标题显示，其他（AdItem）只显示图片；列表为空时隐藏整个轮播图。
 */
public class ImageBannerPresent {

    private final Context mContext;
    private final View mBannerLayout;
    private final ViewPager mViewPager;
    private final IconPageIndicator mIndicator;
    /**
     * Height taken from the given params and passed to whichever adapter is created.
     */
    private final int mHeight;
    private BaseBannerAdapter mAdapter;
    private boolean mShowIndicator = true;

    /**
     * @param bannerLayout include_banner_with_indicator 的根View
     * @param lp           轮播图的宽高（交给其中的 ViewPager）
     */
    public ImageBannerPresent(Context context, View bannerLayout, ViewGroup.LayoutParams lp) {
        mContext = context;
        mBannerLayout = bannerLayout;
        mViewPager = (ViewPager) bannerLayout.findViewById(R.id.view_pager);
        mIndicator = (IconPageIndicator) bannerLayout.findViewById(R.id.indicator);
        mHeight = lp.height;
        mViewPager.setLayoutParams(lp);
    }

    /** 是否显示页码圆点 */
    public void isShowIndicat(boolean show) {
        // Remembered because load reapplies the indicator visibility on every call.
        mShowIndicator = show;
        mIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 显示广告列表（替换之前的）
     *
     * @param autoScroll 是否自动轮播
     */
    public void load(List<?> list, boolean autoScroll) {
        boolean show = list != null && !list.isEmpty();
        mBannerLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        if (mAdapter == null) {
            // An empty first load creates nothing and returns before any indicator call.
            if (!show) {
                return;
            }
            if (list.get(0) instanceof GbForumAdItem) {
                mAdapter = new TitleBannerAdapter(mContext, mViewPager, mHeight);
            } else {
                mAdapter = new DefaultBannerAdapter(mContext, mViewPager, mHeight);
            }
            mViewPager.setAdapter(mAdapter);
            mIndicator.setViewPager(mViewPager);
        }
        // With an adapter already present, a null or empty list is replaced by a new empty list,
        // so addAll never receives null.
        mAdapter.addAll(show ? list : new ArrayList<Object>());
        mIndicator.setVisibility(mShowIndicator ? View.VISIBLE : View.GONE);
        // The dots count the adapter's pages, so they are rebuilt after the data changes.
        mIndicator.notifyDataSetChanged();
        // Auto-scroll runs only with items; otherwise it is stopped so an emptied banner stops
        // advancing.
        if (autoScroll && show) {
            mIndicator.startAutoScroll();
        } else {
            mIndicator.stopAutoScroll();
        }
    }
}

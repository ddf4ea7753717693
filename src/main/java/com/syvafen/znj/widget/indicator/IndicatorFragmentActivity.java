/*
 * Base activity for a title strip over a ViewPager of fragment pages. onCreate calls getBundle,
 * inflates the layout, then calls initViews. initViews asks the subclass for its pages and start
 * page, builds the adapter, colors and initialises the TitleIndicator, and moves the pager to the
 * start page. The page-change callbacks then forward pager scroll positions and selections to the
 * indicator, so its line and selected title follow the pager.
 */
package com.syvafen.znj.widget.indicator;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.syvafen.znj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题栏 + 标题指示器 + 多个 Fragment 分页的界面。
 * 子类在 supplyTabs 里添加各页（TabInfo），返回一开始显示的页；setType 选指示器的配色。
 * 顺序：getBundle → 布局 → initViews（子类先调 super.initViews 再设置标题栏）。
 */
public abstract class IndicatorFragmentActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {

    /** setType 对应的指示线颜色：0 竞买，1 拍卖，2 优惠 */
    private static final int[] TYPE_COLORS = {
            Color.parseColor("#D7010D"), Color.parseColor("#F08300"), Color.parseColor("#1E88E5")};

    protected int mCurrentTab = 0;
    /**
     * This is the page last settled on. It is copied from mCurrentTab only when the pager goes
     * idle, so during a swipe it still holds the page the swipe started from.
     */
    protected int mLastTab = -1;
    protected ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
    protected ViewPager mPager;
    protected TitleIndicator mIndicator;
    protected TabFragmentPagerAdapter myAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getBundle();
        setContentView(R.layout.widget1_indicator_activity);
        initViews();
    }

    /** 读取 Intent 参数，在 supplyTabs 之前调用 */
    protected void getBundle() {
    }

    protected void initViews() {
        mCurrentTab = supplyTabs(mTabs);
        // An out-of-range start page from supplyTabs falls back to 0; with an empty tab list every
        // value is out of range.
        if (mCurrentTab < 0 || mCurrentTab >= mTabs.size()) {
            mCurrentTab = 0;
        }
        mPager = (ViewPager) findViewById(R.id.pager);
        myAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), mTabs);
        mPager.setAdapter(myAdapter);
        mPager.addOnPageChangeListener(this);
        // A limit equal to the page count keeps every page attached instead of tearing down
        // distant ones.
        mPager.setOffscreenPageLimit(mTabs.size());

        mIndicator = (TitleIndicator) findViewById(R.id.pagerindicator);
        int type = setType();
        // Types outside the table leave the indicator's own footer color in place.
        if (type >= 0 && type < TYPE_COLORS.length) {
            mIndicator.setFooterColor(TYPE_COLORS[type]);
        }
        // The pager listener is already attached, so the indicator must be set up before
        // setCurrentItem fires onPageSelected into it.
        mIndicator.init(mCurrentTab, mTabs, mPager, true);
        mPager.setCurrentItem(mCurrentTab);
        mLastTab = mCurrentTab;
    }

    /** 添加各页，返回初始页 */
    protected abstract int supplyTabs(List<TabInfo> tabs);

    /** 指示器配色类型 */
    protected abstract int setType();

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Turns the pager callback into an absolute scroll position. With page width 1080, margin
        // 0, position 1 and offset 540, the result is 1620, halfway between pages 1 and 2.
        mIndicator.onScrolled((mPager.getWidth() + mPager.getPageMargin()) * position + positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        mIndicator.onSwitched(position);
        mCurrentTab = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            mLastTab = mCurrentTab;
        }
    }

    /**
     * 一页：id、标题、Fragment 类（第一次用到时创建）
     */
    public static class TabInfo {
        private final int id;
        private String name;
        /**
         * Both fields are public; a fragment stored here before first use is returned instead of a
         * new one.
         */
        public Class fragmentClass;
        public Fragment fragment;

        public TabInfo(int id, String name, Class clazz) {
            this.id = id;
            this.name = name;
            this.fragmentClass = clazz;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /** 用无参构造创建 Fragment（只创建一次） */
        public Fragment createFragment() {
            if (fragment == null) {
                try {
                    // newInstance needs an accessible no-arg constructor. Any failure is rethrown
                    // unchecked, with the class named in the message.
                    fragment = (Fragment) fragmentClass.newInstance();
                } catch (Exception e) {
                    throw new IllegalStateException("cannot create " + fragmentClass, e);
                }
            }
            return fragment;
        }
    }

    /**
     * 按 TabInfo 列表给出各页 Fragment
     */
    public static class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        private final List<TabInfo> tabs;

        public TabFragmentPagerAdapter(FragmentManager fm, List<TabInfo> tabs) {
            super(fm);
            this.tabs = tabs;
        }

        @Override
        public Fragment getItem(int position) {
            // Each call goes through the tab's cached fragment, so a page always maps to the same
            // instance.
            return tabs.get(position).createFragment();
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).getName();
        }
    }
}

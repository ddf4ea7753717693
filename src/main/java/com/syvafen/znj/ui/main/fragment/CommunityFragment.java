/*
 * Community screen with three forum tabs (hot, module and focus) in a ViewPager that a
 * TitleIndicator keeps in step, plus a search button that opens ForumSearchActivity. Inflating the
 * layout builds the tabs and wires up the indicator, but the pager adapter is attached only the
 * first time the fragment is un-hidden. Selecting the focus tab (index 2) updates the indicator
 * and mCurrentTab only when LoginUtil.isLogin(activity, true) returns true. mLastTab follows
 * mCurrentTab whenever scrolling settles. When the user is not logged in, onResume moves the pager
 * back to the first tab if the last tab was the focus tab.
 */
package com.syvafen.znj.ui.main.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.newforum.adapter.ForumFragmentAdapter;
import com.syvafen.znj.ui.newforum.forumsearch.ForumSearchActivity;
import com.syvafen.znj.ui.newforum.fragment.ForumFocusFragment;
import com.syvafen.znj.ui.newforum.fragment.ForumHotFragment;
import com.syvafen.znj.ui.newforum.fragment.ForumModuleFragment;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.widget.indicator.IndicatorFragmentActivity;
import com.syvafen.znj.widget.indicator.TitleIndicator;

import java.util.ArrayList;

/**
 * 本地社区fragment
 *
 */
public class CommunityFragment extends BaseFragment {
    /**
     * Ensures initAdapter runs only once, on the first transition to visible.
     */
    private boolean once = true;
    private TitleIndicator mIndicator;
    private ViewPager mPager;
    private ForumFragmentAdapter myAdapter;
    private ArrayList<Fragment> fragmentList = new ArrayList<>();

    //当前tab页
    protected int mCurrentTab = 0;
    //记录最后一次点击tab页,用于未登录情况下
    protected int mLastTab = -1;

    private ArrayList<IndicatorFragmentActivity.TabInfo> mTabs = new ArrayList<>();

    private ArrayList<String> mCategoryItems = new ArrayList<String>();

    @Override
    protected View getLayoutView(LayoutInflater inflater, ViewGroup container) {
        View views = inflater.inflate(R.layout.fragment_community_new, null);
        initView(views);
        return views;
    }

    private void initView(View view) {
        //跳转搜索页面
        view.findViewById(R.id.common_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ForumSearchActivity.class);
                startActivity(intent);
            }
        });

        // The tabs have to be built before the pager limit and the indicator read mTabs.
        initTabs();
        mPager = (ViewPager) view.findViewById(R.id.pager);
        // With the limit equal to the tab count (3), every tab page stays alive instead of being
        // recreated on swipe.
        mPager.setOffscreenPageLimit(mTabs.size());
        mIndicator = (TitleIndicator) view.findViewById(R.id.pagerindicator);
        mIndicator.init(mCurrentTab, mTabs, mPager, true);
        mPager.setCurrentItem(mCurrentTab);
        // Starting mLastTab at mCurrentTab (0) means onResume never calls setCurrentItem with the
        // initial -1.
        mLastTab = mCurrentTab;
    }

    private void initAdapter(){
        // 创建适配器
        myAdapter = new ForumFragmentAdapter(activity, getChildFragmentManager(), mTabs);
        // The adapter takes mTabs, so this relies on initView having populated it already.
        mPager.setAdapter(myAdapter);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // The absolute scroll is page stride × position + pixel offset. For example, width
                // 1080, margin 0, position 1 and offset 300 give 1380.
                mIndicator.onScrolled((mPager.getWidth() + mPager.getPageMargin()) * position
                        + positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // Index 2 is the focus tab added in initTabs. If the login check fails, the
                // indicator and mCurrentTab keep their previous tab.
                if (position == 2) {
                    if (LoginUtil.isLogin(activity,true)) {
                        mIndicator.onSwitched(position);
                        mCurrentTab = position;
                    }
                } else {
                    mIndicator.onSwitched(position);
                    mCurrentTab = position;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // mLastTab is committed only once the pager comes to rest, so mid-swipe pages
                // never count as the last tab.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    mLastTab = mCurrentTab;
                }
            }
        });
    }

    private void initTabs() {
        mTabs.add(new IndicatorFragmentActivity.TabInfo(0, getString(R.string.forum_hot),
                ForumHotFragment.class));
        mTabs.add(new IndicatorFragmentActivity.TabInfo(1, getString(R.string.forum_module),
                ForumModuleFragment.class));
        mTabs.add(new IndicatorFragmentActivity.TabInfo(2, getString(R.string.forum_focus),
                ForumFocusFragment.class));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a login the focus tab can't be resumed, so index 2 falls back to 0 and any other
        // tab is restored as it was.
        if (!LoginUtil.isLogin(activity,false)) {
            if (mLastTab == 2) {
                mPager.setCurrentItem(0);
            } else {
                mPager.setCurrentItem(mLastTab);
            }
        } else {
            // Once logged in, the pager returns to the tab last selected.
            mPager.setCurrentItem(mCurrentTab);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Creating the adapter is deferred until the fragment first becomes visible, and the once
        // flag prevents any rebuild after that.
        if (!hidden) {
            if(once){
                initAdapter();
                once = false;
            }
        }
    }

}

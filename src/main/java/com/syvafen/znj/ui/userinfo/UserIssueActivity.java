/*
 * Shows the user's topics in three swipeable tabs: own subjects, own replies, and replies to the
 * user. onCreate fills the tab titles, builds one page view per title and registers a receiver.
 * The first two pages fetch their data at once, while the third fetches only when first selected,
 * tracked by first_in. The receiver hears DELETE_FLAG broadcasts and passes the deleted item's
 * position to whichever page is on screen. onDestroy unregisters it.
 */
package com.syvafen.znj.ui.userinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.newforum.adapter.ForumPagerAdapter;
import com.syvafen.znj.ui.userinfo.issue.MyPartakePagerView;
import com.syvafen.znj.ui.userinfo.issue.MyReplyPagerView;
import com.syvafen.znj.ui.userinfo.issue.MySubjectPagerView;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.TabPageNumberIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的话题页面
 *
 */
public class UserIssueActivity extends BaseActivity {
    private ViewPager mViewPager;
    /**
     * Broadcast action the receiver filters on; senders give the item position as a string extra
     * named "position".
     */
    public final static String DELETE_FLAG = "delete_flag";
    /**
     * 首次加载第三页数据后变为false
     */
    private boolean first_in = true;

    /**
     * ViewPager的页面
     */
    private List<View> mViews;

    /**
     * ViewPager的分类标题
     */
    private ArrayList<String> mCategoryItems = new ArrayList<String>();
    private TabPageNumberIndicator mTabPageIndicator;

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(UserIssueActivity.this, "我的话题", 0, false, true);
        mViewPager = (ViewPager) findViewById(R.id.user_issue_viewpager);
        mTabPageIndicator = (TabPageNumberIndicator) findViewById(R.id.user_issue_title_indicator);
        mTabPageIndicator.setType(2);
    }

    @Override
    public void bindListener() {

    }

    /**
     * The receiver is kept in a field so onDestroy can unregister the same instance.
     */
    private void regiseterReceiver() {
        deleteReceiver = new DeleteReceiver();
        IntentFilter mFilter = new IntentFilter(DELETE_FLAG);
        registerReceiver(deleteReceiver, mFilter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Titles must be filled before init, because init creates one page per title.
        initData();
        init();
        regiseterReceiver();
    }

    @Override
    public int getActivityLayout() {
        return R.layout.user_issue_activity;
    }

    @Override
    public void initAdapter() {

    }
    private void initData() {
        mCategoryItems.add("我的主题");
        mCategoryItems.add("我的回复");
        mCategoryItems.add("回复我的");
    }


    private void init() {
        // 为viewpager初始化页面
        for (int i = 0; i < mCategoryItems.size(); i++) {
            if (mViews == null) {
                mViews = new ArrayList<View>();
            }
            // Page i is created for title i, so the two lists must stay in the same order: 0
            // subject, 1 reply, 2 partake.
            if (i == 0) {
                MySubjectPagerView mSubject = new MySubjectPagerView(this, false);
                mSubject.requestData();
                mViews.add(mSubject);

            } else if (i == 1) {
                MyReplyPagerView mReplyView = new MyReplyPagerView(this, false);
                mReplyView.requestData();
                mViews.add(mReplyView);

            } else {
                // Created without a request; the page-change listener loads it on its first visit.
                MyPartakePagerView mPartakeView = new MyPartakePagerView(this, false);
                mViews.add(mPartakeView);
            }
        }
        mViewPager.setAdapter(new ForumPagerAdapter(mViews, mCategoryItems));
        mTabPageIndicator.setViewPager(mViewPager);
        mViewPager.setCurrentItem(0);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Index 2 is the third tab. first_in makes its request run once, however often the
                // tab is selected later.
                if (position == 2) {
                    if (first_in) {
                        MyPartakePagerView mPartakeView = (MyPartakePagerView) mViews.get(position);
                        mPartakeView.requestData();
                        first_in = false;
                    }
                    mTabPageIndicator.setType(2);
                    mTabPageIndicator.notifyDataSetChanged();
                }
                // Keeps the indicator in step with swipes as well as taps.
                mTabPageIndicator.setCurrentItem(position);

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    private DeleteReceiver deleteReceiver;

    class DeleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (DELETE_FLAG.equals(intent.getAction())) {
                // -1 marks no usable position. A missing, blank or non-numeric extra leaves it
                // there; " 4 " becomes 4 after trim, while "x" stays -1.
                int pos = -1;
                String position = intent.getStringExtra("position");
                if (!StringUtil.isEmpty(position)) {
                    try {
                        pos = Integer.parseInt(position.trim());
                    } catch (NumberFormatException e) {
                        pos = -1;
                    }
                }
                if (pos >= 0 && mViews != null) {
                    int currentItem = mViewPager.getCurrentItem();
                    // Stops before indexing mViews with a pager index outside the built pages.
                    if (currentItem < 0 || currentItem >= mViews.size()) {
                        return;
                    }
                    View v = mViews.get(currentItem);
                    // Only subject and reply pages receive the position, so a delete broadcast
                    // while the third tab is showing changes nothing.
                    if (v instanceof MySubjectPagerView) {
                        MySubjectPagerView subPag = (MySubjectPagerView) v;
                        subPag.notifyData(pos);
                    } else if (v instanceof MyReplyPagerView) {
                        MyReplyPagerView reData = (MyReplyPagerView) v;
                        reData.notifyData(pos);
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only a receiver that was actually created.
        if (deleteReceiver != null) {
            unregisterReceiver(deleteReceiver);
        }

    }

    @Override
    public void getBundle() {

    }
}

/*
 * Shows the user's own subjects, replies and partaken threads as three pager pages under a
 * numbered tab indicator; the pages are built the first time the fragment is unhidden. The first
 * two pages request their data when they are built. The third waits until its tab is first
 * selected, and selecting it also clears the app-wide FM new-comment flag. A broadcast that
 * carries a position is passed to the page on screen, which then updates that item. ForumFragment
 * has the same structure but uses a different tab array, indicator type, constructor flag and
 * new-comment flag.
 */
package com.syvafen.znj.ui.newforum.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.ui.main.fragment.BaseFragment;
import com.syvafen.znj.ui.newforum.adapter.ForumPagerAdapter;
import com.syvafen.znj.ui.userinfo.issue.MyPartakePagerView;
import com.syvafen.znj.ui.userinfo.issue.MyReplyPagerView;
import com.syvafen.znj.ui.userinfo.issue.MySubjectPagerView;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.TabPageNumberIndicator;

import java.util.ArrayList;
import java.util.List;

public class FmFragment extends BaseFragment
{
    /**
     * Action name of the deletion broadcast; ForumFragment declares the same string, so one
     * broadcast reaches both receivers when both are registered.
     */
    public static final String DELETE_FLAG = "fm_delete_flag";
    private TabPageNumberIndicator mTabPageIndicator;
    private ViewPager mViewPager;
    private List<View> mViews;
    private ArrayList<String> mCategoryItems = new ArrayList<String>();
    /**
     * Makes sure the third page loads its data only once.
     */
    private boolean first_in = true;
    private DeleteReceiver deleteReceiver;
    /**
     * Makes onHiddenChanged build the pages and register the receiver only once.
     */
    private boolean once = true;

    @Override
    protected View getLayoutView(LayoutInflater inflater, ViewGroup container) {
        View view =  inflater.inflate(R.layout.fragment_issue, null);
        initView(view);
        return view;
    }


    private void initView(View view) {
        this.mViewPager = (ViewPager) view.findViewById(R.id.user_issue_viewpager);
        this.mTabPageIndicator=(TabPageNumberIndicator) view.findViewById(R.id.user_issue_title_indicator);
        // Indicator type 2, the same value onPageSelected sets again before redrawing.
        mTabPageIndicator.setType(2);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // The receiver exists only after the first unhide; the null check skips unregistering one
        // that was never registered.
        if (deleteReceiver != null) {
            activity.unregisterReceiver(deleteReceiver);
            deleteReceiver = null;
        }
        super.onDestroy();
    }


    private void regiseterReceiver() {
        deleteReceiver = new DeleteReceiver();
        IntentFilter filter = new IntentFilter(DELETE_FLAG);
        activity.registerReceiver(deleteReceiver, filter);
    }

    private void initData() {
        // The number of strings in this array decides how many pages init creates.
        String[] strs = activity.getResources().getStringArray(R.array.issue_fm_tabs);
        for (String str : strs) {
            mCategoryItems.add(str);
        }
    }

    private void init() {
        // Index 0 gets a subject view, 1 a reply view, and every index from 2 up a partake view;
        // the cast in onPageSelected relies on index 2 holding one.
        for (int i=0; i<mCategoryItems.size(); i++) {
            if (mViews == null) {
                mViews = new ArrayList<View>();
            }
            if (i == 0){
                MySubjectPagerView subjectPagerView=new MySubjectPagerView(activity, false);
                subjectPagerView.requestData();
                mViews.add(subjectPagerView);
            } else if (i == 1) {
                MyReplyPagerView replyPagerView=new MyReplyPagerView(activity, false);
                replyPagerView.requestData();
                mViews.add(replyPagerView);
            } else {
                // loaded lazily when its tab is first selected
                MyPartakePagerView partakePagerView=new MyPartakePagerView(activity, false);
                mViews.add(partakePagerView);
            }
        }

        // Page titles come from mCategoryItems; the indicator is bound after the adapter is set.
        mViewPager.setAdapter(new ForumPagerAdapter(mViews, mCategoryItems));
        mTabPageIndicator.setViewPager(mViewPager);
        mViewPager.setCurrentItem(0);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 2) {
                    if (first_in) {
                        MyPartakePagerView partakePagerView = (MyPartakePagerView) mViews.get(position);
                        partakePagerView.requestData();
                        first_in = false;
                    }
                    // Clears the app-wide new-comment flag and redraws the indicator so its number
                    // badge updates.
                    ZNJApplication.getInstance().fmHasNewComemnt = "0";
                    mTabPageIndicator.setType(2);
                    mTabPageIndicator.notifyDataSetChanged();
                }
                mTabPageIndicator.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Running init only once stops pages from being added again on later unhides.
            if (once) {
                initData();
                init();
                regiseterReceiver();
                once = false;
            }
        }
    }

    class DeleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(DELETE_FLAG)) {
                // A missing, empty or non-numeric position leaves pos at -1, and the broadcast is
                // then ignored.
                int pos = -1;
                if (!StringUtil.isEmpty(intent.getStringExtra("position"))) {
                    try {
                        pos = Integer.parseInt(intent.getStringExtra("position"));
                    } catch (NumberFormatException e) {
                        pos = -1;
                    }
                }

                // The mViews check covers broadcasts that arrive before init has built the pages.
                if (pos >= 0 && mViews != null) {
                    int currentItem = mViewPager.getCurrentItem();
                    // Only the page on screen is told; for example, "3" arriving while the replies
                    // page shows calls notifyData(3) on the reply view, and a partake page gets
                    // nothing.
                    View view = mViews.get(currentItem);
                    if (view instanceof  MySubjectPagerView) {
                        MySubjectPagerView subjectPagerView=(MySubjectPagerView)view;
                        subjectPagerView.notifyData(pos);
                    } else if (view instanceof MyReplyPagerView) {
                        MyReplyPagerView replyPagerView=(MyReplyPagerView)view;
                        replyPagerView.notifyData(pos);
                    }
                }
            }
        }

    }
}

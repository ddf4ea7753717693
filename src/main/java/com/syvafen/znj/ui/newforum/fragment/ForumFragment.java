/*
 * Shows three pager pages of the user's forum activity (subjects, replies and partaken threads)
 * under a numbered tab indicator, built on the first unhide rather than at view creation. Pages 0
 * and 1 request data as soon as they are built; page 2 waits for its first selection, which also
 * resets the app-wide forum new-comment flag. A receiver registered at that same moment passes a
 * deleted item's position to the page on screen. The views are made with the flag true, where
 * FmFragment passes false, and the tabs come from the forum tab array.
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

public class ForumFragment extends BaseFragment
{
    /**
     * Same action string as FmFragment.DELETE_FLAG, so both fragments' receivers react to one
     * broadcast.
     */
    public static final String DELETE_FLAG = "fm_delete_flag";
    private TabPageNumberIndicator mTabPageIndicator;
    private ViewPager mViewPager;
    private List<View> mViews;
    private ArrayList<String> mCategoryItems = new ArrayList<String>();
    /**
     * Set to false after the partake page's first request, so returning to that tab does not
     * reload it.
     */
    private boolean first_in = true;
    private DeleteReceiver deleteReceiver;
    /**
     * Guards the one-time build in onHiddenChanged.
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
        // Indicator type 3, which onPageSelected sets again before redrawing the badge.
        mTabPageIndicator.setType(3);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Unregisters only when onHiddenChanged has registered a receiver.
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
        // Each string becomes one tab title and one page; a longer array adds more partake pages.
        String[] strs = activity.getResources().getStringArray(R.array.issue_forum_tabs);
        for (String str : strs) {
            mCategoryItems.add(str);
        }
    }

    private void init() {
        // Creates the list lazily inside the loop, so an empty tab array leaves mViews null.
        for (int i=0; i<mCategoryItems.size(); i++) {
            if (mViews == null) {
                mViews = new ArrayList<View>();
            }
            if (i == 0){
                MySubjectPagerView subjectPagerView=new MySubjectPagerView(activity, true);
                subjectPagerView.requestData();
                mViews.add(subjectPagerView);
            } else if (i == 1) {
                MyReplyPagerView replyPagerView=new MyReplyPagerView(activity, true);
                replyPagerView.requestData();
                mViews.add(replyPagerView);
            } else {
                // loaded lazily when its tab is first selected
                MyPartakePagerView partakePagerView=new MyPartakePagerView(activity, true);
                mViews.add(partakePagerView);
            }
        }

        // The adapter pairs mViews with mCategoryItems by index, so both lists must stay the same
        // length.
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
                        // Assumes index 2 holds a partake view, as the loop above guarantees when
                        // the array has at least three entries.
                        MyPartakePagerView partakePagerView = (MyPartakePagerView) mViews.get(position);
                        partakePagerView.requestData();
                        first_in = false;
                    }
                    // Resetting the flag before notifyDataSetChanged makes the indicator redraw
                    // without the new-comment count.
                    ZNJApplication.getInstance().forumHasNewComment = "0";
                    mTabPageIndicator.setType(3);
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
           // Pages and receiver are created on the first unhide only; later unhides keep the
           // existing pages.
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
                int pos = -1;
                // Parses the position extra; an empty or unparsable value keeps pos at -1, so
                // nothing is updated.
                if (!StringUtil.isEmpty(intent.getStringExtra("position"))) {
                    try {
                        pos = Integer.parseInt(intent.getStringExtra("position"));
                    } catch (NumberFormatException e) {
                        pos = -1;
                    }
                }

                if (pos >= 0 && mViews != null) {
                    int currentItem = mViewPager.getCurrentItem();
                    // Picks the page on screen; a subject or reply view is told which position
                    // changed, and a partake view is left as it is.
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

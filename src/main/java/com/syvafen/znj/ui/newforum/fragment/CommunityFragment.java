/*
 * Shows the forum's three-tab pager (hot, module, focus), or replaces it with a system notice when
 * the forum is closed or cannot be reached. Building the view creates the tab list and the
 * indicator. It then picks what to show from the HelpItem that MainActivity already holds or, if
 * there is none, from a forum-status request. The pager adapter is attached later, in
 * onActivityCreated. mCurrentTab and mLastTab are shared by the page listener, onResume and
 * refreshUI, so that a logged-out user is moved off the focus tab. The status is fetched again
 * each time the fragment is shown.
 */
package com.syvafen.znj.ui.newforum.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.HelpItem;
import com.syvafen.znj.service.delivery.JsonCallback;
import com.syvafen.znj.service.httpClient.NetworkUtils;
import com.syvafen.znj.ui.main.activity.MainActivity;
import com.syvafen.znj.ui.main.fragment.BaseFragment;
import com.syvafen.znj.ui.newforum.adapter.ForumFragmentAdapter;
import com.syvafen.znj.ui.newforum.forumsearch.ForumSearchActivity;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.indicator.IndicatorFragmentActivity;
import com.syvafen.znj.widget.indicator.TitleIndicator;

import java.util.ArrayList;

public class CommunityFragment extends BaseFragment
{
    private TitleIndicator mIndicator;
    private ViewPager mPager;
    private boolean once = true;
    private ForumFragmentAdapter myAdapter;
    private ArrayList<Fragment> fragmentList = new ArrayList<>();
    /**
     * Index of the tab the indicator last switched to; onPageSelected leaves it unchanged when the
     * focus tab is refused.
     */
    protected int mCurrentTab = 0;
    /**
     * Tab the pager settled on when scrolling last went idle; it stays -1 until the first idle
     * state or until refreshUI sets it.
     */
    protected int mLastTab = -1;
    /**
     * Tab descriptors built by initTabs; the same list feeds the indicator, the offscreen limit
     * and the adapter.
     */
    private ArrayList<IndicatorFragmentActivity.TabInfo> mTabs = new ArrayList<IndicatorFragmentActivity.TabInfo>();

    private LinearLayout linear_normal, common_right;
    private RelativeLayout rel_system;
    private TextView tv_system_msg;

    @Override
    protected View getLayoutView(LayoutInflater inflater, ViewGroup container) {
        View view =  inflater.inflate(R.layout.fragment_community_new, null);
        initView(view);
        return view;
    }

    private void initView(View view) {

        rel_system = (RelativeLayout) view.findViewById(R.id.rel_system);
        tv_system_msg = (TextView) view.findViewById(R.id.tv_system_msg);

        linear_normal = (LinearLayout) view.findViewById(R.id.linear_normal);
        common_right = (LinearLayout) view.findViewById(R.id.common_right);
        // The search entry is hidden whenever the system notice is shown.
        common_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ForumSearchActivity.class);
                startActivity(intent);
            }
        });
        // The tabs must exist before the offscreen limit and the indicator read mTabs; with three
        // tabs a limit of 3 keeps every page alive.
        initTabs();
        mPager = (ViewPager) view.findViewById(R.id.pager);
        mPager.setOffscreenPageLimit(mTabs.size());
        mIndicator = (TitleIndicator) view.findViewById(R.id.pagerindicator);
        mIndicator.init(mCurrentTab, mTabs, mPager, true);

        // Reuses a status the host activity already holds and skips the request; a null value
        // falls through to getForumStatus.
        HelpItem helpItem = ((MainActivity) activity).helpItem;
        if(helpItem != null) {
            refreshUI(helpItem);
        }
        else {
            getForumStatus();
        }
    }

    private void initAdapter() {
        // Uses the child fragment manager, so the tab fragments are owned by this fragment rather
        // than by the activity.
        myAdapter = new ForumFragmentAdapter(activity, getChildFragmentManager(), mTabs);
        mPager.setAdapter(myAdapter);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Turns the page index plus the pixel offset into an absolute scroll distance; for
                // example, width 1080, margin 0, position 1 and offset 200 give 1280.
                mIndicator.onScrolled((mPager.getWidth() + mPager.getPageMargin()) *
                        position + positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // the focus tab needs a logged-in user
                if (position == 2) {
                    // When this check fails the method returns early, so the indicator and
                    // mCurrentTab keep the previous tab; onResume later moves the pager back.
                    if (!LoginUtil.isLogin(activity, true)) {
                        return;
                    }
                }
                mIndicator.onSwitched(position);
                mCurrentTab = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // Records the settled tab; onResume uses it to return a logged-out user to the
                    // tab last shown.
                    mLastTab = mCurrentTab;
                }
            }
        });

    }

    private void initTabs() {
        mTabs.add(new IndicatorFragmentActivity.TabInfo(0, getString(R.string.forum_hot), ForumHotFragment.class));
        mTabs.add(new IndicatorFragmentActivity.TabInfo(1, getString(R.string.forum_module), ForumModuleFragment.class));
        mTabs.add(new IndicatorFragmentActivity.TabInfo(2, getString(R.string.forum_focus), ForumFocusFragment.class));
    }

    private void getForumStatus() {
        // With no network the notice replaces the pager at once and no request is sent.
        if(!NetworkUtils.isNetworkAvailable(activity)) {
            linear_normal.setVisibility(View.GONE);
            rel_system.setVisibility(View.VISIBLE);
            common_right.setVisibility(View.GONE);
            tv_system_msg.setText("网络连接失败，请检查后重试。");
        }
        else {
            // The dialog is closed in onFinish, which the callback runs after both success and
            // error.
            ProgressUtil.showProgressDialog(activity, getString(R.string.loading));
            ((MainActivity) activity).homeRequest.getForumSystem(new JsonCallback<HelpItem>() {
                @Override
                protected void onSuccess(HelpItem result) {
                    super.onSuccess(result);

                   // A null result leaves the current visibility unchanged.
                   if(result != null) {
                       refreshUI(result);
                   }
                }

                @Override
                protected void onError(int code, String errorMsg) {
                    super.onError(code, errorMsg);

                    linear_normal.setVisibility(View.GONE);
                    rel_system.setVisibility(View.VISIBLE);
                    common_right.setVisibility(View.GONE);
                    // The server's error text becomes the notice.
                    tv_system_msg.setText(errorMsg);
                }

                @Override
                protected void onFinish() {
                    super.onFinish();
                    ProgressUtil.dismissProgressDialog();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A logged-out user goes to the last settled tab if it is not 2, and to the first tab
        // otherwise; a logged-in user returns to mCurrentTab.
        if (!LoginUtil.isLogin(activity, false)) {
            if (mLastTab != 2) {
                mPager.setCurrentItem(mLastTab);
            } else {
                mPager.setCurrentItem(0);
            }
        } else {
            mPager.setCurrentItem(mCurrentTab);
        }
    }


    private void refreshUI(HelpItem helpItem) {
        String value = helpItem.getValue();
        // "1" means the forum is open; otherwise show the system notice
        if (!StringUtil.isEmpty(value) && "1".equals(value)) {
            linear_normal.setVisibility(View.VISIBLE);
            common_right.setVisibility(View.VISIBLE);
            rel_system.setVisibility(View.GONE);
           // Restores the current tab and marks it as settled, so onResume has a real mLastTab to
           // fall back on.
           mPager.setCurrentItem(mCurrentTab);
            mLastTab = mCurrentTab;
        } else {
            linear_normal.setVisibility(View.GONE);
            common_right.setVisibility(View.GONE);
            rel_system.setVisibility(View.VISIBLE);
            tv_system_msg.setText(helpItem.getRemark());
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is attached here, after getLayoutView has found mPager and built mTabs.
        initAdapter();
    }



    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Queries the status again on every unhide, so a forum that opened or closed shows up
            // without rebuilding the view.
            getForumStatus();
        }
    }
}

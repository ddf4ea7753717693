/*
 * Shows news categories as tabs over a ViewPager, with a pull-to-refresh empty view in their place
 * when the category list is empty or fails to load. getData asks NewsRequest for the categories. A
 * non-empty result is copied into newsTypelist and gets a fresh NewsFmPagerAdapter, while an empty
 * result or an error shows the empty view; onFinish ends the refresh and the dialog in both cases.
 * updateUI stores a category id in fmId, which getCurrentPosition turns into a page index, so it
 * takes effect now if categories are loaded and on every later pager rebuild.
 */
package com.syvafen.znj.ui.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.request.sub.NewsRequest;
import com.syvafen.znj.service.delivery.JsonCallback;
import com.syvafen.znj.ui.news.NewsFmPagerAdapter;
import com.syvafen.znj.ui.news.adapter.NewsListAdapter;
import com.syvafen.znj.ui.news.model.NewsTypeItem;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.hvpview.PagerSlidingTabStrip;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻Fragment
 */
public class NewsFragment extends BaseFragment {
    private View mContentContainer;
    private ViewPager mPager;
    private PagerSlidingTabStrip mSlidingTabStrip;
    private ImageView mShadeLeft;
    private ImageView mShadeRight;
    private PullToRefreshRecyclerView mPullToRefreshView;
    private RecyclerView mEmptyView;
    /**
     * Last successfully loaded categories, replaced as a whole on each load; updateUI searches it
     * to select a page.
     */
    List<NewsTypeItem> newsTypelist = new ArrayList<>();
    //网络请求
    private NewsRequest mRequest;
    /**
     * Category id to select; null or empty means the first page.
     */
    private String fmId;//栏目页面ID
    @Override
    protected View getLayoutView(LayoutInflater inflater, ViewGroup container) {
        // With a null parent, the layout params declared on the layout's root element are not
        // applied.
        View view = inflater.inflate(R.layout.fragment_news, null);
        //初始化View
        initView(view);
        return view;
    }

    /**
     * 初始化view
     *
     * @param view
     */
    private void initView(View view) {
        mPager = (ViewPager) view.findViewById(R.id.news_fragment_pager);
        mSlidingTabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.news_fragment_tabs);
        mShadeLeft = (ImageView) view.findViewById(R.id.news_fragment_left_shade);
        // The left shade starts hidden and changes only when the tab strip reports a scroll
        // change.
        mShadeLeft.setVisibility(View.GONE);
        mShadeRight = (ImageView) view.findViewById(R.id.news_fragment_right_shade);
        mContentContainer = view.findViewById(R.id.news_fragment_content_container);
        mPullToRefreshView = (PullToRefreshRecyclerView) view.findViewById(R.id.news_fragment_pull_refresh_view);
        // The empty view is the pull layout's own list, with an adapter set so the user can pull
        // on it to retry.
        mEmptyView = mPullToRefreshView.getRefreshableView();
        mEmptyView.setLayoutManager(new LinearLayoutManager(activity));
        mEmptyView.setAdapter(new NewsListAdapter());
        //重试刷新
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // A retry reloads the whole category list and rebuilds the pager on success.
                getData();
            }
        });
        //标签栏滑动到两端时显示或隐藏阴影
        mSlidingTabStrip.setOnScrollChangeListener(new PagerSlidingTabStrip.OnScrollChangeListener() {
            @Override
            public void showOrHideLeftShade(int visible) {
                setVisibility(mShadeLeft, visible);
            }

            @Override
            public void showOrHideRightShade(int visible) {
                setVisibility(mShadeRight, visible);
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mRequest must exist before getData uses it, so init runs first.
        init();
        //加载数据
        getData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * 初始化请求信息
     */
    private void init() {
        //初始化网络请求
        mRequest = new NewsRequest();
    }

    /**
     * 获取各项资讯
     */
    private void getData() {
        ProgressUtil.showProgressDialog(activity, getString(R.string.loading));
        mRequest.getNewsTypeList(new JsonCallback<List<NewsTypeItem>>() {
            @Override
            protected void onSuccess(List<NewsTypeItem> result) {
                super.onSuccess(result);
                // An empty result takes the same path as onError and shows the empty view.
                if (!ListUtil.isEmpty(result)) {
                    hideEmptyView();
                    // Clearing before adding keeps newsTypelist equal to the latest result, with
                    // no leftovers from an earlier load.
                    newsTypelist.clear();
                    newsTypelist.addAll(result);
                    //对ViewPager进行适配
                    setPagerAdapter(result);
                } else {
                    showEmptyView();
                }
            }

            @Override
            protected void onError(int code, String errorMsg) {
                showEmptyView();
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                // Runs after both the success and the error branch, so the refresh spinner and
                // dialog always end here.
                mPullToRefreshView.onRefreshComplete();
                ProgressUtil.dismissProgressDialog();
            }
        });

    }

    /**
     * ViewPager适配
     *
     * @param list
     */
    public void setPagerAdapter(List<NewsTypeItem> list) {
        //初始化ViewPager相应的Fragment
        NewsFmPagerAdapter pagerAdapter = new NewsFmPagerAdapter(getChildFragmentManager(), list);
        mPager.setAdapter(pagerAdapter);
        // For example, if fmId equals the catId of the third category, position is 2; with no
        // match it stays 0.
        int position = getCurrentPosition(list);
        mPager.setCurrentItem(position);
        // The strip is bound after the current item is set, so its tabs are built for the new
        // adapter at that page.
        mSlidingTabStrip.setViewPager(mPager);
    }

    public void updateUI(String fmId) {
        this.fmId = fmId;
        // Before the categories load, only fmId is stored; setPagerAdapter applies it when the
        // pager is built.
        if (!ListUtil.isEmpty(newsTypelist)) {
            int position = getCurrentPosition(newsTypelist);
            mPager.setCurrentItem(position);
            mSlidingTabStrip.setViewPager(mPager);
        }


    }

    private int getCurrentPosition(List<NewsTypeItem> list) {
       int position = 0;
        if (!StringUtil.isEmpty(fmId)) {
            // The loop does not break, so if several categories share the id, the last one wins.
            for (int i = 0; i < list.size(); i++) {
                NewsTypeItem item = list.get(i);
                if (item.getCatId().equals(fmId)) {
                    position = i;
                }
            }
        }
        return position;
    }
    /**
     * 根据滑动视图到最左边或者最右边是，将相对应的图标显示或隐藏
     *
     * @param view
     * @param code
     */
    protected void setVisibility(View view, int code) {
        // A null view is ignored, and the visibility is set only when it actually changes.
        if (view != null && view.getVisibility() != code) {
            view.setVisibility(code);
        }
    }

    /**
     * 显示空视图
     */
    private void showEmptyView() {
        // The empty list and its pull layout become visible while the tab content is hidden;
        // hideEmptyView does the reverse.
        mPullToRefreshView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.VISIBLE);
        mContentContainer.setVisibility(View.GONE);
    }

    /**
     * 隐藏空界面
     */
    private void hideEmptyView() {
        mPullToRefreshView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        mContentContainer.setVisibility(View.VISIBLE);
    }
}

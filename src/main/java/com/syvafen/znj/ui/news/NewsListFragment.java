/*
 * Shows one news category as a paged, pull-to-refresh RecyclerView with an optional ad header.
 * fetchData, the LazyFragment hook, loads the first page of articles and the ad list in parallel,
 * and each request's onFinish calls loadComplete to hide the progress dialog, update the empty
 * view and end the refresh. A pull-down resets the page to 1 and reloads through prepareFetchData;
 * a pull-up requests the next page using the last article id. The serverTime from each list
 * response is kept, given to the adapter and sent with the next list request.
 */
package com.syvafen.znj.ui.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvafen.znj.R;
import com.syvafen.znj.common.LazyFragment;
import com.syvafen.znj.logic.model.AdItem;
import com.syvafen.znj.logic.request.sub.HomeRequest;
import com.syvafen.znj.logic.request.sub.NewsRequest;
import com.syvafen.znj.service.delivery.JsonCallback;
import com.syvafen.znj.ui.news.activity.NewsDetailActivity;
import com.syvafen.znj.ui.news.adapter.NewsListAdapter;
import com.syvafen.znj.ui.news.model.NewsContentItem;
import com.syvafen.znj.ui.news.model.NewsSuperItem;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.recyclerview.DividerItemDecoration;
import com.syvafen.znj.widget.recyclerview.ItemClickSupport;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshRecyclerView;

import java.util.List;

/**
 * 展示社会更多资讯fragment
 *
 */
public class NewsListFragment extends LazyFragment implements PullToRefreshBase.OnRefreshListener2,ItemClickSupport.OnItemClickListener{

    /**
     * Bundle key under which newInstance stores the category id that onCreate reads back.
     */
    private static final String NEWS_ID = "newsId";

    /**
     * 空视图
     */
    private View mEmptyView;
    /**
     * 刷新控件
     */
    private PullToRefreshRecyclerView mPullRefreshLayout;
    /**
     * 列表控件
     */
    private RecyclerView mRecyclerView;
    /**
     * 适配器
     */
    private NewsListAdapter mAdapter;
    /**
     * 页面请求对象
     */
    private NewsRequest mRequest;
    private HomeRequest mHomeRequest;
    /**
     * 当前页码
     */
    private int curPage = 1;
    /**
     * 每页请求数量
     */
    private final int PAGESIZE = 15;

    private int request_sum = 2;	// 请求总数 列表 + 广告 = 2
    /**
     * 资讯id
     */
    private String newsId;
    /**
     * 服务时间戳
     */
    private String serverTime;

    public static NewsListFragment newInstance(String newsId) {
        NewsListFragment fmFragment = new NewsListFragment();

        Bundle args = new Bundle();
        args.putString(NEWS_ID, newsId);
        fmFragment.setArguments(args);
        return fmFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mRequest = new NewsRequest();
        mHomeRequest = new HomeRequest();
        mAdapter = new NewsListAdapter();
        // getArguments() returns null unless arguments were set, so the fragment has to be created
        // through newInstance.
        newsId = getArguments().getString(NEWS_ID);
    }

    @Override
    protected View getLayoutView(LayoutInflater inflater, ViewGroup container) {
        // The container is passed for layout parameters only; with false the view is not attached
        // here.
        return inflater.inflate(R.layout.fragment_news_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mEmptyView = view.findViewById(R.id.rel_empty);

        mPullRefreshLayout = (PullToRefreshRecyclerView) view.findViewById(R.id.gbfm_pull_refresh_recyclerview);

        mPullRefreshLayout.setOnRefreshListener(this);

        mRecyclerView = mPullRefreshLayout.getRefreshableView();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        DividerItemDecoration divider = new DividerItemDecoration(getResources().getDrawable(R.drawable.shape_divider),
                true);
        mRecyclerView.addItemDecoration(divider);
        mRecyclerView.setAdapter(mAdapter);
        // Registered here and removed in onDestroyView so the listener does not outlive the view.
        ItemClickSupport.addTo(mRecyclerView).setOnItemClickListener(this);

        // Sets the initial state before any data arrives; loadComplete updates it after each
        // request.
        showOrHideEmptyView();
    }

    @Override
    public void fetchData() {
        getData();
    }

    private void getData() {
        // Both requests call loadComplete when they finish, so the dialog is dismissed by
        // whichever finishes first.
        ProgressUtil.showProgressDialog(activity, getString(R.string.loading));
        // "-1" means no previous article, which is also getLastId's default.
        getNewsList("-1");
        getNewsAd();
    }

    private void getNewsList(String lastId) {
        mRequest.getNewsList(newsId, curPage, PAGESIZE, lastId, serverTime, new JsonCallback<NewsSuperItem>() {
            @Override
            protected void onError(int code, String errorMsg) {
                super.onError(code, errorMsg);
                showToast(errorMsg);
            }

            @Override
            protected void onSuccess(NewsSuperItem result) {
                List<NewsContentItem> newsList = result.getArticleList();
                serverTime = result.getServerTime();
                mAdapter.setServerTime(serverTime);
                showContent(newsList);
            }

            @Override
            protected void onFinish() {
                loadComplete();
            }
        });
    }

    private void getNewsAd() {
        mHomeRequest.getAdList("12", new JsonCallback<List<AdItem>>() {
            @Override
            protected void onSuccess(List<AdItem> result) {
                // The header is set only for a non-empty ad list; an empty list leaves the
                // adapter's header as it was.
                if (result.size() > 0) {
                    mAdapter.setHeader(result);
                }
            }

            @Override
            protected void onFinish() {
                loadComplete();
            }
        });
    }

    /**
     * 加载完成
     */
    private void loadComplete() {
        ProgressUtil.dismissProgressDialog();
        showOrHideEmptyView();
        mPullRefreshLayout.onRefreshComplete();
    }

    /**
     * 填充展示数据
     *
     * @param result
     */
    private void showContent(List<NewsContentItem> result) {
        // Page 1 always passes the result to addAll, even when it is empty; later pages append
        // only non-empty results and otherwise show the no-data toast. For example, 15 items on
        // page 1 move curPage to 2; an empty next response shows the toast and curPage stays 2.
        if (curPage == 1) {
            mAdapter.addAll(result);
        }
        if (curPage > 1) {
            if (!result.isEmpty()) {
                mAdapter.appendAll(result);
            } else {
                showToast(R.string.no_data);
            }
        }
        if (!result.isEmpty()) {
            curPage++;
        }
    }

    private void showOrHideEmptyView() {
        if (mAdapter.getItemCount() > 0) {
            mEmptyView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        curPage = 1;
        // curPage is reset so the next result is treated as page 1; the reload goes through
        // LazyFragment's prepareFetchData.
        prepareFetchData(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        List<NewsContentItem> newsList = mAdapter.getAll();
        // With no articles there is nothing to page from, so only the refresh indicator is
        // stopped.
        if(!ListUtil.isEmpty(newsList)) {
            String lastId = getLastId(newsList);
            // The timestamp is cleared so this paging request is keyed by lastId, and the
            // request's callback stores the new serverTime.
            serverTime = null;
            getNewsList(lastId);
        } else {
            mPullRefreshLayout.onRefreshComplete();
        }
    }

    @Override
    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
        if (mAdapter.hasHeader()) {
            // When an ad header is present it sits at position 0, and clicks on it are ignored.
            if (position == 0) {
                return;
            }
        }
        NewsContentItem item = mAdapter.getItem(position);
        if (item != null) {
            Intent intent = new Intent();
            intent.setClass(activity, NewsDetailActivity.class);
            intent.putExtra("NewsContentItem", item);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the click support registered in onViewCreated.
        ItemClickSupport.removeFrom(mRecyclerView);
    }

    private String getLastId(List<NewsContentItem> newsList) {
        // Uses the id of the last item whose articleType is 0; if there is none, it falls back to
        // the other id getter on the final item. For example, types [0,1,0,2] give the id at index
        // 2, while types [1,2] use the fallback from index 1.
        String lastId = "-1";
        for(int i = 0; i < newsList.size(); i++) {
            NewsContentItem item = newsList.get(i);
            if(item.getArticleType() == 0) {
                lastId = item.getArticleId();
            }
        }
        if("-1".equals(lastId)) {
            int size = newsList.size();
            lastId = newsList.get(size - 1).getIdForChinaSearch();
        }
        return lastId;
    }
}

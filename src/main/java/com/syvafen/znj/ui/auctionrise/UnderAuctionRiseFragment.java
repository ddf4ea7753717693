/*
 * Lists auctions still in progress, loaded page by page through AuctionRiseRequest with type code
 * "11" into a pull-to-refresh ListView. onCreate builds the request and adapter, onViewCreated
 * wires up the list and refresh listener, and fetchData sends the request for curPage. A
 * successful response goes to showContent, which replaces the list on page 1 or appends on later
 * pages and then advances curPage. The isLoading flag keeps fetchData from sending a second
 * request while one is in flight.
 */
package com.syvafen.znj.ui.auctionrise;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.syvafen.znj.R;
import com.syvafen.znj.common.LazyFragment;
import com.syvafen.znj.logic.request.sub.AuctionRiseRequest;
import com.syvafen.znj.service.delivery.JsonCallback;
import com.syvafen.znj.ui.auction.AuctionListItem;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 
 * @description 正在竞拍中的列表界面
 * 
 * 
 * 
 */

public class UnderAuctionRiseFragment extends LazyFragment {

    private AuctionRiseRequest request;

    /**
     * Page the next fetchData asks for; showContent raises it after every successful response,
     * empty ones included.
     */
    private int curPage = 1; // 当前页

    /**
     * Set in fetchData and cleared in onFinish and showContent; while it is true, fetchData sends
     * nothing.
     */
    private boolean isLoading = false;

    private FragmentActivity mContext;

    private PullToRefreshListView refreshView; // 列表刷新控件

    private ListView mListView; // 竞拍列表

    private AuctionRiseListAdapter mAdapter; // 竞拍列表适配器

    /** 空数据页面 */
    private View emptyView;

    @Override
    public void fetchData() {
        if (!isLoading) {
            isLoading = true;
            ProgressUtil.showProgressDialog(mContext, mContext.getString(R.string.loading));
            // 请求数据
            request.getAuctionRiseList("11", curPage, new JsonCallback<List<AuctionListItem>>() {
                @Override
                protected void onSuccess(List<AuctionListItem> result) {
                    super.onSuccess(result);
                    showContent(result);
                }

                @Override
                protected void onError(int code, String errorMsg) {
                    // curPage is left unchanged here, so the next pull up requests the same page
                    // again.
                    super.onError(code, errorMsg);
                }

                @Override
                protected void onFinish() {
                    super.onFinish();
                    // Clearing the flag here lets a later pull or fetchData call send a new
                    // request.
                    isLoading = false;
                    refreshView.onRefreshComplete();
                    ProgressUtil.dismissProgressDialog();
                }
            });
        }
    }

    @Override
    protected View getLayoutView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_auction_main, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 设置上拉刷新和下拉加载
        refreshView = (PullToRefreshListView) view.findViewById(R.id.page_view_list);

        // 设置空数据界面
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.layout_nodata, null);
        refreshView.setEmptyView(emptyView);

        // Both pull directions are wired: down goes through onRefresh to page 1, and up calls
        // fetchData with the current curPage.
        refreshView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView = refreshView.getRefreshableView();
        // mAdapter was created in onCreate, which runs before onViewCreated, so it is non-null
        // here.
        mListView.setAdapter(mAdapter);

        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                onRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                fetchData();
            }
        });
    }

    public void onRefresh() {
        // Resetting curPage first makes the next response replace the list instead of appending to
        // it.
        curPage = 1;
        prepareFetchData(true);
    }

    /**
     * 列表数据刷新
     *
     * @param result 请求返回的数据
     */
    private void showContent(List<AuctionListItem> result) {
        if (curPage == 1) {
            mListView.smoothScrollToPosition(0);
            // The cast needs result to be an ArrayList at runtime; page 1 scrolls back to the top
            // and replaces the adapter's list outright.
            mAdapter.setList((ArrayList<AuctionListItem>) result);
        }
        if (curPage > 1) {
            ArrayList<AuctionListItem> list = mAdapter.getList();
            // An empty later page keeps the current rows and only shows the no-data toast.
            if (!result.isEmpty()) {
                list.addAll(result);
                mAdapter.setList(list);
            } else {
                showToast(R.string.no_data);
            }
        }
        isLoading = false;
        refreshView.onRefreshComplete();
        // Example: page 1 loads and curPage becomes 2; a pull up then fetches page 2 and leaves
        // curPage at 3.
        curPage++;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken here so it is set before onViewCreated inflates the empty view and fetchData shows
        // the progress dialog.
        mContext = getActivity();
        request = new AuctionRiseRequest();
        mAdapter = new AuctionRiseListAdapter(mContext);
        mAdapter.setType(0);
    }
}

/*
 * Shows a paged pull-to-refresh list of auction items loaded through AuctionRiseRequest and drawn
 * by an AuctionRiseListAdapter set to type 1. onCreate builds the request and adapter,
 * onViewCreated binds the list and its pull gestures, and fetchData requests the page held in
 * curPage. Pulling down resets curPage to 1 and goes through the lazy-load path, while pulling up
 * asks for the next page directly. isLoading allows at most one request at a time, and showContent
 * decides whether a result replaces or extends the list.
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

public class HistoryAuctionRiseFragment extends LazyFragment {
    private PullToRefreshListView refreshView;
    private View emptyView;
    private FragmentActivity mContext;
    private AuctionRiseListAdapter mAdapter;
    private ListView mListView;
    private AuctionRiseRequest request;
    /**
     * Next page to request; starts at 1 and advances only after a successful response.
     */
    private int curPage = 1;
    /**
     * Set while a request is pending so repeated pulls do not start overlapping loads; cleared in
     * onFinish and in showContent.
     */
    private boolean isLoading = false;

    @Override
    public void fetchData() {
        if (!isLoading) {
            isLoading = true;
            ProgressUtil.showProgressDialog(mContext, mContext.getString(R.string.loading));
            // curPage is read at call time, so the page requested is whatever showContent or
            // onRefresh last left there.
            request.getAuctionRiseList("12", curPage, new JsonCallback<List<AuctionListItem>>() {
                @Override
                protected void onSuccess(List<AuctionListItem> result) {
                    super.onSuccess(result);
                    // Only a successful response updates the list and the page counter; after an
                    // error curPage is unchanged, so the next pull asks for the same page again.
                    showContent(result);
                }

                @Override
                protected void onError(int code, String errorMsg) {
                    super.onError(code, errorMsg);
                }

                @Override
                protected void onFinish() {
                    // Resets the loading flag, ends the pull animation and closes the progress
                    // dialog opened at the start of fetchData.
                    super.onFinish();
                    isLoading = false;
                    refreshView.onRefreshComplete();
                    ProgressUtil.dismissProgressDialog();
                }
            });
        }
    }

    private void showContent(List<AuctionListItem> result) {
        // Page 1 replaces the adapter's data and scrolls back to the top; the cast requires the
        // callback to deliver an ArrayList.
        if (curPage == 1) {
            mAdapter.setList((ArrayList<AuctionListItem>) result);
            mListView.smoothScrollToPosition(0);
        }
        // Later pages are appended to the adapter's list, and an empty later page shows a no-data
        // toast instead. For example, after pages 1 and 2 load curPage is 3; if page 3 comes back
        // empty the toast appears and curPage still becomes 4.
        if (curPage > 1) {
            ArrayList<AuctionListItem> list = mAdapter.getList();
            if (!result.isEmpty()) {
                list.addAll(result);
                mAdapter.setList(list);
            } else {
                showToast(R.string.no_data);
            }
        }
        refreshView.onRefreshComplete();
        isLoading = false;
        curPage++;
    }


    @Override
    protected View getLayoutView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_auction_main, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshView = (PullToRefreshListView) view.findViewById(R.id.page_view_list);
        // mContext is set in onCreate, which runs before onViewCreated in the fragment lifecycle,
        // so it is available here.
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.layout_nodata, null);
        refreshView.setEmptyView(emptyView);
        // BOTH enables both pull-down refresh and pull-up loading of further pages.
        refreshView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView = refreshView.getRefreshableView();
        // The adapter already exists because onCreate built it before the view was created.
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
        // Resetting to 1 makes the next result replace the list instead of being appended to it.
        curPage = 1;
        prepareFetchData(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        request = new AuctionRiseRequest();
        mAdapter = new AuctionRiseListAdapter(mContext);
        mAdapter.setType(1);
    }
}

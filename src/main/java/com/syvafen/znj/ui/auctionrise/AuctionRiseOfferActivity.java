/*
 * Paged bid-history list for one auction. getBundle reads the auction id, and onCreate loads the
 * first page through AuctionRiseRequest. Pull-down resets to page 1 and reloads; pull-up requests
 * the next page. showContent replaces or extends the adapter's list and advances currentPage after
 * each successful load.
 */
package com.syvafen.znj.ui.auctionrise;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.request.sub.AuctionRiseRequest;
import com.syvafen.znj.service.delivery.JsonCallback;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class AuctionRiseOfferActivity extends BaseActivity {

    private PullToRefreshListView refreshView;
    private ListView mListView;
    private AuctionRiseOfferAdapter mAdapter;
    private AuctionRiseRequest request;
    private String auctionId;

    /**
     * Next page to request; a successful load moves it forward by one, and pull-down resets it to
     * 1.
     */
    private int currentPage = 1;//当前加载到页数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        request = new AuctionRiseRequest();
        // auctionId is assigned only in getBundle; when it is empty, no first load is made.
        if (!StringUtil.isEmpty(auctionId)) {
            sendAuctionOfferListRqeuest();
        }
    }

    /**
     * Requests page currentPage. An error shows the server message without moving currentPage, so
     * the next pull retries the same page.
     */
    private void sendAuctionOfferListRqeuest() {
        ProgressUtil.showProgressDialog(this, getString(R.string.loading));
        request.getAuctionOfferList(auctionId, currentPage, new JsonCallback<List<AuctionRiseOfferItem>>() {
            @Override
            protected void onSuccess(List<AuctionRiseOfferItem> result) {
                super.onSuccess(result);
                showContent(result);
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                ProgressUtil.dismissProgressDialog();
                refreshView.onRefreshComplete();
            }

            @Override
            protected void onError(int code, String errorMsg) {
                super.onError(code, errorMsg);
                showToast(errorMsg);
            }
        });
    }

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, "出价记录", 0, false, true);
        refreshView = (PullToRefreshListView) findViewById(R.id.auction_offer_listview);
        mListView = refreshView.getRefreshableView();

        View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_nodata, null);
        refreshView.setEmptyView(emptyView);

        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting first makes showContent replace the list instead of appending.
                currentPage = 1;
                sendAuctionOfferListRqeuest();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                sendAuctionOfferListRqeuest();
            }
        });
    }

    /**
     * Page 1 replaces the list. Later pages are appended, and an empty later page only shows the
     * no-data toast. currentPage still advances either way, so after page 1 loads, a pull-up asks
     * for page 2.
     */
    private void showContent(List<AuctionRiseOfferItem> mList) {
        if (currentPage == 1) {
            mAdapter.setList((ArrayList) mList);
        } else {
            ArrayList<AuctionRiseOfferItem> list = mAdapter.getList();
            if (!mList.isEmpty()) {
                list.addAll(mList);
                mAdapter.setList(list);
            } else {
                showToast(R.string.no_data);
            }
        }
        refreshView.onRefreshComplete();
        currentPage++;
    }

    @Override
    public void bindListener() {

    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_auction_offer;
    }

    @Override
    public void initAdapter() {
        mAdapter = new AuctionRiseOfferAdapter(this);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void getBundle() {
        auctionId = getIntent().getStringExtra("auctionId");
    }
}

/*
 * Shows the user's auction list in a pull-to-refresh grid, loaded one page at a time through
 * AuctionRiseRequest with type code "13". A pull down resets currentPage to 1 and reloads, and a
 * pull up raises currentPage and asks for the next page. Each response goes to handlePageList,
 * which replaces or appends to auctionlist, the one list shared with the adapter. On a failed
 * request the page number steps back, so a failed pull up can be retried. Tapping a real item
 * opens AuctionRiseDetialActivity with its group id.
 */
package com.syvafen.znj.ui.auctionrise;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.request.sub.AuctionRiseRequest;
import com.syvafen.znj.service.delivery.JsonCallback;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.auction.AuctionListItem;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 
 * @description 我的竞拍页面
 * 
 */

public class MyAuctionRiseActivity extends BaseActivity {

    private PullToRefreshGridView ptr_myauction_gridview;

    private GridView myauction_gridview;

    private AuctionRiseRequest forumRequest;

    private MyAuctionGridViewAdapter adapter;

    /**
     * Backing list handed to the adapter on every update; page 1 clears it and later pages append
     * to it.
     */
    ArrayList<AuctionListItem> auctionlist = new ArrayList<AuctionListItem>();

    /**
     * 1-based page number sent with each request; raised before a pull-up request and lowered
     * again when that request fails or comes back empty.
     */
    private int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        forumRequest = new AuctionRiseRequest();
        // The callbacks touch ptr_myauction_gridview and adapter, so both must be set up before a
        // response arrives.
        sendMyAcutionListRequest();
    }

    @Override
    public void bindListener() {

    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void getBundle() {

    }

    @Override
    public void initViews() {

        String title = "我的竞拍";
        CommonTitleUtil.initCommonTitle(this, title, 0, false, false);

        ptr_myauction_gridview = (PullToRefreshGridView) findViewById(R.id.ptr_myauction_gridview);

        myauction_gridview = ptr_myauction_gridview.getRefreshableView();

        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.layout_nodata, null);
        ptr_myauction_gridview.setEmptyView(emptyView);
        ptr_myauction_gridview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                currentPage = 1;
                sendMyAcutionListRequest();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                currentPage++;
                sendMyAcutionListRequest();
            }
        });

        adapter = new MyAuctionGridViewAdapter(mContext);
        myauction_gridview.setAdapter(adapter);
        myauction_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AuctionListItem itemAtPosition = (AuctionListItem) parent.getItemAtPosition(position);
                // Placeholder items added by handlePageList carry group id "-1" and open nothing;
                // the null check skips positions with no item.
                if (itemAtPosition != null && !"-1".equals(itemAtPosition.getGroupId())) {
                    Intent it = new Intent(mContext, AuctionRiseDetialActivity.class);
                    it.putExtra("id", itemAtPosition.getGroupId());
                    startActivity(it);
                }
            }
        });
    }

    @Override
    public int getActivityLayout() {
        return R.layout.layout_my_auction;
    }

    /**
     * 查询我的竞拍列表
     */
    private void sendMyAcutionListRequest() {
        ProgressUtil.showProgressDialog(mContext, mContext.getString(R.string.loading));
        // The page sent is currentPage at call time, so the refresh listeners must update it
        // before calling here.
        forumRequest.getAuctionRiseList("13", currentPage, new JsonCallback<List<AuctionListItem>>() {
            @Override
            protected void onFinish() {
                super.onFinish();
                ProgressUtil.dismissProgressDialog();
                // Stopping the refresh indicator here, next to the dialog dismissal, ends the pull
                // animation once the request is done.
                ptr_myauction_gridview.onRefreshComplete();
            }

            @Override
            protected void onSuccess(List<AuctionListItem> result) {
                super.onSuccess(result);
                handlePageList(result);
            }

            @Override
            protected void onError(int code, String errorMsg) {
                super.onError(code, errorMsg);
                // Undoes the increment of a failed pull up: page 3 failing drops back to 2, so the
                // next pull up asks for 3 again. Page 1 is never lowered.
                if (currentPage > 1) {
                    currentPage--;
                }
                showToast(errorMsg);
            }
        });
    }

    /**
     * 加载一页数据，条目数为奇数时补一个占位条目
     * 
     * @param list
     */
    private void handlePageList(List<AuctionListItem> list) {
        if (!ListUtil.isEmpty(list)) {
            if (currentPage == 1) {
                auctionlist.clear();
            }
            auctionlist.addAll(list);
            int size = auctionlist.size();
            // An odd total gets one blank item with group id "-1", making the count even: 3 items
            // become 4, while 4 stay 4.
            if (size % 2 != 0) {
                AuctionListItem auctionItem = new AuctionListItem();
                auctionItem.setGroupId("-1");
                auctionlist.add(auctionItem);
            }
            adapter.setList(auctionlist);
            adapter.notifyDataSetChanged();
        } else {//如果集合是空的，第一页时清空原数据
            // An empty first page still clears the grid, so the empty view replaces stale rows. An
            // empty later page keeps what is shown, steps the page back and shows the toast.
            if (currentPage == 1) {
                auctionlist.clear();
                adapter.setList(auctionlist);
                adapter.notifyDataSetChanged();
            } else {
                currentPage--;
            }
            showToast("没有更多内容了");
        }
    }
}

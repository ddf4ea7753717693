/*
 * Shows the user's gift exchange records in a pull-to-refresh list, fetched page by page from
 * gdmmCatFlow/exchangeList, and opens the detail page of a tapped record. page holds the next page
 * to request: a pull-down resets it to 1 and replaces the list, a pull-up requests the current
 * value and appends, and each non-empty response moves it on by one. request_sum and isRresh
 * decide when the refresh indicator and the loading view are closed.
 */
package com.syvafen.znj.ui.reward.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.service.delivery.JsonCallback;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.reward.adapter.DhjlListViewAdapter;
import com.syvafen.znj.ui.reward.model.DhjlGood;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.ZNJClient;
import com.syvafen.znj.widget.recyclerview.DividerItemDecoration;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

//礼品兑换记录
public class DhjlActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {
    DhjlListViewAdapter dhjlAdapter = new DhjlListViewAdapter();
    PullToRefreshRecyclerView recyclerViewLayout;// 下拉刷新组件
    RecyclerView recyclerView;
    /**
     * Next page to request, starting at 1; it grows only after a non-empty result, so the next
     * pull-up asks for an empty page again.
     */
    int page = 1;
    int pageSize = 15;
    int cat_food;
    int request_sum = 0;
    /**
     * True when the request came through getData, which shows the loading view; stopRequest hides
     * the loading view only in that case.
     */
    boolean isRresh = true;

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, "兑换记录", 0, "", false, false, null);
        recyclerViewLayout = (PullToRefreshRecyclerView) findViewById(R.id.dhjl_activity_rv);
        recyclerViewLayout.setOnRefreshListener(this);
        recyclerView = recyclerViewLayout.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.shape_divider), true));
        dhjlAdapter.setAdapter(this);
        recyclerView.setAdapter(dhjlAdapter);
        // The first load runs here with page 1.
        getData();
    }

    @Override
    public void bindListener() {

    }

    @Override
    public void initAdapter() {

    }

    @Override
    public int getActivityLayout() {
        return R.layout.lpdh_list_activity;
    }

    @Override
    public void getBundle() {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        isRresh = true;
        page = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        isRresh = false;
        // A pull-up skips showMyLoading, so isRresh is false and stopRequest will not call
        // hideLoading. Example: after the first load page is 2, so this asks for page 2 and
        // appends it.
        request_sum = 1;
        getDhjl();
    }


    private void getData() {
        showMyLoading();
        request_sum = 1;
        getDhjl();
    }

    private void getDhjl() {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("currentPage", page);
        paramMap.put("pageSize", pageSize);
        ZNJClient.post("gdmmCatFlow/exchangeList", paramMap, DhjlGood.class, new JsonCallback<List<DhjlGood>>() {
            @Override
            protected void onSuccess(List<DhjlGood> result) {
                super.onSuccess(result);
                // An empty or null result shows the no-data toast and leaves both the list and
                // page unchanged.
                if (result != null && result.size() > 0) {
                    showDhjlList(result);
                } else {
                    showToast(R.string.no_data);
                }
            }

            @Override
            protected void onFinish() {
                stopRequest();
            }
        });
    }

    void showDhjlList(List<DhjlGood> result) {
        // Page 1 replaces the adapter's list and notifies it; later pages are added through
        // addAll.
        if (page == 1) {
            dhjlAdapter.setList(result);
            dhjlAdapter.notifyDataSetChanged();
        } else {
            dhjlAdapter.getList();
            if (!result.isEmpty()) {
                dhjlAdapter.addAll(result);
            }
            else{
                showToast(R.string.no_data);
            }
        }
        page++;
    }

    private void stopRequest() {
        request_sum--;
        if (request_sum <= 0) {
            // Reached after any page, including an empty one, so the pull indicator stops once the
            // request finishes.
            recyclerViewLayout.onRefreshComplete();
            if (isRresh) {
                hideLoading();
            }
        }
    }

    public void onItemClick(View view){
        // Reads the record id from the text of the row's first child, so the row must be a
        // LinearLayout whose first child is a TextView holding that id.
        int position = recyclerView.getChildAdapterPosition(view);
        LinearLayout tv_view = (LinearLayout) view;
        TextView id_tv = (TextView) tv_view.getChildAt(0);
        String id = id_tv.getText().toString();
        Intent i = new Intent();
        i.putExtra("id",id);
        i.setClass(this,LpdhGoodDetailActivity.class);
        startActivity(i);
    }
}

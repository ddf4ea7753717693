/*
 * Shows a two-column, pull-to-refresh grid of items that can be exchanged for the user's cat-food
 * balance, along with that balance and an ad list, all stored in the adapter's bean. A full load
 * starts three requests at once (balance, first goods page, ads) and counts them down in
 * request_sum. Each callback's onFinish calls stopRequest, and only when the count reaches zero is
 * the grid redrawn, the pull completed and the loading view hidden. Pulling down repeats the full
 * load from page 1, while pulling up fetches only the next goods page and appends it.
 */
package com.syvafen.znj.ui.reward.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.AdItem;
import com.syvafen.znj.logic.request.sub.HomeRequest;
import com.syvafen.znj.service.delivery.JsonCallback;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.reward.adapter.DividerGridItemDecoration;
import com.syvafen.znj.ui.reward.adapter.LpdhAdapter;
import com.syvafen.znj.ui.reward.model.LpdhGood;
import com.syvafen.znj.ui.reward.model.MaoPiaoNumber;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.ZNJClient;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 礼品兑换
 */
public class LpdhActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {
    PullToRefreshRecyclerView recyclerViewLayout;
    RecyclerView recyclerView;
    //请求总数
    int request_sum = 0;
    /**
     * Next goods page to request: reset to 1 by pull-down and advanced after every successful
     * goods response.
     */
    int page = 1;
    int pageSize = 10;
    LpdhAdapter lpdhAdapter = new LpdhAdapter();
    //是否是下拉刷新
    boolean isRresh = true;
    /**
     * Last known balance, taken from the balance response and from item taps; the record button
     * passes it as catFood, and it is 0 until a balance has arrived.
     */
    int cat_food;
    private HomeRequest homeRequest;
    private ArrayList<AdItem> adList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // homeRequest has to be assigned before getData runs, because the ad request started there
        // dereferences it.
        homeRequest = new HomeRequest();
        getData();

    }

    @Override
    public void initViews() {
        // The title's right-hand button opens DhjlActivity with the current cat_food as the
        // catFood extra.
        CommonTitleUtil.initCommonTitle(this, "猫粮兑换", 0, "兑换记录", false, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("catFood", cat_food);
                intent.setClass(LpdhActivity.this, DhjlActivity.class);
                startActivity(intent);
            }
        });

        recyclerViewLayout = (PullToRefreshRecyclerView) findViewById(R.id.recyclerView_lpdh);
        recyclerViewLayout.setOnRefreshListener(this);
        recyclerView = recyclerViewLayout.getRefreshableView();
        lpdhAdapter.setAdapter(this);

        // Vertical grid with two columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 2, GridLayoutManager.VERTICAL, false));
        DividerGridItemDecoration dividerGridItemDecoration = new DividerGridItemDecoration(this, 2, this.getResources().getColor(R.color.message_new_background));
        recyclerView.addItemDecoration(dividerGridItemDecoration);
        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setAdapter(lpdhAdapter);

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down restarts at the first page and reloads all three parts, so the balance and ads
        // are refreshed along with the goods.
        isRresh = true;
        page = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Only the goods request runs here, so the counter is set to 1. With isRresh false,
        // stopRequest skips notifyDataSetChanged and hideLoading, and the new rows come from the
        // append in showGoodList.
        isRresh = false;
        request_sum = 1;
        getGoodList();
    }

    private void getData() {
        // The loading view is shown only for full loads (initial and pull-down).
        if (isRresh) {
            showMyLoading();
        }
        // The counter must match the number of requests started below. For example, 3 drops to 2,
        // 1 and then 0 as each onFinish arrives, and only the last one ends the refresh.
        request_sum = 3;
        getMaoPiaoNumber();
        getGoodList();
        sendHomeAdRequest();
    }

    /**
     * 获取猫票数量
     */
    private void getMaoPiaoNumber() {
        ZNJClient.sendHttpRequest("gdmmCat/findByUid", MaoPiaoNumber.class, new JsonCallback<MaoPiaoNumber>() {
            @Override
            protected void onSuccess(MaoPiaoNumber result) {
                // A null result keeps whatever balance the bean already held.
                if (result != null) {
                    lpdhAdapter.getLpdhBean().setMaoPiaoNumber(result);
                    cat_food = result.getCatFood();
                }
            }

            @Override
            protected void onFinish() {
                stopRequest();
            }
        });
    }

    /**
     * 获取礼品列表
     */
    private void getGoodList() {
        Map<String, Object> params = new HashMap<>();
        // Sends the current page; showGoodList advances it after each success.
        params.put("currentPage", page);
        params.put("pageSize", pageSize);
        ZNJClient.post("gdmmExchange/list", params, LpdhGood.class, new JsonCallback<List<LpdhGood>>() {
            @Override
            protected void onSuccess(List<LpdhGood> result) {
                showGoodList(result);
            }

            @Override
            protected void onFinish() {
                stopRequest();
            }

            @Override
            protected void onError(int code, String errorMsg) {
                super.onError(code, errorMsg);
                showToast(errorMsg);
            }
        });

    }

    void showGoodList(List<LpdhGood> result) {

        // The first page replaces the bean's list. Later pages are appended through the adapter,
        // and an empty later page only shows a no-data toast. page is incremented in every case,
        // so after page 1 loads the next pull-up asks for page 2.
        if (page == 1) {
            lpdhAdapter.getLpdhBean().setList(result);
        } else {
            lpdhAdapter.getLpdhBean().getList();
            if (!result.isEmpty()) {
                lpdhAdapter.addAll(result);
            } else {
                showToast(R.string.no_data);
            }
        }
        page = page + 1;
    }

    /***
     * 控制Loading状态
     */
    private void stopRequest() {
        request_sum--;
        // After a pull-up the count goes from 1 to 0 and the pull completes. The adapter is
        // notified only after full loads, because those replace the bean's contents.
        if (request_sum <= 0) {
            if (isRresh)
                lpdhAdapter.notifyDataSetChanged();
            recyclerViewLayout.onRefreshComplete();
            if (isRresh)
                hideLoading();
        }
    }

    @Override
    public void initAdapter() {
    }

    @Override
    public int getActivityLayout() {
        return R.layout.reward_lpdh_activity;
    }

    /**
     * RecyclerView Item 点击事件
     */
    public void onItemClick(View view) {
        recyclerView.getChildAdapterPosition(view);
        // The tapped view must be a LinearLayout whose child at index 3 is a TextView holding the
        // item id as text; any other layout throws ClassCastException here.
        LinearLayout itemLayout = (LinearLayout) view;
        TextView id_tv = (TextView) itemLayout.getChildAt(3);
        String id = id_tv.getText().toString();

        Intent intent = new Intent();
        intent.putExtra("id", id);
        // catFood is sent as 0 while the balance request has not returned or has returned null.
        if (lpdhAdapter.getLpdhBean().getMaoPiaoNumber() != null) {
            intent.putExtra("catFood", lpdhAdapter.getLpdhBean().getMaoPiaoNumber().getCatFood());
            // cat_food is refreshed here and whenever the balance arrives, so the record button
            // passes the latest known balance.
            cat_food = lpdhAdapter.getLpdhBean().getMaoPiaoNumber().getCatFood();
        } else {
            intent.putExtra("catFood", 0);
        }

        intent.setClass(this, LpdhGoodDetailActivity.class);
        startActivity(intent);
    }

    @Override
    public void bindListener() {

    }

    @Override
    public void getBundle() {
    }

    /**
     * 获取首页广告
     */
    private void sendHomeAdRequest() {
        // On success the same adList instance is cleared, refilled and handed to the bean, so the
        // activity and the bean share one list. A null result leaves the previous ads in place.
        homeRequest.getAdList("22", new JsonCallback<List<AdItem>>() {
            @Override
            protected void onFinish() {
                super.onFinish();
                stopRequest();
            }

            @Override
            protected void onSuccess(final List<AdItem> result) {
                super.onSuccess(result);
                if (result != null) {
                    adList.clear();
                    adList.addAll(result);
                    if (null != lpdhAdapter) {
                        lpdhAdapter.getLpdhBean().setAdList(adList);
                    }
                }
            }
        });
    }

}

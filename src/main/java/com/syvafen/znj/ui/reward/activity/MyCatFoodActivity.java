/*
 * Shows the user's cat-food records (request type 2) in a pull-to-refresh list grouped by month.
 * Each load first fetches the server time, stores it in serverTime and in the adapter, and only
 * then requests one page of records. display() labels each record against that time, groups the
 * records by month and merges them with pages already shown. request_sum counts the callbacks
 * still pending, and stopRequest() updates the adapter and ends the refresh only when it reaches
 * zero. page starts at 1, is reset by pull-down, and advances only after a non-empty page is
 * shown.
 */
package com.syvafen.znj.ui.reward.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.ImageView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.request.sub.CommonRequest;
import com.syvafen.znj.service.delivery.JsonCallback;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.reward.adapter.CatFoodjlAdapter;
import com.syvafen.znj.ui.reward.model.LiangPiaoJiLu;
import com.syvafen.znj.ui.reward.model.LiangPiaoJiLuItem;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.TimeUtil;
import com.syvafen.znj.util.ZNJClient;
import com.syvafen.znj.widget.recyclerview.DividerItemDecoration;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshRecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**猫粮记录/我的猫粮
 * */
public class MyCatFoodActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2{

    ImageView fhImageView;
    RecyclerView mRecyclerView;
    PullToRefreshRecyclerView recyclerViewLayout;

    CommonRequest commonRequest = new CommonRequest();
    CatFoodjlAdapter liangPiaojlAdapter = new CatFoodjlAdapter();
    /**
     * Next page to request; hebing() treats 1 as "replace the list", and display() increments it
     * after each non-empty page.
     */
    int page = 1;
    int pageSize = 10;
    /**
     * Formatted server time; display() compares its characters 0 to 7 with a year-month and its
     * characters 5 to 10 with a month-day, so it must be set before a page is displayed.
     */
    String serverTime;
    /**
     * Callbacks still expected before the list is refreshed; each stopRequest() call subtracts
     * one.
     */
    int request_sum = 0;
    /**
     * Also marks the paths that showed the loading dialog (first load and pull-down), so
     * stopRequest() hides it only then.
     */
    boolean isRresh = true;//区分是否是下拉刷新

    @Override
    public int getActivityLayout() {
        return R.layout.my_cat_food_activity;
    }

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, "我的猫粮", 0, "", false, false, null);
        recyclerViewLayout = (PullToRefreshRecyclerView)findViewById(R.id.my_liangpiao_rv);
        recyclerViewLayout.setOnRefreshListener(this);
        mRecyclerView = recyclerViewLayout.getRefreshableView();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        DividerItemDecoration divider = new DividerItemDecoration(getResources().getDrawable(R.drawable.shape_divider), true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(divider);
        liangPiaojlAdapter.setAdapter(this);
        mRecyclerView.setAdapter(liangPiaojlAdapter);

        getData();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        isRresh = true;
        page = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        isRresh=false;
        // A page can't be labelled without the server time, so if no earlier time request
        // succeeded it is fetched first; two completions are then expected, the time request and
        // the records request it starts.
        if (serverTime == null) {
            request_sum = 2;
            getServerTime();
            return;
        }
        // Time already known: only the records request is pending.
        request_sum = 1;
        getDhjl();
    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void bindListener() {

    }

    @Override
    public void getBundle() {

    }

    private void getData() {
        // The loading dialog is shown only on this path, which is why stopRequest() hides it only
        // when isRresh is true.
        showMyLoading();
        // Two completions are expected: the onFinish of this time request and the onFinish of the
        // records request it starts.
        request_sum = 2;
        getServerTime();
    }

    void getServerTime() {
        commonRequest.getServerTime(new JsonCallback<String>() {
            // Tells onFinish whether a records request was started; this relies on onSuccess
            // running before onFinish.
            boolean started = false;
            @Override
            protected void onSuccess(String result) {
                super.onSuccess(result);
                String time = TimeUtil.formatPHPTimeNotNeedSecond(result);
                serverTime = time;
                liangPiaojlAdapter.setServerTime(time);
                started = true;
                getDhjl();
            }
            @Override
            protected void onFinish() {
                super.onFinish();
                // On failure no records request follows, so its share of the count is dropped
                // here; with the stopRequest() below, the count goes from 2 to 0 and the refresh
                // ends.
                if (!started) {
                    request_sum--;
                }
                stopRequest();
            }
        });
    }

    /**
     * 获取兑换记录
     */
    private void getDhjl() {
        Map<String, Object> paramMap = new HashMap<>();
        //1:粮票 2:猫粮
        paramMap.put("type", 2);
        paramMap.put("currentPage", page);
        paramMap.put("pageSize", pageSize);
        ZNJClient.post("gdmmCatFlow/findByUid", paramMap, LiangPiaoJiLuItem.class, new JsonCallback<List<LiangPiaoJiLuItem>>() {
            @Override
            protected void onSuccess(List<LiangPiaoJiLuItem> result) {
                super.onSuccess(result);
                // An empty page leaves page unchanged, so the next pull-up asks for the same page
                // again.
                if (result != null && result.size()>0) {
                    display(result);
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

    /**
     * Formats a millisecond timestamp by mode: 1 gives the full date-time on a 24-hour clock, 2
     * gives year-month (the grouping key), 3 gives month-day, 4 gives the year, and any other mode
     * returns null. Mode 3 keeps only characters 5 to 10, so its 12-hour hour field never shows.
     */
    String displayTime(long time, int i) {
        String s = null;
        if (i == 1) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            s = sdf.format(time);
        } else if (i == 2) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
            s = sdf.format(time);
        } else if (i == 3) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            String s2 = sdf.format(time);
            if (s2 != null && s2.length()>10) {
                s = s2.substring(5, 10);
            }
        } else if (i == 4) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
            s = sdf.format(time);
        }
        return s;
    }

    /**
     * 显示兑换记录
     * */
    void display(List<LiangPiaoJiLuItem> list99) {
        List<LiangPiaoJiLuItem> list = new ArrayList<LiangPiaoJiLuItem>();
        List<LiangPiaoJiLuItem> ll = list99;
        // Copies the shown fields into fresh items instead of changing the response objects.
        for(int i=0; i<ll.size(); i++) {
            LiangPiaoJiLuItem liangPiaoJiLuItem = new LiangPiaoJiLuItem();
            liangPiaoJiLuItem.setAnotherUsername(ll.get(i).getAnotherUsername());
            liangPiaoJiLuItem.setResourceName(ll.get(i).getResourceName());
            liangPiaoJiLuItem.setNum(ll.get(i).getNum());
            liangPiaoJiLuItem.setCreateTime(ll.get(i).getCreateTime());
            liangPiaoJiLuItem.setExchangeName(ll.get(i).getExchangeName());
            liangPiaoJiLuItem.setUserLevel(ll.get(i).getUserLevel());
            liangPiaoJiLuItem.setYearAndMonth(displayTime(TimeUtil.formatTimeNeedSecond(ll.get(i).getCreateTime()), 2));

            String temp = displayTime(TimeUtil.formatTimeNeedSecond(ll.get(i).getCreateTime()), 2);
            // Assumes serverTime begins with a year-month in the same layout as mode 2, so equal
            // strings mean the server's current month.
            String serverTimetemp = serverTime.substring(0, 7);
            if (temp.equals(serverTimetemp)) {
                // A current-month record gets 本月 both as its flag and as its group key, so all
                // such records fall into one group with that title.
                liangPiaoJiLuItem.setBenyue("本月");
                liangPiaoJiLuItem.setYearAndMonth("本月");
            }

            liangPiaoJiLuItem.setDay(displayTime(TimeUtil.formatTimeNeedSecond(ll.get(i).getCreateTime()), 3));
            // Only current-month records are checked for today, by comparing month-day with
            // characters 5 to 10 of serverTime.
            if (!TextUtils.isEmpty(liangPiaoJiLuItem.getBenyue()) && liangPiaoJiLuItem.getBenyue().equals("本月")) {
                String day = displayTime(TimeUtil.formatTimeNeedSecond(ll.get(i).getCreateTime()), 3);
                String serverTimetemp1 = serverTime.substring(5, 10);
                if (day.equals(serverTimetemp1)) {
                    liangPiaoJiLuItem.setDay("今天");
                }
            }
            liangPiaoJiLuItem.setCode(ll.get(i).getCode());
            liangPiaoJiLuItem.setTime(displayTime(TimeUtil.formatTimeNeedSecond(ll.get(i).getCreateTime()), 1));
            list.add(liangPiaoJiLuItem);
        }

        // Groups this page by month, turns the groups into list entries, then merges them with
        // what the adapter already holds.
        Map<String, List<LiangPiaoJiLuItem>> map = fenzu(list);
        List<LiangPiaoJiLu> liangPiaoJiLuList = paixu(map);
        hebing(liangPiaoJiLuList);

        // Incremented after hebing(), which needs page to still equal the page just loaded to tell
        // the first page from later ones.
        page++;
    }

    /**
     * The first page replaces the adapter's list; a later page is appended to it, then all items
     * are flattened and regrouped.
     */
    void hebing(List<LiangPiaoJiLu> liangPiaoJiLuList) {
        if (page == 1) {
            liangPiaojlAdapter.setList(liangPiaoJiLuList);
        }else{
            List<LiangPiaoJiLu> list = liangPiaojlAdapter.getList();
            list.addAll(liangPiaoJiLuList);

            List<LiangPiaoJiLuItem> ll = new ArrayList<>();
            for (int j=0; j<list.size(); j++) {
                List<LiangPiaoJiLuItem> temp = list.get(j).getLiangPiaoJiLuItemList();
                ll.addAll(temp);
            }

            // Regrouping joins a month split across pages. If page 1 ended with a 本月 group of 10
            // items and page 2 brings 3 more, the appended list has two 本月 groups, and the rebuilt
            // list has one group of 13, with months in first-seen order.
            Map<String, List<LiangPiaoJiLuItem>> map = fenzu(ll);
            List<LiangPiaoJiLu> liangPiaoJiLuList2 = paixu(map);
            liangPiaojlAdapter.setList(liangPiaoJiLuList2);
        }
    }

    /**
     * Turns each map entry into a group titled by its key, in the map's iteration order. Nothing
     * is reordered, so with fenzu's LinkedHashMap the groups keep the order in which their first
     * record arrived.
     */
    List<LiangPiaoJiLu> paixu(Map<String, List<LiangPiaoJiLuItem>> map) {
        List<LiangPiaoJiLu> list = new ArrayList<>();
        Iterator<Map.Entry<String, List<LiangPiaoJiLuItem>>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            LiangPiaoJiLu liangPiaoJiLu = new LiangPiaoJiLu();
            Map.Entry<String, List<LiangPiaoJiLuItem>> entry = it.next();
            String key = entry.getKey();
            liangPiaoJiLu.setTime(key);
            List<LiangPiaoJiLuItem> li = entry.getValue();
            liangPiaoJiLu.setLiangPiaoJiLuItemList(li);
            list.add(liangPiaoJiLu);
        }

        return list;
    }

    Map<String, List<LiangPiaoJiLuItem>> fenzu(List<LiangPiaoJiLuItem> billingList) {
        // LinkedHashMap keeps the months in the order each first appears, which follows the
        // server's record order.
        Map<String, List<LiangPiaoJiLuItem>> resultMap = new LinkedHashMap<>();
        // Any exception ends the loop, and the groups built up to that point are returned.
        try {
            for (LiangPiaoJiLuItem tmExcpNew : billingList) {
                //已有该年月的分组时，将该记录添加到同一组中
                if (resultMap.containsKey(tmExcpNew.getYearAndMonth())) {
                    resultMap.get(tmExcpNew.getYearAndMonth()).add(tmExcpNew);
                } else {
                    List<LiangPiaoJiLuItem> tmpList = new ArrayList<LiangPiaoJiLuItem>();
                    tmpList.add(tmExcpNew);
                    resultMap.put(tmExcpNew.getYearAndMonth(), tmpList);
                }
            }
        } catch (Exception e) {

        }
        return resultMap;
    }

    private void stopRequest() {
        request_sum --;
        // Using <= rather than == still ends the refresh if the count has gone below zero.
        if (request_sum<=0) {
            liangPiaojlAdapter.notifyDataSetChanged();
            recyclerViewLayout.onRefreshComplete();
            if (isRresh) {
                hideLoading();
            }
        }
    }
}

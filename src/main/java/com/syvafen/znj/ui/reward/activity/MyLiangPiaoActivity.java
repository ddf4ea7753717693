/*
 * Shows the user's ticket records (request type 1) in a pull-to-refresh list grouped by month,
 * with a title button that opens BuyCatTicketActivity and passes on the intoFlag this screen was
 * started with. The first load and each pull-down fetch the server time before requesting one page
 * of records, while pull-up requests records directly. display() labels records against
 * serverTime, groups them by month, and hebing() merges them with pages already shown. request_sum
 * counts pending callbacks, and stopRequest() updates the adapter and ends the refresh once it
 * reaches zero.
 */
package com.syvafen.znj.ui.reward.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.request.sub.CommonRequest;
import com.syvafen.znj.service.delivery.JsonCallback;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.reward.adapter.LiangPiaojlAdapter;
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

public class MyLiangPiaoActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2{

    ImageView fhImageView;
    RecyclerView mRecyclerView;
    PullToRefreshRecyclerView recyclerViewLayout;

    TextView liangpiao_tv;
    CommonRequest commonRequest = new CommonRequest();
    LiangPiaojlAdapter liangPiaojlAdapter = new LiangPiaojlAdapter();
    /**
     * Next page to request; it is reset to 1 by pull-down and incremented by display() only after
     * a non-empty page.
     */
    int page = 1;
    int pageSize = 10;
    /**
     * Formatted server time; it stays null until a time request succeeds, a case display()
     * handles.
     */
    String serverTime;
    int request_sum = 0;
    /**
     * Also marks the paths that showed the loading dialog, so stopRequest() hides it only for
     * those.
     */
    boolean isRresh = true;//区分是否是下拉刷新
    /**
     * Start value read from the launching intent (0 if absent) and forwarded unchanged to the
     * purchase screen.
     */
    int intoFlag;

    @Override
    public int getActivityLayout() {
        return R.layout.my_liangpiao_activity;
    }

    @Override
    public void initViews() {
        intoFlag = getIntent().getIntExtra("intoFlag", 0);
        CommonTitleUtil.initCommonTitle(this, "我的粮票", 0, "购买粮票", false, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("intoFlag", intoFlag);
                intent.setClass(MyLiangPiaoActivity.this, BuyCatTicketActivity.class);
                startActivity(intent);
            }
        });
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
        // Only the records request is pending. The time request is skipped here, so if serverTime
        // was never set, records still load but none get the 本月 or 今天 labels.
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
        // The loading dialog is shown only on this path, matching the isRresh check in
        // stopRequest().
        showMyLoading();
        // The server-time request calls stopRequest once from onFinish; the record request it
        // starts adds one more pending request before it is sent.
        request_sum = 1;
        getServerTime();
    }

    void getServerTime() {
        commonRequest.getServerTime(new JsonCallback<String>() {
            @Override
            protected void onSuccess(String result) {
                super.onSuccess(result);
                String time = TimeUtil.formatPHPTimeNotNeedSecond(result);
                serverTime = time;
                // Traced from 1: success raises the count to 2, this onFinish lowers it to 1, and
                // the records onFinish lowers it to 0. On failure, onFinish alone takes it from 1
                // to 0. This relies on onSuccess running before onFinish.
                request_sum++;
                getDhjl();
            }
            @Override
            protected void onFinish() {
                super.onFinish();
                stopRequest();
            }
        });
    }

    private void getDhjl() {
        Map<String, Object> paramMap = new HashMap<>();
        //1:粮票 2:猫粮
        paramMap.put("type", 1);
        paramMap.put("currentPage", page);
        paramMap.put("pageSize", pageSize);
        ZNJClient.post("gdmmCatFlow/findByUid", paramMap, LiangPiaoJiLuItem.class, new JsonCallback<List<LiangPiaoJiLuItem>>() {
            @Override
            protected void onSuccess(List<LiangPiaoJiLuItem> result) {
                super.onSuccess(result);
                // An empty page shows a toast and leaves page unchanged, so the next pull-up asks
                // for the same page again.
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
     * gives year-month, 3 gives month-day (characters 5 to 10 of a full string), and any other
     * mode returns null.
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
        }
        return s;
    }

    void display(List<LiangPiaoJiLuItem> list99) {
        List<LiangPiaoJiLuItem> list = new ArrayList<LiangPiaoJiLuItem>();
        List<LiangPiaoJiLuItem> ll = list99;
        // Builds fresh items carrying the shown fields and their derived labels; the response
        // objects are left as they are.
        for(int i=0; i<ll.size(); i++) {
            LiangPiaoJiLuItem liangPiaoJiLuItem = new LiangPiaoJiLuItem();
            liangPiaoJiLuItem.setAnotherUsername(ll.get(i).getAnotherUsername());
            liangPiaoJiLuItem.setResourceName(ll.get(i).getResourceName());
            liangPiaoJiLuItem.setNum(ll.get(i).getNum());
            liangPiaoJiLuItem.setCreateTime(ll.get(i).getCreateTime());
            liangPiaoJiLuItem.setUserLevel(ll.get(i).getUserLevel());
            // Year-month string that fenzu() uses as the group key, unless it is replaced by 本月
            // below.
            liangPiaoJiLuItem.setYearAndMonth(displayTime(TimeUtil.formatTimeNeedSecond(ll.get(i).getCreateTime()), 2));

            String temp = displayTime(TimeUtil.formatTimeNeedSecond(ll.get(i).getCreateTime()), 2);
            // With no server time the comparison is against null, so equals is false, no record is
            // marked 本月, and the substring call below is never reached.
            String serverTimetemp = serverTime == null ? null : serverTime.substring(0, 7);
            if (temp.equals(serverTimetemp)) {
                liangPiaoJiLuItem.setBenyue("本月");
                liangPiaoJiLuItem.setYearAndMonth("本月");
            }

            liangPiaoJiLuItem.setDay(displayTime(TimeUtil.formatTimeNeedSecond(ll.get(i).getCreateTime()), 3));
            // Today is only checked for current-month records, by comparing month-day with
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

        // Groups this page, turns the groups into list entries and merges them with what the
        // adapter already shows.
        Map<String, List<LiangPiaoJiLuItem>> map = fenzu(list);
        List<LiangPiaoJiLu> liangPiaoJiLuList = paixu(map);
        hebing(liangPiaoJiLuList);

        // Incremented after hebing(), which needs page to still name the page just loaded.
        page++;
    }

    /**
     * Page 1 replaces the adapter's list. A later page is appended to it, then its items are
     * flattened and regrouped, so a month spread over two pages becomes one group. For example, 本月
     * groups of 10 and 3 items become one group of 13.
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

            Map<String, List<LiangPiaoJiLuItem>> map = fenzu(ll);
            List<LiangPiaoJiLu> liangPiaoJiLuList2 = paixu(map);
            liangPiaojlAdapter.setList(liangPiaoJiLuList2);
        }
    }

    /**
     * Wraps each map entry as a group titled by its key, in the map's iteration order, without
     * reordering.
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
        // LinkedHashMap keeps months in the order each first appears in the list passed in.
        Map<String, List<LiangPiaoJiLuItem>> resultMap = new LinkedHashMap<>();
        // An exception ends the loop, and the groups built so far are still returned.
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

    /**
     * 显示兑换记录
     * */
    void showDhjlList(List<LiangPiaoJiLu> result) {
        liangPiaojlAdapter.setList(result);
    }

    private void stopRequest() {
        request_sum --;
        // Acts once the last expected callback has ended; <= also covers a count that has gone
        // below zero.
        if (request_sum<=0) {
            liangPiaojlAdapter.notifyDataSetChanged();
            recyclerViewLayout.onRefreshComplete();
            // Pull-up never showed the loading dialog, so it is only hidden for the first load or
            // pull-down.
            if (isRresh) {
                hideLoading();
            }
        }
    }
}

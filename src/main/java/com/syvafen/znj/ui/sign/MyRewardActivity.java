/*
 * Activity that shows the user's rewards month by month. onCreate asks the server for the list of
 * months, and monthHander writes six of them onto the tab labels. It then picks the month at
 * currentPosition and calls sendTradeRequest for page 1; tradeHander shows that month's income and
 * fills or extends the list through handleTradeList. Tapping a tab switches the month and restarts
 * at page 1, and pulling up from the list's end asks for the next page. pageNum, currentMonth,
 * currentPosition and rewardItemList are shared by all of these paths, and the handlers touch
 * views that initViews must already have found.
 */
package com.syvafen.znj.ui.sign;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.MyRewardItem;
import com.syvafen.znj.logic.model.RewardItem;
import com.syvafen.znj.logic.model.UserInfoBalanceItem;
import com.syvafen.znj.logic.model.response.MyRewardResp;
import com.syvafen.znj.logic.model.response.UserInfoBalanceMonthResp;
import com.syvafen.znj.logic.model.response.UserInfoBalanceResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.adapter.RewardListAdapter;
import com.syvafen.znj.ui.userinfo.balance.UserBalanceRechargeActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.TimeUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class MyRewardActivity extends BaseActivity implements View.OnClickListener

{
    private ListView mListView;
    private RewardListAdapter mAdapter;
    /**
     * One-based page of the current month's list: reset to 1 whenever a month is loaded, raised by
     * pull-up, and lowered again by tradeHander when that page's request fails.
     */
    private int pageNum = 1;
    /**
     * Sent as "ppp" with every list request.
     */
    private int pageSize = 10;

    /**
     * Raw month string from monthStrings, sent as "monthtime"; while it is null, no list request
     * is sent.
     */
    private String currentMonth;

    private UserInfoBalanceItem userInfoBalanceItem;

    private TextView balanceView;

    private TextView monthView01;

    private TextView monthView02;

    private TextView monthView03;

    private TextView monthView04;

    private TextView monthView05;

    private TextView monthView06;

    private TextView currentMonthExpense;

    private View rightView;

    private PullToRefreshListView mPullToRefreshListView;

    private View tab01;
    private View tab02;
    private View tab03;
    private View tab04;
    private View tab05;
    private View tab06;

    /**
     * Index, 0 to 5, of the selected tab into monthStrings; the starting value 5 matches tab06
     * being selected in bindListener.
     */
    private int currentPosition = 5;
    /**
     * Taken from the launching intent in getBundle and shown in balanceView by initViews, or
     * "0.00" if it is missing or empty.
     */
    private String totalIncome;

    /**
     * Holds every page loaded so far for the current month; the adapter is handed this same list.
     */
    private ArrayList<RewardItem> rewardItemList = new ArrayList<RewardItem>();
    /**
     * Six nulls until the month reply arrives. A tab tapped before then sends nothing but still
     * moves currentPosition, so monthHander later loads the tapped tab's month.
     */
    private String[] monthStrings = new String[6];

    private HashMap<String, Object> paramHashMap = new HashMap<String, Object>();

    @SuppressLint("HandlerLeak")
    private Handler balanceHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    if (msg.obj != null && msg.obj instanceof UserInfoBalanceResp) {
                        UserInfoBalanceResp resp = (UserInfoBalanceResp) msg.obj;
                        if (resp != null) {
                            if (resp.getUserInfoBalanceItem() != null) {
                                userInfoBalanceItem = resp.getUserInfoBalanceItem();
                                balanceView.setText("¥"+userInfoBalanceItem.getBalance());
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler monthHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is closed first so that any status ends the loading state; on success it
            // is shown again just before the list request.
            ProgressUtil.dismissProgressDialog();
            switch (msg.what) {
                case 1000:
                    if (msg.obj != null && msg.obj instanceof UserInfoBalanceMonthResp) {
                        UserInfoBalanceMonthResp resp = (UserInfoBalanceMonthResp) msg.obj;
                        if (resp != null) {
                            if (resp.getMonthStrings() != null) {
                                // Indices 0 to 5 are read, so the reply must carry at least six
                                // months. The selected tab's entry, the last by default, is loaded.
                                monthStrings = resp.getMonthStrings();
                                monthView01.setText(TimeUtil.formatMonthPHPTime(monthStrings[0]));
                                monthView02.setText(TimeUtil.formatMonthPHPTime(monthStrings[1]));
                                monthView03.setText(TimeUtil.formatMonthPHPTime(monthStrings[2]));
                                monthView04.setText(TimeUtil.formatMonthPHPTime(monthStrings[3]));
                                monthView05.setText(TimeUtil.formatMonthPHPTime(monthStrings[4]));
                                monthView06.setText(TimeUtil.formatMonthPHPTime(monthStrings[5]));
                                currentMonth = monthStrings[currentPosition];
                                // Page 1 makes handleTradeList replace the list rather than append
                                // to it.
                                pageNum = 1;
                                if (currentMonth != null) {
                                    ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
                                    sendTradeRequest();
                                }
                            }
                        }
                    }
                    break;
                case 500:
                    ProgressUtil.dismissProgressDialog();
                    Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
                    break;
                case -1:
                    ProgressUtil.dismissProgressDialog();
                    Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
                    break;
                case 2000:
                    ProgressUtil.dismissProgressDialog();
                    Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler tradeHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ProgressUtil.dismissProgressDialog();
            // Every reply, successful or not, ends the pull-to-refresh spinner, so the list can be
            // pulled again.
            mPullToRefreshListView.onRefreshComplete();
            // A failed page is rolled back: if pull-up raised pageNum from 2 to 3 and the request
            // times out, pageNum goes back to 2, so the next pull asks for page 3 again. The
            // pageNum > 1 test keeps it at 1 or more.
            if ((msg.what == 500 || msg.what == -1 || msg.what == 2000) && pageNum > 1) {
                pageNum--;
            }
            switch (msg.what) {
                case 1000:
                    if (msg.obj != null && msg.obj instanceof MyRewardResp) {
                        MyRewardResp resp = (MyRewardResp) msg.obj;
                        MyRewardItem myRewardItem = resp.myRewardItem;
                        if (myRewardItem != null) {
                            String income= myRewardItem.income;
                            // An empty income is shown as zero rather than as a bare currency
                            // sign.
                            if(StringUtil.isEmpty(income)){
                                income="0.00";
                            }
                            // A parsable income is reformatted by Util.keepTwo; if parsing fails,
                            // the exception is dropped and the raw string is shown unchanged.
                            try {
                                double incomeDouble=Double.parseDouble(income);
                                income=Util.keepTwo(incomeDouble);
                            } catch (Exception e) {
                            }
                            
                            currentMonthExpense.setText("当月奖励   ¥"+income);
                            ArrayList<RewardItem> list=myRewardItem.rewardItemList;
                            handleTradeList(list);
                        }else{
                            // With no reward item, the display is reset only on the first page; a
                            // later page leaves the rows already loaded in place.
                            if(pageNum==1){
                                currentMonthExpense.setText("当月奖励   ¥0.00");
                                rewardItemList.clear();
                                // Builds a fresh adapter bound to the now empty list, so the old
                                // rows disappear.
                                initAdapter();
                                Toast.makeText(mContext, R.string.no_data, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;
                case 500:
                    Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
                    break;
                case -1:
                    Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
                    break;
                case 2000:
                    Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Applies one page of results. Page 1 replaces the list and later pages append to it. An empty
     * page 1 zeroes the month's income, clears the rows and shows "no data", while an empty later
     * page changes nothing, which is how the end of the data shows up.
     */
    protected void handleTradeList(ArrayList<RewardItem> list) {
        if (!ListUtil.isEmpty(list)) {
            if (pageNum == 1) {
                rewardItemList.clear();
            }
            rewardItemList.addAll(list);
            mAdapter.setList(rewardItemList);
        } else {
            if (pageNum == 1) {
                currentMonthExpense.setText("当月奖励   ¥0.00");
                rewardItemList.clear();
                initAdapter();
                Toast.makeText(mContext, R.string.no_data, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog stays up until monthHander dismisses it or reopens it for the first list
        // request.
        ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
        sendMonthRequest();
    }

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, "我的奖励", R.drawable.sign_in_activity_description_icon, false,
                false);
        rightView = findViewById(R.id.common_title_right);
        tab01 = findViewById(R.id.tab_textview01_zone);
        tab02 = findViewById(R.id.tab_textview02_zone);
        tab03 = findViewById(R.id.tab_textview03_zone);
        tab04 = findViewById(R.id.tab_textview04_zone);
        tab05 = findViewById(R.id.tab_textview05_zone);
        tab06 = findViewById(R.id.tab_textview06_zone);

        balanceView = (TextView) findViewById(R.id.my_reward_total_money_textview);
        // The default applies when getBundle found no "totalIncome" extra or the extra was empty.
        if(StringUtil.isEmpty(totalIncome)){
            totalIncome="0.00";
        }
        balanceView.setText("¥"+totalIncome);

        monthView01 = (TextView) findViewById(R.id.tab_textview01);
        monthView02 = (TextView) findViewById(R.id.tab_textview02);
        monthView03 = (TextView) findViewById(R.id.tab_textview03);
        monthView04 = (TextView) findViewById(R.id.tab_textview04);
        monthView05 = (TextView) findViewById(R.id.tab_textview05);
        monthView06 = (TextView) findViewById(R.id.tab_textview06);

        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.balance_trade_list);
        // Only pulling up from the end triggers loading; the pull-down callback in bindListener
        // does nothing.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView = mPullToRefreshListView.getRefreshableView();

        currentMonthExpense = (TextView) findViewById(R.id.userinfo_balance_current_month);

    }

    @Override
    public void bindListener() {
        rightView.setOnClickListener(this);

        tab01.setOnClickListener(this);
        tab02.setOnClickListener(this);
        tab03.setOnClickListener(this);
        tab04.setOnClickListener(this);
        tab05.setOnClickListener(this);
        tab06.setOnClickListener(this);
        // The last tab starts selected so that the highlight agrees with currentPosition = 5.
        tab06.setSelected(true);

        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Before any month is known there is nothing to page through, so the refresh is
                // closed without touching pageNum.
                if (currentMonth != null) {
                    pageNum++;
                    paramHashMap.put("page", pageNum);
                    sendTradeRequest();
                } else {
                    mPullToRefreshListView.onRefreshComplete();
                }
            }
        });
    }

    @Override
    public int getActivityLayout() {
        return R.layout.my_reward_activity;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Asks for the user's balance; the reply goes to balanceHander.
     */
    private void sendRequest() {
        HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
        paramHashMap.put("uid", ZNJApplication.getInstance().uid);
        HttpRequestUtil.sendHttpPostRequest(mContext, "users/balance", paramHashMap, UserInfoBalanceResp.class,
                balanceHander);
    }

    /**
     * Sends no parameters; the reply goes to monthHander, which starts the first list request.
     */
    private void sendMonthRequest() {
        HttpRequestUtil.sendHttpPostRequest(mContext, "siteAccountFlowApp/month", null,
                UserInfoBalanceMonthResp.class, monthHander);

    }

    /**
     * Reads currentMonth, pageNum and pageSize at the time of the call, so callers must set them
     * first; the reply goes to tradeHander.
     */
    private void sendTradeRequest() {
        HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
        paramHashMap.put("uid", ZNJApplication.getInstance().uid);
        paramHashMap.put("monthtime", currentMonth);
        paramHashMap.put("page", pageNum);
        paramHashMap.put("ppp", pageSize);
        HttpRequestUtil.sendHttpPostRequest(mContext, "ecsQianDao/mlist", paramHashMap, MyRewardResp.class,
                tradeHander);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            // Each tab case selects only its own tab. Only a change of tab switches the month,
            // resets paging to page 1 and reloads, so tapping the tab already selected sends
            // nothing.
            case R.id.tab_textview01_zone:
                tab01.setSelected(true);
                tab02.setSelected(false);
                tab03.setSelected(false);
                tab04.setSelected(false);
                tab05.setSelected(false);
                tab06.setSelected(false);
                if (currentPosition != 0) {
                    currentMonth = monthStrings[0];
                    pageNum = 1;
                    if (currentMonth != null) {
                        ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
                        sendTradeRequest();
                    }
                    currentPosition = 0;
                }
                break;
            case R.id.tab_textview02_zone:
                tab01.setSelected(false);
                tab02.setSelected(true);
                tab03.setSelected(false);
                tab04.setSelected(false);
                tab05.setSelected(false);
                tab06.setSelected(false);
                if (currentPosition != 1) {
                    currentMonth = monthStrings[1];
                    pageNum = 1;
                    if (currentMonth != null) {
                        ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
                        sendTradeRequest();
                    }
                    currentPosition = 1;
                }
                break;
            case R.id.tab_textview03_zone:
                tab01.setSelected(false);
                tab02.setSelected(false);
                tab03.setSelected(true);
                tab04.setSelected(false);
                tab05.setSelected(false);
                tab06.setSelected(false);
                if (currentPosition != 2) {
                    currentMonth = monthStrings[2];
                    pageNum = 1;
                    if (currentMonth != null) {
                        ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
                        sendTradeRequest();
                    }
                    currentPosition = 2;
                }
                break;
            case R.id.tab_textview04_zone:
                tab01.setSelected(false);
                tab02.setSelected(false);
                tab03.setSelected(false);
                tab04.setSelected(true);
                tab05.setSelected(false);
                tab06.setSelected(false);
                if (currentPosition != 3) {
                    currentMonth = monthStrings[3];
                    pageNum = 1;
                    if (currentMonth != null) {
                        ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
                        sendTradeRequest();
                    }
                    currentPosition = 3;
                }
                break;
            case R.id.tab_textview05_zone:
                tab01.setSelected(false);
                tab02.setSelected(false);
                tab03.setSelected(false);
                tab04.setSelected(false);
                tab05.setSelected(true);
                tab06.setSelected(false);
                if (currentPosition != 4) {
                    currentMonth = monthStrings[4];
                    pageNum = 1;
                    if (currentMonth != null) {
                        ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
                        sendTradeRequest();
                    }
                    currentPosition = 4;
                }
                break;
            case R.id.tab_textview06_zone:
                tab01.setSelected(false);
                tab02.setSelected(false);
                tab03.setSelected(false);
                tab04.setSelected(false);
                tab05.setSelected(false);
                tab06.setSelected(true);
                if (currentPosition != 5) {
                    currentMonth = monthStrings[5];
                    pageNum = 1;
                    if (currentMonth != null) {
                        ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
                        sendTradeRequest();
                    }
                    currentPosition = 5;
                }
                break;
            // The title's right-hand view opens the sign-in explanation screen.
            case R.id.common_title_right:
                startActivity(new Intent(mContext, SignActivityExplanationActivity.class));
                break;
            case R.id.userinfo_balance_recharge_zone:
                intent = new Intent(this, UserBalanceRechargeActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void initAdapter() {
        mAdapter = new RewardListAdapter(mContext);
        mListView.setAdapter(mAdapter);
        mAdapter.setList(rewardItemList);

    }

    @Override
    public void getBundle() {
        // initViews reads totalIncome, so this value is only shown if it is read before initViews
        // runs.
        totalIncome = getIntent().getStringExtra("totalIncome");
    }

}

/*
 * Shows the user's account flow as a paged, pull-to-refresh list. onCreate shows a progress dialog
 * and requests page pageNum. Pulling down resets pageNum to 1 and pulling up raises it before each
 * request. Each request posts uid, page and ppp to siteAccountFlowApp/list, and tradeHander takes
 * the reply: it dismisses the dialog, ends the refresh, passes a successful list to
 * handleTradeList and steps pageNum back after a failure. handleTradeList keeps all loaded pages
 * in one shared list, which a page-1 result replaces.
 */
package com.syvafen.znj.ui.userinfo.balance;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.UserInfoBalanceTradeBean;
import com.syvafen.znj.logic.model.UserInfoBalanceTradeItem;
import com.syvafen.znj.logic.model.response.UserInfoBalanceTradeResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.adapter.UserInfoBalanceTradeListAdapter;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <p>标题：交易流水Activity</p>
 *
 */
public class UserBalanceAccountActivity extends BaseActivity implements View.OnClickListener{
    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    private UserInfoBalanceTradeListAdapter mAdapter;
    private RelativeLayout vNoDataLayout;
    private TextView vNoDataTextView;

    /**
     * 1-based page index sent as "page". It is raised before a pull-up request and lowered when
     * that request fails, so it names the last page asked for.
     */
    private int pageNum = 1;
    /**
     * Sent as "ppp", so each request asks for a page of 10 items.
     */
    private int pageSize = 10;
    private HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
    /**
     * Holds every row loaded since the last page-1 result, and the adapter is given this same
     * list.
     */
    private ArrayList<UserInfoBalanceTradeItem> userInfoBalanceTradeItemItems = new ArrayList<UserInfoBalanceTradeItem>();

    @Override
    public void getBundle() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog stays up until tradeHander's handleMessage dismisses it when the reply
        // arrives.
        ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
        sendTradeRequest();
    }

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, "账单", null, false, true);
        vNoDataLayout = (RelativeLayout) findViewById(R.id.rel_empty);
        vNoDataTextView = (TextView) vNoDataLayout.findViewById(R.id.empty_tv);
        vNoDataLayout.setVisibility(View.GONE);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.balance_account_list);
        mListView = mPullToRefreshListView.getRefreshableView();
    }

    @Override
    public void bindListener() {
        mPullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // Restarts from page 1 so that handleTradeList clears the old rows instead
                        // of appending to them.
                        pageNum = 1;
                        paramHashMap.remove("page");
                        paramHashMap.put("page", pageNum);
                        sendTradeRequest();
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // 请求加载数据
                        pageNum++;
                        // pageNum is raised before sending. If that request fails, the handler
                        // lowers it again: a failed page 3 leaves pageNum at 2, so the next pull
                        // asks for 3 again.
                        paramHashMap.remove("page");
                        paramHashMap.put("page", pageNum);
                        sendTradeRequest();
                    }
                });
    }

    @Override
    public int getActivityLayout() {
        return R.layout.userinfo_balance_account_activity;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 请求交易信息
     */
    private void sendTradeRequest() {
        // A fresh map is built on each call, so the page sent is whatever pageNum holds at that
        // moment.
        HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
        paramHashMap.put("uid", ZNJApplication.getInstance().uid);
        paramHashMap.put("page", pageNum);
        paramHashMap.put("ppp", pageSize);
        HttpRequestUtil.sendHttpPostRequest(mContext,
                "siteAccountFlowApp/list",
                paramHashMap,
                UserInfoBalanceTradeResp.class,
                tradeHander);
    }

    /**
     * 交易流水请求处理
     */
    private NetHandler tradeHander = new NetHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ProgressUtil.dismissProgressDialog();
            // Ends the pull animation for both pull directions, whatever the outcome.
            mPullToRefreshListView.onRefreshComplete();
            // A network error or timeout reaches neither onSuccess nor onFailed.
            if ((msg.what == 500 || msg.what == -1 || msg.what == 2000) && pageNum > 1) {
                // Takes back the page a pull-up added. The pageNum > 1 guard keeps page 1 from
                // dropping to 0.
                pageNum--;
            }
        }

        @Override
        public void onSuccess(Message msg) {
            // Only a UserInfoBalanceTradeResp with a non-null bean reaches handleTradeList; any
            // other reply leaves the list as it was.
            if (msg.obj != null && msg.obj instanceof UserInfoBalanceTradeResp) {
                UserInfoBalanceTradeResp tradeResp = (UserInfoBalanceTradeResp) msg.obj;
                UserInfoBalanceTradeBean tradeBean = tradeResp.getUserInfoBalanceTradeBean();
                if (tradeBean != null) {
                    ArrayList<UserInfoBalanceTradeItem> list = tradeBean.getList();
                    handleTradeList(list);
                }
            }
        }

        @Override
        public void onFailed(String errorCode, String errorMsg, Message msg) {
            showToast(errorMsg);
            // Same rollback as in handleMessage, so a failed next-page load is retried with the
            // same page number.
            if (pageNum > 1) {
                pageNum--;
            }
        }
    };

    /**
     * Merges one page. A non-empty page 1 replaces the rows, and a later non-empty page is
     * appended: page 2 with 10 items after page 1's 10 gives 20 rows. An empty page 1 shows the
     * empty layout and a no-data toast, while an empty later page changes nothing.
     */
    protected void handleTradeList(ArrayList<UserInfoBalanceTradeItem> list) {
        if (!ListUtil.isEmpty(list)) {
            if (pageNum == 1) {
                userInfoBalanceTradeItemItems.clear();
            }
            vNoDataLayout.setVisibility(View.GONE);
            userInfoBalanceTradeItemItems.addAll(list);
            mAdapter.setList(userInfoBalanceTradeItemItems);
        } else {
            if (pageNum == 1) {
                //当列表数据为空的时候,默认显示无数据界面
                vNoDataLayout.setVisibility(View.VISIBLE);
                userInfoBalanceTradeItemItems.clear();
                // Recreates the adapter over the now-empty list so the list view shows no stale
                // rows.
                initAdapter();
                Toast.makeText(mContext, R.string.no_data, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void initAdapter() {
        // Binds a new adapter to the shared item list. The non-empty path of handleTradeList calls
        // mAdapter, so this must have run before a reply with rows arrives.
        mAdapter = new UserInfoBalanceTradeListAdapter(mContext);
        mListView.setAdapter(mAdapter);
        mAdapter.setList(userInfoBalanceTradeItemItems);
    }

    @Override
    public void onClick(View v) {

    }
}

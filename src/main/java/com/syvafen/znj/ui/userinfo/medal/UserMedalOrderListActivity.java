/*
 * Shows the user's subscribed medal services in a pull-to-refresh list and lets the user cancel
 * one. sendRequest posts the uid to ecsMedal/findById, and handler refills the shared list from
 * the response, toggles the empty view and tells the adapter to redraw. A cancel goes from the
 * adapter's button through a confirmation dialog to sendUnorder, whose handler shows a toast and
 * reloads the list. The list object is shared with the adapter, so every update happens in place.
 */
package com.syvafen.znj.ui.userinfo.medal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.UserMedalOrderListItem;
import com.syvafen.znj.logic.model.response.UserMedalOrderListResp;
import com.syvafen.znj.logic.model.response.UserMedalResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.NoticeDialog;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserMedalOrderListActivity extends BaseActivity {

    /**
     * Created once and handed to the adapter by reference; it is only cleared and refilled, never
     * reassigned, so the adapter always sees the current data.
     */
    private List<UserMedalOrderListItem> list = new ArrayList<UserMedalOrderListItem>();
    private UserMedalOrderListAdapter adapter;
    private int page = 1;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    @Override 
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first load is sent right after super.onCreate. Its handler uses
        // mPullToRefreshListView and adapter, so initViews and initAdapter must have set them
        // before the response arrives.
        sendRequest();
    }
    
    private void sendRequest(){
        HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
        paramHashMap.put("uid", ZNJApplication.getInstance().uid);
        HttpRequestUtil.sendHttpPostRequest(this, "ecsMedal/findById", paramHashMap, UserMedalOrderListResp.class, handler);
    }

    @Override
    public void initViews(){
        CommonTitleUtil.initCommonTitle(this, "我的业务",0, false, true);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.prl_user_order_medal);
        mListView = mPullToRefreshListView.getRefreshableView();
    }

    @Override
    public void bindListener() {
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                sendRequest();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up also resets page to 1, so both pull directions reload the whole list
                // instead of appending a further page.
                page = 1;
                sendRequest();
            }
        });
    }
    
    private Handler unorderHandler = new NetHandler(this){

        @Override
        public void onSuccess(Message msg) {
            showToast("退订成功");
            // Reloads the list so the row is redrawn from fresh server data.
            sendRequest();
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            showToast(errMsg);
        }
        
    };
    
    private NetHandler handler = new NetHandler(this){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Failures too (server code, network error, timeout) end the pull indicator.
            mPullToRefreshListView.onRefreshComplete();
        }
        @Override
        public void onSuccess(Message msg) {
            mPullToRefreshListView.onRefreshComplete();
            if(msg.obj != null && msg.obj instanceof UserMedalOrderListResp){
                UserMedalOrderListResp resp = (UserMedalOrderListResp) msg.obj;
                // page is 1 for every request shown here, so each successful response replaces the
                // list contents instead of adding to them.
                if(page == 1){
                    list.clear();
                }
                list.addAll(resp.data);
            }
            // The empty view is hidden first and shown with its message only when the list ends up
            // empty, including when the response was not a UserMedalOrderListResp.
            RelativeLayout rel_empty = (RelativeLayout) findViewById(R.id.rel_empty);
            rel_empty.setVisibility(View.GONE);
            if (list.isEmpty()) {
                rel_empty.setVisibility(View.VISIBLE);
                TextView tv = (TextView) rel_empty.findViewById(R.id.empty_tv);
                tv.setText("暂无已开通业务");
                tv.setVisibility(View.VISIBLE);
            }
            adapter.notifyDataSetChanged();
        }
        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            showToast(errMsg);
        }
    };
    
    @Override
    public int getActivityLayout() {
        return R.layout.user_medal_order_list;
    }

    @Override
    public void getBundle(){
        
    }
    
    /**
     * Posts the uid and the medal id to ecsMedal/unsubscribe. The reply goes to unorderHandler
     * rather than handler, so it does not change the list itself.
     */
    private void sendUnorder(String medalId){
        HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
        paramHashMap.put("uid", ZNJApplication.getInstance().uid);
        paramHashMap.put("id", medalId);
        HttpRequestUtil.sendHttpPostRequest(this, "ecsMedal/unsubscribe", paramHashMap, UserMedalResp.class, unorderHandler);
    }
    
    @Override
    public void initAdapter() {
        adapter = new UserMedalOrderListAdapter(this);
        adapter.setList(list);
        mListView.setAdapter(adapter);
        // The adapter passes the tapped row position; when the confirm button is clicked, it looks
        // the item up again by that position in the shared list.
        adapter.setOnUnorder(new UserMedalOrderListAdapter.OnUnorder() {
            @Override
            public void onUnorder(final int position) {
                final NoticeDialog dialog = new NoticeDialog(UserMedalOrderListActivity.this);
                dialog.show();
                dialog.getButton().setText("确定");
                dialog.getButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendUnorder(list.get(position).medalId);
                        dialog.dismiss();
                    }
                });
                dialog.setMsg("确定退订此勋章？退订后期满不再自动续费。");
            }
        });
    }
    
    
}

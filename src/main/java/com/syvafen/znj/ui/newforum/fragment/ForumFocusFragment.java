/*
 * Lists the forums the user follows in a pull-to-refresh list, requesting pages of ten. Requests
 * go out when the tab first becomes visible, on pull-down (page 1), on a login broadcast, and when
 * the tab reappears with an empty list. Replies reach attentionHandler, which closes the progress
 * dialog, ends the refresh and passes the page to handlePageList. currentPage is shared by the
 * request builder and the handler, which steps it back after a failed page. When the tab is hidden
 * while the user is logged out, the list is emptied.
 */
package com.syvafen.znj.ui.newforum.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.main.fragment.BaseFragment;
import com.syvafen.znj.ui.newforum.adapter.ForumFocusAdapter;
import com.syvafen.znj.ui.newforum.entity.ForumModuleChildItem;
import com.syvafen.znj.ui.newforum.entity.ForumResp;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class ForumFocusFragment extends BaseFragment
{
    private ListView mListView;
    private ForumFocusAdapter mAdapter;
    private PullToRefreshListView mPullToRefreshListView;
    private ReceiverBrocast receiverBrocast;

    private ArrayList<ForumModuleChildItem> forumAttentionItemList = new ArrayList<ForumModuleChildItem>();
    /**
     * 1-based page number; it rises only on pull-up, drops only while above 1, and is reset to 1
     * on pull-down, so it never goes below 1.
     */
    private int currentPage = 1;

    private void sendFocusRqeuset() {
        ProgressUtil.showProgressDialog(activity, activity.getString(R.string.loading));
        HashMap<String,Object> params = new HashMap<>();
        // Both paging values are sent as strings.
        params.put("currentPage", "" + currentPage);
        params.put("pageSize", "10");
        HttpRequestUtil.sendHttpPostRequest(activity,
                "sqForum/collect",
                params, ForumResp.class, attentionHandler);
    }

    private NetHandler attentionHandler = new NetHandler(activity) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs after the base dispatch for every message, so the dialog and the refresh
            // indicator close whatever the outcome.
            ProgressUtil.dismissProgressDialog();
            mPullToRefreshListView.onRefreshComplete();
            // A network error or timeout reaches neither onSuccess nor onFailed.
            if ((msg.what == 500 || msg.what == 2000) && currentPage > 1)
                currentPage--;
        }

        @Override
        public void onSuccess(Message msg) {
            // A reply of any other type is ignored and the list stays as it was.
            if (msg.obj != null && msg.obj instanceof ForumResp) {
                ForumResp resp = (ForumResp) msg.obj;
                ArrayList<ForumModuleChildItem> list = resp.getForumList();
                handlePageList(list);
            }
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            // A failed page load leaves currentPage on the last page that loaded.
            if (currentPage > 1)
                currentPage--;
        }
    };

    private void handlePageList(ArrayList<ForumModuleChildItem> list) {

        // The list is emptied before each reply is applied, so it holds just the items of the
        // latest page.
        forumAttentionItemList.clear();
        if (!ListUtil.isEmpty(list)) {
            if(currentPage == 1) {
                forumAttentionItemList.clear();
            }
            forumAttentionItemList.addAll(list);
            mAdapter.setList(forumAttentionItemList);
        } else {
            // An empty first page gets a fresh adapter, letting the empty view show; an empty
            // later page only shows a toast.
            if(currentPage == 1) {
                forumAttentionItemList.clear();
                initAdapter();
            }
            else {
                showToast(activity.getResources().getString(R.string.no_data_content));
            }
        }
    }

    private void initAdapter() {
        // Binds a new adapter to forumAttentionItemList; used at start and whenever the list is
        // reset.
        mAdapter = new ForumFocusAdapter(activity);
        mAdapter.setList(forumAttentionItemList);
        mListView.setAdapter(mAdapter);
    }
    @Override
    protected View getLayoutView(LayoutInflater inflater, ViewGroup container) {
        View view =  inflater.inflate(R.layout.layout_forum_focus, null);
        initView(view);
        return view;
    }



    private void initView(View view) {
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.page_view_list);
        // Only pulling from the top is enabled.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView = mPullToRefreshListView.getRefreshableView();
        View emptyView = LayoutInflater.from(activity).inflate(R.layout.layout_nodata, null);
        mPullToRefreshListView.setEmptyView(emptyView);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Pull-down always starts again at page 1.
                currentPage = 1;
                sendFocusRqeuset();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                currentPage++;
                sendFocusRqeuset();
            }
        });

        initAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // reload the followed forums after a login
        receiverBrocast = new ReceiverBrocast();
        // Paired with the unregister in onDestroy, so the receiver lives as long as the fragment.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.znj.login");
        activity.registerReceiver(receiverBrocast, filter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activity.unregisterReceiver(receiverBrocast);
    }
    private boolean once = true;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The first visible call always loads; later ones load only if the list is empty, and
        // otherwise just re-bind the current items.
        if (isVisibleToUser) {
            if (once) {
                sendFocusRqeuset();
                once = false;
            } else {
                if(ListUtil.isEmpty(forumAttentionItemList)) {
                    sendFocusRqeuset();
                }
                else {
                    mAdapter.setList(forumAttentionItemList);
                }

            }
        } else {
                // drop the list once the user has logged out
                if (!LoginUtil.isLogin(activity, false)) {
                    // Skips the reset before the first load, when there is nothing to clear.
                    if (!once) {
                        forumAttentionItemList.clear();
                        initAdapter();
                    }

                }
        }
    }

    class ReceiverBrocast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.znj.login")) {
                // Requests whatever page currentPage holds at that moment.
                sendFocusRqeuset();
            }
        }
    }
}

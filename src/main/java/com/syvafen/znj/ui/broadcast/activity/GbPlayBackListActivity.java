/*
 * Lists the replay posts of one forum page by page: pulling down reloads from page 1 and pulling
 * up fetches the next page. getBundle supplies the forum id and title. onCreate sends the first
 * request and registers a receiver for the two animation actions, which onDestroy unregisters.
 * Each successful page is appended to playBackItems, which is given back to the adapter. Tapping a
 * row opens GbForumDetailActivity with type 3 and that row's post id. The refresh listeners and
 * the request callbacks share currentPage.
 */
package com.syvafen.znj.ui.broadcast.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.request.sub.FmRequest;
import com.syvafen.znj.service.delivery.JsonCallback;
import com.syvafen.znj.ui.adapter.PlayBackAdapter;
import com.syvafen.znj.ui.broadcast.entity.GbReplyForumItem;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class GbPlayBackListActivity extends GbPlayBaseActivity {

    private PullToRefreshListView refreshLayout;

    private ListView myListView;

    private PlayBackAdapter adapter;

    private FmRequest fmRequest;

    private String forumId, name;

    /**
     * Holds every page loaded since the last pull-down. Item clicks index into this list, so it
     * has to stay in step with the adapter's rows.
     */
    private ArrayList<GbReplyForumItem> playBackItems = new ArrayList<>();

    /**
     * The 1-based page number sent with each request. A pull-up raises it before its request, and
     * it is lowered again if that request fails.
     */
    private int currentPage = 1;

    private LinearLayout ll_gb_allreplay_no_data;

    @Override
    public int getActivityLayout() {
        return R.layout.activity_gb_playback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fmRequest = new FmRequest();
        // The callbacks use adapter and refreshLayout, so both must already be set by the time
        // this first request completes.
        sendPlayBackListRequest();
        receiver = new AnimationChangedReceiver1();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.znj.animation.start");
        filter.addAction("com.znj.animation.stop");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null)
            unregisterReceiver(receiver);
    }

    private void sendPlayBackListRequest() {

        fmRequest.getVodForumList(forumId, currentPage,
                new JsonCallback<List<GbReplyForumItem>>() {

                    @Override
                    protected void onSuccess(List<GbReplyForumItem> result) {
                        super.onSuccess(result);
                        // An empty or missing page adds nothing and leaves the shown rows as they
                        // were.
                        if (!ListUtil.isEmpty(result)) {
                            playBackItems.addAll(result);
                            adapter.setList(playBackItems);
                            adapter.notifyDataSetChanged();
                        }

                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        // Stops the pull-to-refresh indicator started by either gesture.
                        refreshLayout.onRefreshComplete();
                    }

                    @Override
                    protected void onError(int errorCode, String errorMsg) {
                        super.onError(errorCode, errorMsg);
                        // Undoes the increment made by a pull-up. If page 3 fails, currentPage
                        // goes back to 2 and the next pull-up asks for 3 again. Page 1 is never
                        // lowered.
                        if (currentPage > 1) {
                            currentPage = currentPage - 1;
                        }
                        showToast(errorMsg);
                    }
                });

    }

    @Override
    public void initViews() {
        initCommonTitle(this, name, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 返回键
                finish();
            }
        }, false, null, true, null);
        refreshLayout = (PullToRefreshListView) findViewById(R.id.playback_listview);
        myListView = refreshLayout.getRefreshableView();
        ll_gb_allreplay_no_data = (LinearLayout) findViewById(R.id.ll_gb_allreplay_no_data);
        myListView.setEmptyView(ll_gb_allreplay_no_data);
        refreshLayout
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

                        // The list is emptied and the adapter refreshed before the request, so old
                        // rows disappear even if page 1 then fails.
                        currentPage = 1;
                        playBackItems.clear();
                        adapter.setList(playBackItems);
                        adapter.notifyDataSetChanged();
                        sendPlayBackListRequest();

                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                        currentPage = currentPage + 1;
                        sendPlayBackListRequest();
                    }

                });

        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // position is shifted by the pull-to-refresh header
                Intent intent = new Intent(GbPlayBackListActivity.this, GbForumDetailActivity.class);
                intent.putExtra("type", "3");
                // Tapping the first data row gives position 1, which maps to playBackItems index
                // 0.
                intent.putExtra("postId", playBackItems.get(position - 1).getPostId());
                intent.putExtra("title_name", name);
                startActivity(intent);
            }
        });

    }

    @Override
    public void initAdapter() {
        adapter = new PlayBackAdapter(this);
        myListView.setAdapter(adapter);
    }

    @Override
    public void getBundle() {
        forumId = getIntent().getStringExtra("forumId");
        name = getIntent().getStringExtra("title_name");
    }
}

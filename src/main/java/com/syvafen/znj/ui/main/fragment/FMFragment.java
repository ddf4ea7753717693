/*
 * Shows the broadcast home screen: a pull-to-refresh list of forum rows under a header that is
 * filled by four other requests, plus a play-state icon. getData fires five FmRequest calls at
 * once. Each callback writes into the shared fmHeaderInfo, and each onFinish calls loadComplete.
 * loadComplete counts down request_sum, and only after the fifth finish does it push the header to
 * the adapter, end the refresh and dismiss the dialog. The icon's animation follows
 * GbPlayBaseActivity.isBothPause(), checked when the fragment is shown again and on the start/stop
 * broadcasts caught by a receiver registered in onCreate and unregistered in onDestroy.
 */
package com.syvafen.znj.ui.main.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.global.GlobalVariable;
import com.syvafen.znj.logic.request.sub.FmRequest;
import com.syvafen.znj.service.delivery.JsonCallback;
import com.syvafen.znj.ui.broadcast.activity.GbPlayBaseActivity;
import com.syvafen.znj.ui.broadcast.activity.LiveForumActivity;
import com.syvafen.znj.ui.broadcast.entity.GbFmItem;
import com.syvafen.znj.ui.broadcast.entity.GbForumAdItem;
import com.syvafen.znj.ui.broadcast.entity.GbForumItem;
import com.syvafen.znj.ui.main.adapter.FMAdatper;
import com.syvafen.znj.ui.main.entity.FMHeader;
import com.syvafen.znj.util.ImageUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.recyclerview.DividerItemDecoration;
import com.syvafen.znj.widget.recyclerview.ItemClickSupport;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshRecyclerView;

import java.util.List;

/**
 * 广播首页
 */
public class FMFragment extends BaseFragment implements ItemClickSupport.OnItemClickListener {
    private PullToRefreshRecyclerView mPullRefreshLayout;
    private RecyclerView mRecyclerView;
    private FMAdatper mAdapter;
    private ImageView animationIv;
    private FmRequest fmRequest;
    /**
     * Single header model shared by all request callbacks; each callback fills one part, and the
     * adapter holds this same object from setUpView on.
     */
    private FMHeader fmHeaderInfo;
    /**
     * Countdown of requests still running in the current round; it must equal the number of send
     * calls in getData, or the header update fires early or never.
     */
    private int request_sum = 5;//共5个接口


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        receiver = new AnimationChangedReceiver1();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.znj.animation.start");
        filter.addAction("com.znj.animation.stop");
        // Registered on the host activity for both animation actions; onDestroy unregisters it on
        // the same activity.
        activity.registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
        }
    }

    /**
     * 初始化数据
     */
    private void init() {
        fmRequest = new FmRequest();
        fmHeaderInfo = new FMHeader();
    }

    @Override
    protected View getLayoutView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_fm, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before setUpView, because setUpView configures the mRecyclerView that
        // initView takes from the pull layout.
        initView(view);
        setUpView();
    }

    /**
     * 初始化VIEW
     */
    private void initView(View view) {
        mPullRefreshLayout = (PullToRefreshRecyclerView) view.findViewById(R.id.pull_refresh_recyclerview);
        mPullRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // A pull starts a full new round of all five requests.
                getData();
            }
        });
        mRecyclerView = mPullRefreshLayout.getRefreshableView();
        ItemClickSupport.addTo(mRecyclerView).setOnItemClickListener(this);

        animationIv = (ImageView) view.findViewById(R.id.iv_animation);
        animationIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While both players are paused there is no program to open, so a toast replaces
                // navigation.
                if (GbPlayBaseActivity.isBothPause()) {
                    showToast(R.string.broadcast_no_program);
                } else {
                    GbPlayBaseActivity.jumpForumActivity(activity);
                }

            }
        });
    }

    /**
     * 配置VIEW
     */
    private void setUpView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        DividerItemDecoration divider = new DividerItemDecoration(
                getResources().getDrawable(R.drawable.shape_divider), true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(divider);
        mAdapter = new FMAdatper(activity);
        // The header object is attached before any data arrives; its lists are filled later and
        // applied again in loadComplete.
        mAdapter.setHeader(fmHeaderInfo);
        mRecyclerView.setAdapter(mAdapter);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load starts here, after onViewCreated, so mAdapter and mPullRefreshLayout
        // exist when the callbacks run.
        getData();
    }

    /**
     * 获取数据，发出多个请求
     */
    public void getData() {
        // This dialog is dismissed only in loadComplete, once all five requests have finished.
        ProgressUtil.showProgressDialog(activity, getString(R.string.loading));
        sendHomeAdRequest();
        sendGbFmRequest();
        sendPickOutRequest();
        sendTvProgramsAdRequest();
        sendGbForumRequest();
    }

    /**
     * 1广播首页轮播图
     */
    private void sendHomeAdRequest() {
        fmRequest.getFmMainAdList(1, 4, new JsonCallback<List<GbForumAdItem>>() {
            @Override
            protected void onSuccess(List<GbForumAdItem> result) {
                // The list is only stored here; it reaches the screen when loadComplete applies
                // the header.
                fmHeaderInfo.setAdList(result);
            }

            @Override
            protected void onFinish() {
                // The countdown sits in onFinish, not onSuccess, so the round completes only if
                // onFinish is called for every request.
                loadComplete();
            }
        });
    }

    /**
     * 2获取直播电台数据
     */
    private void sendGbFmRequest() {
        // Same argument pattern as the forum list request in sendGbForumRequest.
        fmRequest.getGbFmList(1, 1, Integer.MAX_VALUE, new JsonCallback<List<GbFmItem>>() {
            @Override
            protected void onSuccess(List<GbFmItem> result) {
                super.onSuccess(result);
                fmHeaderInfo.setRadioList(result);
            }

            @Override
            protected void onFinish() {
                loadComplete();
            }
        });
    }

    /**
     * 3类别精选
     */
    private void sendPickOutRequest() {
        fmRequest.getFmMainAdList(1, 5, new JsonCallback<List<GbForumAdItem>>() {
            @Override
            protected void onSuccess(List<GbForumAdItem> result) {
                fmHeaderInfo.setPickOutList(result);
            }

            @Override
            protected void onFinish() {
                loadComplete();
            }
        });
    }

    /**
     * 4电视节目
     */
    private void sendTvProgramsAdRequest() {
        fmRequest.getFmMainAdList(1, 6, new JsonCallback<List<GbForumAdItem>>() {
            @Override
            protected void onFinish() {
                loadComplete();
            }

            @Override
            protected void onSuccess(List<GbForumAdItem> result) {
                fmHeaderInfo.setTvProgramList(result);
            }
        });
    }

    /**
     * 5论坛列表
     */
    private void sendGbForumRequest() {
        fmRequest.getGbForumList(1, 1, Integer.MAX_VALUE, new JsonCallback<List<GbForumItem>>() {
            @Override
            protected void onSuccess(List<GbForumItem> result) {
                // An empty forum list sets showContent to false, and the rows go straight into the
                // adapter without waiting for loadComplete.
                fmHeaderInfo.setShowContent(!result.isEmpty());
                mAdapter.addAll(result);
            }

            @Override
            protected void onFinish() {
                loadComplete();
            }
        });
    }

    /**
     * 请求全部完成
     */
    private void loadComplete() {

        // Worked example: the five onFinish calls take the counter from 5 to 4, 3, 2, 1 and 0.
        // Only at 0 is the header applied and the counter reset.
        request_sum--;
        if (request_sum <= 0) {
            mAdapter.setHeader(fmHeaderInfo);
            mPullRefreshLayout.onRefreshComplete();
            ProgressUtil.dismissProgressDialog();
            // The reset lets the next getData round count its five requests from the start.
            request_sum = 5;
        }
    }

    @Override
    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
        // When the adapter has a header, row 0 is the header and not a forum item, so clicks on it
        // are ignored.
        if (mAdapter.hasHeader() && position == 0) {
            return;
        }
        GbForumItem item = mAdapter.getItem(position);
        //直播论坛需要 通知 PLAY_CURRENT_SONG_PAGE 状态
        if ("1".equals(item.getIsLive())) {
            GlobalVariable.NOTIFICATION_PLAY_CURRENT_SONG_PAGE = 2;
        } else {
            GlobalVariable.NOTIFICATION_PLAY_CURRENT_SONG_PAGE = 1;
        }
        // The global page flag is set even when the forum id is empty, but navigation happens only
        // with an id.
        if (!StringUtil.isEmpty(item.getForumId())) {
            Intent intent = new Intent(activity, LiveForumActivity.class);
            intent.putExtra("title_name", item.getName());
            intent.putExtra("isMainFragment", true);
            intent.putExtra("isLive", item.getIsLive());
            intent.putExtra("forumId", item.getForumId());
            startActivity(intent);
            // The new screen slides in from the bottom; 0 means no exit animation for this one.
            activity.overridePendingTransition(R.anim.override_bottom_in, 0);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When shown again, banner scrolling restarts and the icon is synced with the current play
        // state.
        if (!hidden) {
            activity.sendBroadcast(new Intent("banner_auto_start_scroll"));
            if (GbPlayBaseActivity.isBothPause()) {

                ImageUtil.stopAnimation(animationIv, R.drawable.icon_gb_play_normal);

            } else {

                ImageUtil.startAnimation(animationIv, R.drawable.gb_play_animation);
            }
        } else {
            // While hidden, banner auto-scrolling is stopped by broadcast.
            activity.sendBroadcast(new Intent("banner_auto_stop_scroll"));
        }
    }

    private AnimationChangedReceiver1 receiver;

    /**
     * Both actions get the same handling: the receiver ignores the intent's action and re-reads
     * the pause state to choose the icon.
     */
    class AnimationChangedReceiver1 extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (GbPlayBaseActivity.isBothPause()) {

                ImageUtil.stopAnimation(animationIv, R.drawable.icon_gb_play_normal);

            } else {

                ImageUtil.startAnimation(animationIv, R.drawable.gb_play_animation);
            }
        }
    }
}

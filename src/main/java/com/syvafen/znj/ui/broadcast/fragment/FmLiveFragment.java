/*
 * Lazily loaded, paged list of live video programmes for one channel id taken from the fragment
 * arguments. fetchData, the LazyFragment hook, and pull-up both go through getData, which requests
 * page curPage with PAGESIZE rows behind the isLoading guard. On success showContent fills or
 * extends the adapter, then onFinish releases the guard, dismisses progress, updates the empty
 * view and ends the pull refresh. Pull-down resets curPage to 1 and hands off to
 * prepareFetchData(true) from the base class. Tapping a row opens VideoLiveDetailActivity with
 * that row's item as an extra.
 */
package com.syvafen.znj.ui.broadcast.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvafen.znj.R;
import com.syvafen.znj.common.LazyFragment;
import com.syvafen.znj.logic.request.sub.FmRequest;
import com.syvafen.znj.service.delivery.JsonCallback;
import com.syvafen.znj.ui.broadcast.activity.VideoLiveDetailActivity;
import com.syvafen.znj.ui.broadcast.adapter.VideoLiveListAdapter;
import com.syvafen.znj.ui.broadcast.entity.GbVideoLiveInfo;
import com.syvafen.znj.ui.broadcast.entity.GbVideoLiveItem;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.recyclerview.DividerItemDecoration;
import com.syvafen.znj.widget.recyclerview.ItemClickSupport;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshRecyclerView;

import java.util.List;

public class FmLiveFragment extends LazyFragment implements PullToRefreshBase.OnRefreshListener2<RecyclerView>, ItemClickSupport.OnItemClickListener {

    /**
     * Bundle key under which newInstance stores the channel id and onCreate reads it back.
     */
    private static final String FMID = "fmid";

    private VideoLiveListAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private PullToRefreshRecyclerView mPullRefreshLayout;
    private View mEmptyView;

    private FmRequest mRequest;
    /**
     * Next page to request, 1-based; it advances only after a non-empty page arrives and is reset
     * to 1 by pull-down.
     */
    private int curPage = 1;
    private final int PAGESIZE = 10;

    private String fmId;

    /**
     * True while a request is in flight, so a lazy fetch and a pull-up can't both request the same
     * page; cleared only in onFinish.
     */
    private boolean isLoading = false;

    /**
     * The id goes into the arguments rather than a field, because the framework recreates
     * fragments through the no-arg constructor and restores only the arguments.
     */
    public static FmLiveFragment newInstance(String fmId) {
        FmLiveFragment fmFragment = new FmLiveFragment();
        Bundle bundle = new Bundle();
        bundle.putString(FMID, fmId);
        fmFragment.setArguments(bundle);

        return fmFragment;
    }

    public FmLiveFragment() {
        super();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRequest = new FmRequest();
        mAdapter = new VideoLiveListAdapter();
        // Requires creation through newInstance; without arguments getArguments() returns null.
        fmId = getArguments().getString(FMID);
    }

    @Override
    protected View getLayoutView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_gb_fm, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEmptyView = view.findViewById(R.id.rel_empty);
        mPullRefreshLayout = (PullToRefreshRecyclerView) view.findViewById(R.id.gbfm_pull_refresh_recyclerview);
        mPullRefreshLayout.setOnRefreshListener(this);
        mRecyclerView = mPullRefreshLayout.getRefreshableView();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        DividerItemDecoration divider = new DividerItemDecoration(getResources().getDrawable(R.drawable.shape_divider), true);
        mRecyclerView.addItemDecoration(divider);
        mRecyclerView.setAdapter(mAdapter);
        ItemClickSupport.addTo(mRecyclerView).setOnItemClickListener(this);
        // Sets the empty view from the adapter's current count, so a recreated view matches the
        // data already held in the adapter.
        showOrHideEmptyView();
    }

    @Override
    public void fetchData() {
        getData();
    }

    private void getData() {
        if (!isLoading) {
            isLoading = true;
            ProgressUtil.showProgressDialog(activity, activity.getString(R.string.loading));
            // The guard is released only in onFinish, so no other load can start until this
            // callback has run.
            mRequest.getVideoLiveList(fmId, curPage, PAGESIZE, 0, new JsonCallback<GbVideoLiveItem>() {
                @Override
                protected void onSuccess(GbVideoLiveItem result) {
                    List<GbVideoLiveInfo> list = result.getBcProgramLiveList();
                    showContent(list);
                }

                @Override
                protected void onFinish() {
                    isLoading = false;
                    loadComplete();
                }
            });
        }
    }

    private void loadComplete() {
        ProgressUtil.dismissProgressDialog();
        showOrHideEmptyView();
        mPullRefreshLayout.onRefreshComplete();
    }

    /**
     * Page 1 goes through addAll and later pages through appendAll; only a non-empty page advances
     * curPage. An empty first page clears the adapter, and an empty later page only shows a toast.
     * For example, after pages 1 and 2 have loaded, curPage is 3; an empty reply leaves it at 3,
     * so the next pull-up asks for page 3 again.
     */
    private void showContent(List<GbVideoLiveInfo> result) {
        if (!result.isEmpty()) {
            if (curPage == 1) {
                mAdapter.addAll(result);
            } else {
                mAdapter.appendAll(result);
            }
            curPage++;
        } else {
            if (curPage == 1) {
                mAdapter.clear();
            }
            if (curPage > 1) {
                showToast(R.string.no_data);
            }
        }
    }

    private void showOrHideEmptyView() {
        if (mAdapter.getItemCount() > 0) {
            mEmptyView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        // Resetting first makes showContent treat the reply as page 1 and send it through addAll.
        curPage = 1;
        prepareFetchData(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        // Requests curPage, which already points one past the last non-empty page.
        getData();
    }

    @Override
    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
        // position 0 is the header when one is set
        if (mAdapter.hasHeader() && position == 0) {
            return;
        }
        // The position is used unadjusted as the adapter index.
        Intent intent = new Intent(activity, VideoLiveDetailActivity.class);
        intent.putExtra("video_live_item", mAdapter.getItem(position));
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the click helper from the RecyclerView being torn down; onViewCreated attaches
        // a new one if the view is rebuilt.
        ItemClickSupport.removeFrom(mRecyclerView);
    }
}

/*
 * Lazily loaded, paged list of forum programme entries for one channel id, with an optional header
 * built from that channel's live programme list. Each full fetch shows a progress dialog and
 * starts two independent requests, one for the forum page and one for the header list. Each
 * request's onFinish calls loadComplete, so progress dismissal, the empty-view update and the end
 * of the pull refresh run twice, in whatever order the replies arrive. Pull-down resets to page 1
 * and refetches through the base class, while pull-up loads only the next forum page. Tapping an
 * entry sets a global play-page flag from its live status and opens the forum screen when the
 * entry has a forum id.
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
import com.syvafen.znj.logic.global.GlobalVariable;
import com.syvafen.znj.logic.request.sub.FmRequest;
import com.syvafen.znj.service.delivery.JsonCallback;
import com.syvafen.znj.ui.broadcast.activity.LiveForumActivity;
import com.syvafen.znj.ui.broadcast.adapter.GbFMListAdapter;
import com.syvafen.znj.ui.broadcast.entity.GbForumItem;
import com.syvafen.znj.ui.broadcast.entity.GbVideoLiveInfo;
import com.syvafen.znj.ui.broadcast.entity.GbVideoLiveItem;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.recyclerview.DividerItemDecoration;
import com.syvafen.znj.widget.recyclerview.ItemClickSupport;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshRecyclerView;

import java.util.List;

public class GbFmFragment extends LazyFragment implements PullToRefreshBase.OnRefreshListener2<RecyclerView>, ItemClickSupport.OnItemClickListener {

    private GbFMListAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private PullToRefreshRecyclerView mPullRefreshLayout;
    private View mEmptyView;

    /**
     * Bundle key shared by newInstance and onCreate for the channel id.
     */
    private static final String FMID = "fmid";
    private FmRequest mRequest;
    /**
     * 1-based page for getFmList; only a non-empty reply advances it, and pull-down resets it to
     * 1.
     */
    private int curPage = 1;
    private final int PAGESIZE = 10;

    private int request_sum = 2;
    private String fmId;

    public static GbFmFragment newInstance(String fmId) {
        GbFmFragment fmFragment = new GbFmFragment();
        Bundle bundle = new Bundle();
        bundle.putString(FMID, fmId);
        fmFragment.setArguments(bundle);

        return fmFragment;
    }

    public GbFmFragment() {
        super();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRequest = new FmRequest();
        mAdapter = new GbFMListAdapter();
        // Requires creation through newInstance; otherwise getArguments() returns null.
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
        showOrHideEmptyView();
    }

    @Override
    public void fetchData() {
        getData();
    }

    private void getData() {
        // The two requests start without waiting for each other: whichever finishes first calls
        // loadComplete, and the other calls it again when it ends.
        ProgressUtil.showProgressDialog(activity, getString(R.string.loading));
        getFmList();
        getFMAd();
    }

    private void getFmList() {
        // Asks for page curPage with PAGESIZE entries; the reply goes to showContent before
        // onFinish refreshes the empty view.
        mRequest.getFmList(fmId, curPage, PAGESIZE, new JsonCallback<List<GbForumItem>>() {
            @Override
            protected void onSuccess(List<GbForumItem> result) {
                showContent(result);
            }

            @Override
            protected void onFinish() {
                loadComplete();
            }
        });
    }

    private void getFMAd() {
        // The header list is not paged; an empty reply makes no setHeader call, so any header
        // already set stays.
        mRequest.getFMAdList(fmId, new JsonCallback<GbVideoLiveItem>() {
            @Override
            protected void onSuccess(GbVideoLiveItem result) {
                List<GbVideoLiveInfo> list = result.getBcProgramLiveList();
                if (list.size() > 0) {
                    mAdapter.setHeader(list);
                }
            }

            @Override
            protected void onFinish() {
                loadComplete();
            }
        });
    }

    private void loadComplete() {
        ProgressUtil.dismissProgressDialog();
        showOrHideEmptyView();
        mPullRefreshLayout.onRefreshComplete();
    }

    /**
     * Page 1 always goes through addAll, even when the list is empty, so a refresh with no results
     * passes an empty list to the adapter. Later pages are appended when non-empty and otherwise
     * only raise a toast. For example, page 1 with 10 entries moves curPage to 2; an empty page 2
     * keeps it at 2, so the next pull-up asks for page 2 again.
     */
    private void showContent(List<GbForumItem> result) {
        if (curPage == 1) {
            mAdapter.addAll(result);
        }
        if (curPage > 1) {
            if (!result.isEmpty()) {
                mAdapter.appendAll(result);
            } else {
                showToast(R.string.no_data);
            }
        }
        if (!result.isEmpty()) {
            curPage++;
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
        curPage = 1;
        prepareFetchData(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        // Only the forum list is paged; pull-up does not repeat the header request or show the
        // progress dialog.
        getFmList();
    }

    @Override
    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
        // position 0 is the header when one is set
        if (mAdapter.hasHeader() && position == 0) {
            return;
        }
        // The raw position goes to getItem, so any header offset is left to the adapter.
        GbForumItem item = mAdapter.getItem(position);
        // An isLive value of "1" selects play page 2, and any other value, null included, selects
        // 1. The global is set before the forum-id check, so it changes even when no screen opens.
        if ("1".equals(item.getIsLive())) {
            GlobalVariable.NOTIFICATION_PLAY_CURRENT_SONG_PAGE = 2;
        } else {
            GlobalVariable.NOTIFICATION_PLAY_CURRENT_SONG_PAGE = 1;
        }
        // Entries with an empty forum id open nothing.
        if (!StringUtil.isEmpty(item.getForumId())) {
            Intent intent = new Intent();
            intent.setClass(activity, LiveForumActivity.class);
            intent.putExtra("isMainFragment", true);
            // isLive is forwarded as the raw string, not converted to a boolean.
            intent.putExtra("isLive", item.getIsLive());
            intent.putExtra("forumId", item.getForumId());
            intent.putExtra("title_name", item.getProgramName());
            activity.startActivity(intent);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the click helper bound to the destroyed RecyclerView; onViewCreated binds a
        // fresh one if the view is rebuilt.
        ItemClickSupport.removeFrom(mRecyclerView);
    }
}

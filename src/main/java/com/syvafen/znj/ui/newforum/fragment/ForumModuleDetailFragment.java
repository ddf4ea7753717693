/*
 * Shows one forum section's posts in a pull-to-refresh inner list that scrolls inside an outer
 * header container. Posts are fetched page by page, using the last post's id as the cursor. The
 * section id and data type are stored as arguments by newInstance and copied into fields in
 * resume. Pull-down, the back-to-top button and a login broadcast all go through refreshDetail,
 * which clears the cursor and raises refreshCount; fetchData uses that counter to drop responses
 * from requests started before the latest refresh. The adapter's own list is the only store of
 * posts, and the broadcast receiver edits it in place to follow post-change broadcasts.
 */
package com.syvafen.znj.ui.newforum.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.syvafen.znj.R;
import com.syvafen.znj.common.LazyFragment;
import com.syvafen.znj.logic.request.sub.ForumRequest;
import com.syvafen.znj.service.delivery.JsonCallback;
import com.syvafen.znj.ui.broadcast.entity.GbCardItem;
import com.syvafen.znj.ui.newforum.cart.NewForumCartDetailActivity;
import com.syvafen.znj.ui.newforum.cart.NewForumListAdapter;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.hvpview.InnerListView;
import com.syvafen.znj.widget.hvpview.InnerScroller;
import com.syvafen.znj.widget.hvpview.InnerScrollerContainer;
import com.syvafen.znj.widget.hvpview.OuterScroller;
import com.syvafen.znj.widget.hvpview.PullToRefreshInnerListView;
import com.syvafen.znj.widget.view.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 版块详情帖子列表
 */
public class ForumModuleDetailFragment extends LazyFragment implements InnerScrollerContainer,
PullToRefreshBase.OnRefreshListener2{
    /**
     * 数据类型
     */
    private static final String DATA_TYPE = "data_type";
    /**
     * 版块id
     */
    private static final String FORUMID = "forumId";
    private static final int PAGESIZE = 10;
    private static final int LATEST_PUBLISH = 1;

    private View mEmptyView;
    private NewForumListAdapter mAdapter;
    /**
     * 数据类型
     */
    private int dataType = LATEST_PUBLISH;
    /**
     * True while a post request is out. fetchData starts no new request while it is set.
     */
    private boolean isLoading;
    /**
     * The outer container and this list's index in it, kept so the list can register once it
     * exists.
     */
    protected OuterScroller mOuterScroller;
    protected int mIndex;
    private InnerListView mInnerListView;
    private PullToRefreshInnerListView mPullToRefreshLayout;
    private ForumRequest mForumRequest;
    private View mBackTop;
    private FragmentActivity mContext;
    private String forumId;
    private ReceiverBrocast receiverBrocast;
    /**
     * Next page number: 1 means the next response replaces the list, and higher numbers append. It
     * advances only when a response has posts.
     */
    private int curPage = 1;
    /**
     * Cursor for the next request: the id of the last loaded post, or empty to start over.
     */
    private String lastId="";
    /**
     * Index of the post matched by the latest broadcast, or -1.
     */
    private int pos = -1;
    /**
     * Raised by each refresh. A request remembers the value it started with, and its result is
     * dropped if the value has changed since.
     */
    private int refreshCount;

    /**
     * Stores the data type and section id as arguments, which Android keeps when it recreates the
     * fragment. resume copies them into fields.
     */
    public static ForumModuleDetailFragment newInstance(int dataType, String forumId) {
        ForumModuleDetailFragment fragment = new ForumModuleDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(DATA_TYPE, dataType);
        bundle.putString(FORUMID, forumId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is kept because onDestroy must unregister the receiver from the same
        // context it was registered on.
        mContext = getActivity();
        mForumRequest = new ForumRequest();
        // The adapter is made before the view exists, so the receiver and onViewCreated share one
        // instance.
        mAdapter = new NewForumListAdapter(mContext);
        regiseterReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mContext.unregisterReceiver(receiverBrocast);
    }

    @Override
    protected void resume() {
        // Without arguments, the defaults stay: LATEST_PUBLISH and a null forumId.
        if (getArguments() != null) {
            dataType = getArguments().getInt(DATA_TYPE);
            forumId = getArguments().getString(FORUMID);
        }
    }

    @Override
    protected View getLayoutView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_forum_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPullToRefreshLayout = (PullToRefreshInnerListView) view.findViewById(R.id.pull_refresh_inner_listview);
        mPullToRefreshLayout.setOnRefreshListener(this);
        mBackTop = view.findViewById(R.id.forum_module_detail_back_top);
        // The button scrolls to the top and then reloads the first page.
        mBackTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backTop();
                refreshDetail();
            }
        });
        mEmptyView = LayoutInflater.from(mContext).inflate(R.layout.layout_nodata, null);
        mInnerListView = mPullToRefreshLayout.getRefreshableView();
        // Image loading pauses while scrolling and flinging. The wrapped listener shows the
        // back-to-top button once the first visible row index reaches 11: hidden at row 10, shown
        // at row 11.
        mInnerListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mBackTop.setVisibility(firstVisibleItem >= 11 ? View.VISIBLE : View.GONE);
            }
        }));
        // Registers with whatever outer scroller was set before the view existed; setOuterScroller
        // handles a later change.
        mInnerListView.register2Outer(mOuterScroller, mIndex);
        mEmptyView.setVisibility(View.VISIBLE);
        mInnerListView.setCustomEmptyView(mEmptyView);
        mInnerListView.setAdapter(mAdapter);
        mInnerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                //列表前有两个头部，位置需减去
                if (pos >= 2) {
                    if (mAdapter.getCount() == 0) {
                        return;
                    }
                    // After the shift, position 2 opens the adapter's first post, and position 5
                    // opens item 3.
                    GbCardItem item = mAdapter.getItem(pos - 2);
                    if (item != null) {
                        Util.forumItemClick(getActivity(), item, mForumRequest);
                    }
                }
            }
        });
    }

    @Override
    public void setOuterScroller(OuterScroller outerScroller, int myPosition) {
        // Re-registers only for a new scroller or index. Before the view exists, getInnerScroller
        // is null, and onViewCreated does the registration instead.
        if (outerScroller != mOuterScroller || myPosition != mIndex) {
            this.mOuterScroller = outerScroller;
            this.mIndex = myPosition;
            if (getInnerScroller() != null) {
                getInnerScroller().register2Outer(mOuterScroller, mIndex);
            }
        }
    }

    @Override
    public InnerScroller getInnerScroller() {
        return mInnerListView;
    }

    @Override
    public void fetchData() {
        // Ignores pull-up and refresh calls while a request is in flight. onFinish clears the
        // flag and fetches again if a refresh happened meanwhile.
        if (!isLoading) {
            isLoading = true;
            // For example, a request started at count 2 whose refresh arrives at count 3 has its
            // result discarded, and its onFinish starts a new fetch from the reset cursor.
            final int requestRefresh = refreshCount;
            // Sends the cursor, section id and data type. After a refresh, lastId is empty.
            mForumRequest.getPostLiset(lastId, forumId,dataType, new JsonCallback<List<GbCardItem>>() {
                @Override
                protected void onSuccess(List<GbCardItem> result) {
                    if (requestRefresh == refreshCount) {
                        showContent(result);
                    }
                }
                @Override
                protected void onFinish() {
                    isLoading = false;
                    if (requestRefresh != refreshCount) {
                        fetchData();
                    } else {
                        mPullToRefreshLayout.onRefreshComplete();
                    }
                }
            });
        }
    }
    /**
     * On page 1, the response replaces the adapter's list and pull-up is re-enabled. On later
     * pages, posts are appended, or an empty response shows a toast and allows pull-down only. A
     * non-empty response moves the page and cursor forward: ten posts ending with id 880 set
     * curPage to 2 and lastId to "880".
     */
    private void showContent(List<GbCardItem> result) {
        if (curPage == 1) {
            // The cast requires the callback's list to be an ArrayList.
            mAdapter.setList((ArrayList<GbCardItem>) result);
            mPullToRefreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        }
        if (curPage > 1) {
            ArrayList<GbCardItem> list = mAdapter.getList();
            if (!result.isEmpty()) {
                list.addAll(result);
                mAdapter.setList(list);
            } else {
                showToast(R.string.no_data);
                // PULL_FROM_START turns pull-up off until the next first page sets BOTH again.
                mPullToRefreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
        // An empty response leaves curPage and lastId unchanged, so after an empty first page the
        // next response still replaces the list.
        if (!result.isEmpty()) {
            curPage++;
            lastId=String.valueOf(result.get(result.size()-1).getId());
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        refreshDetail();
    }

    /**
     * Runs the reset between two onRefresh calls on the inner list. It is used by pull-down, the
     * back-to-top button and the login broadcast.
     */
    private void refreshDetail() {
        getInnerScroller().onRefresh(true);
        onRefresh();
        getInnerScroller().onRefresh(false);
    }

    /**
     * Resets to the first page and raises refreshCount, so a response still in flight is dropped
     * and refetched once its request finishes. The load itself is left to prepareFetchData(true).
     */
    public void onRefresh() {
        curPage = 1;
        lastId = "";
        refreshCount++;
        prepareFetchData(true);
    }

    /**
     * Continues after lastId. fetchData ignores the call while a request is already running.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        fetchData();
    }

    public void backTop() {
        mInnerListView.setSelection(0);
    }

    /**
     * Listens for login and post-change actions from onCreate to onDestroy, even while the view is
     * not created.
     */
    private void regiseterReceiver() {
        receiverBrocast = new ReceiverBrocast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("add_flag");
        filter.addAction("delete_flag");
        filter.addAction(NewForumCartDetailActivity.RECOMMEND_FALG_ACTION);
        filter.addAction(NewForumCartDetailActivity.FORUM_CART_DELETE_ACTION);
        filter.addAction("com.znj.login");
        filter.addAction("zan_flag");
        mContext.registerReceiver(receiverBrocast, filter);
    }


    class ReceiverBrocast extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String postId = intent.getStringExtra("postId");
            // A login reloads the first page through refreshDetail.
            if (action.equals("com.znj.login")) {
                refreshDetail();
            }
            else {
                // Edits the adapter's own list, so one notify at the end shows every change.
                // Nothing happens before any posts have loaded.
                ArrayList<GbCardItem> forumHotItemList = mAdapter.getList();
                if (ListUtil.isEmpty(forumHotItemList)) {
                    return;
                }
                // Stays -1 when the matched post's comment count is empty.
                int size = -1;
                pos = -1;
                int i = 0;
                // Stops at the first post whose id text equals postId. An unmatched or missing
                // postId leaves pos at -1, and the broadcast does nothing.
                for(;i< forumHotItemList.size();i++) {
                    String str = "" + forumHotItemList.get(i).getId();
                    if (!StringUtil.isEmpty(str)) {
                        if (str.equals(postId)) {
                            pos = i;
                            String commentNum = forumHotItemList.get(i).getCommentNum();
                            if (!StringUtil.isEmpty(commentNum)) {
                                size = Integer.parseInt(commentNum);
                            }
                            break;
                        }
                    }
                }
                if (pos != -1) {
                    // Each praise field changes only when its extra is non-empty.
                    if (action.equals("zan_flag")) {
                        String priaseNum = intent.getStringExtra("num");
                        String isPraise = intent.getStringExtra("status");
                        GbCardItem gbCardItem = forumHotItemList.get(pos);
                        if (gbCardItem != null) {
                            if (!StringUtil.isEmpty(isPraise)) {
                                gbCardItem.setIsPraise(isPraise);
                            }
                            if (!StringUtil.isEmpty(priaseNum)) {
                                gbCardItem.setPraiseNum(priaseNum);
                            }
                        }
                    } else if (action.equals(NewForumCartDetailActivity.RECOMMEND_FALG_ACTION)) {
                        // Only recType 2 marks the post as recommended. Other values and a missing
                        // extra (0) clear the mark.
                        int recType = intent.getIntExtra("recType", 0);
                        GbCardItem gbCardItem = forumHotItemList.get(pos);
                        if (gbCardItem != null) {
                            if (recType == 2) {
                                gbCardItem.setIsRec("1");
                            } else {
                                gbCardItem.setIsRec("0");
                            }
                        }
                    } else if (action.equals(NewForumCartDetailActivity.FORUM_CART_DELETE_ACTION)) {
                        // Removing the post shifts the later items, which the final notify
                        // redraws.
                        forumHotItemList.remove(pos);
                    } else {
                        // delete_flag lowers the count by one, floored at zero: "1" becomes "0",
                        // and an empty count becomes "0". add_flag raises it by one: "9" becomes
                        // "10".
                        if (action.equals("delete_flag")) {
                            if (size > 0) {
                                size -= 1;
                            } else {
                                size = 0;
                            }
                        } else if (action.equals("add_flag")) {
                            if (forumHotItemList.get(pos) != null) {
                                // An empty comment count counts as 0, so one add_flag writes "1".
                                size = Math.max(size, 0) + 1;
                            }
                        }
                        forumHotItemList.get(pos).setCommentNum("" + size);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}

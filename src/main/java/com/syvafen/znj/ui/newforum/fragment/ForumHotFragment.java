/*
 * Shows the forum's hot posts as a pull-to-refresh list with an ad banner header, loading them a
 * page at a time with the id of the last loaded post as the cursor. Pulling down, becoming visible
 * for the first time, or a login broadcast clears lastId and requests both the banner ads and the
 * first page. Pulling up requests the next page after lastId. The adapter holds the same
 * forumHotItemList instance, so handlePageList and the broadcast receiver change that list in
 * place and then notify the adapter. The receiver keeps praise, recommend state, comment counts
 * and deletions in step with post-change broadcasts.
 */
package com.syvafen.znj.ui.newforum.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.global.GlobalVariable;
import com.syvafen.znj.logic.model.AdItem;
import com.syvafen.znj.logic.request.sub.ForumRequest;
import com.syvafen.znj.service.delivery.JsonCallback;
import com.syvafen.znj.ui.broadcast.entity.GbCardItem;
import com.syvafen.znj.ui.main.fragment.BaseFragment;
import com.syvafen.znj.ui.newforum.cart.NewForumCartDetailActivity;
import com.syvafen.znj.ui.newforum.cart.NewForumListAdapter;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.commonbanner.ImageBannerPresent;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 论坛-热门
 */
public class ForumHotFragment extends BaseFragment {
    /**
     * 帖子列表adapter
     */
    private NewForumListAdapter mAdapter;
    /**
     * Created in onCreate, before the view is built, so item clicks and both request methods can
     * use it.
     */
    private ForumRequest forumRequest;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    //热门列表
    private ArrayList<GbCardItem> forumHotItemList = new ArrayList<GbCardItem>();
    /**
     * Used only to tell a first page (clear, then add) from a later one (append). The request
     * itself is paged by lastId, not by this number.
     */
    private int currentPage = 1;    //page
    private ReceiverBrocast receiverBrocast;
    //banner的广告list
    private ArrayList<AdItem> mHomeTopAds = new ArrayList<AdItem>();
    private View headerView;
    private ImageBannerPresent imgBannerPresent;
    /**
     * Cursor for the next page: the id of the last loaded post, or empty to start from the top.
     */
    private String lastId = "";
    /**
     * True until the fragment first becomes visible, so that first visibility triggers the initial
     * load.
     */
    private boolean once = true;
    /**
     * Index of the post matched by the latest broadcast, or -1 when none matched.
     */
    private int pos = -1;
    @Override
    protected View getLayoutView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.layout_forum_focus, null);
        initView(view);
        return view;
    }
    /**
     * 初始化列表头部的轮播图
     */
    private void initHeadView() {
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Banner height follows the screen width at a 828:353 ratio. For example, a
        // 1080-pixel-wide screen gives (int)(1080 / 828 * 353) = 460 pixels.
        RelativeLayout.LayoutParams lp = new RelativeLayout.
                LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ((float) GlobalVariable.screenWidth / 828 * 353));    //w h
        headerView = LayoutInflater.from(activity).inflate(R.layout.item_banner_header, null); // 只为添加头到Listview
        headerView.setLayoutParams(layoutParams);
        View include_banner_with_indicator = headerView.findViewById(R.id.include_banner_with_indicator);
        // The header is only built here. It is attached to the list by the first successful ad
        // response.
        imgBannerPresent = new ImageBannerPresent(activity, include_banner_with_indicator, lp);
    }

    private void initView(View rootView) {
        mPullToRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.page_view_list);
        mListView = mPullToRefreshListView.getRefreshableView();
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts from the first page, so handlePageList clears the old posts
                // before adding the new ones.
                currentPage = 1;
                sendCommonRequest();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up keeps lastId, so the request continues after the last loaded post. The
                // counter only marks this response as a later page.
                currentPage++;
                sendHotListRequest();
            }
        });
        //空视图
        View emptyView = LayoutInflater.from(activity).inflate(R.layout.layout_nodata, null);
        mPullToRefreshListView.setEmptyView(emptyView);
        // initAdapter needs mListView from above. The header is prepared after it but is not added
        // to the list here.
        initAdapter();
        initHeadView();
    }

    /**
     * Clears the cursor and starts the ad and first-page requests together. currentPage is left as
     * it is, so callers that want a fresh list set it to 1 first, as pull-down and login do.
     */
    public void sendCommonRequest() {
        lastId = "";
        sendAdRequest();
        sendHotListRequest();
    }
    //初始化热门数据
    private void sendHotListRequest() {
        // This dialog is dismissed both in this request's onFinish and when the ad request
        // finishes, whichever comes first.
        ProgressUtil.showProgressDialog(activity, activity.getString(R.string.loading));
        // Sends lastId as the paging cursor. Results go to handlePageList, errors to a toast, and
        // onFinish ends the pull-to-refresh state.
        forumRequest.getHotForumList(lastId, "1", new JsonCallback<List<GbCardItem>>() {
            @Override
            protected void onFinish() {
                super.onFinish();
                ProgressUtil.dismissProgressDialog();
                mPullToRefreshListView.onRefreshComplete();
            }
            @Override
            protected void onSuccess(List<GbCardItem> result) {
                super.onSuccess(result);
                handlePageList(result);
            }
            @Override
            protected void onError(int code, String errorMsg) {
                super.onError(code, errorMsg);
                showToast(errorMsg);
            }
        });
    }

    /**
     * 处理返回list
     */
    private void handlePageList(List<GbCardItem> list) {
        // A non-empty page moves the cursor to its last post's id. For example, a page ending with
        // post 57 sets lastId to "57", and the next pull-up asks for posts after it.
        if (!ListUtil.isEmpty(list)) {
            lastId="" + list.get(list.size() -1).getId();
            // Only the first page replaces the old posts; later pages are appended.
            if (currentPage == 1) {
                forumHotItemList.clear();
            }
            forumHotItemList.addAll(list);
            // The adapter gets the same list instance each time, so the receiver's in-place edits
            // show after notifyDataSetChanged.
            mAdapter.setList(forumHotItemList);
            mAdapter.notifyDataSetChanged();
        } else {
            // An empty first page empties the list and rebuilds the adapter around it. An empty
            // later page keeps what is shown and only reports that there is no more.
            if (currentPage == 1) {
                lastId = "";
                forumHotItemList.clear();
                initAdapter();
            }
            showToast("没有更多内容了");
        }
    }

    /**
     * Builds a new adapter on the shared forumHotItemList and sets it on the list with its click
     * handler. It runs once from initView and again whenever a first page comes back empty.
     */
    private void initAdapter() {
        mAdapter = new NewForumListAdapter(activity);
        mAdapter.setList(forumHotItemList);
        mAdapter.setFromFlag(1);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions include header rows, so they are shifted by the header count.
                // For example, with two headers, position 2 opens the first post and positions 0
                // and 1 are ignored.
                int headerViewsCount = mListView.getHeaderViewsCount();
                if (position >= headerViewsCount) {
                    ArrayList<GbCardItem> list = mAdapter.getList();
                    // Returns early when there are no posts or the entry at the shifted index is
                    // null.
                    if (ListUtil.isEmpty(list)|| list.get(position - headerViewsCount) == null) {
                        return;
                    }
                    Util.forumItemClick(activity, list.get(position - headerViewsCount), forumRequest);
                }
            }
        });
    }

    /**
     * banner的广告数据
     */
    private void sendAdRequest() {
        //广告
        forumRequest.getAdList("10000", new JsonCallback<List<AdItem>>() {
            @Override
            protected void onSuccess(List<AdItem> result) {
                super.onSuccess(result);
                // The ad list is replaced, not appended. A null result leaves the banner with no
                // ads.
                mHomeTopAds.clear();
                if (result != null) {
                    mHomeTopAds.addAll(result);
                }
                imgBannerPresent.load(mHomeTopAds, true);
                //头部添加一次之后，每次刷新就不必再添加，避免添加多次
                int headerViewsCount = mListView.getHeaderViewsCount();
                // The banner is added only when exactly one header is present. Once added, the
                // count is two, so later ad responses skip this step.
                if (headerViewsCount == 1) {
                    mListView.addHeaderView(headerView);
                }
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                ProgressUtil.dismissProgressDialog();
            }
            @Override
            protected void onError(int code, String errorMsg) {
                // Ad errors are not shown, and mHomeTopAds keeps its previous ads.
                super.onError(code, errorMsg);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before getLayoutView runs, since initAdapter's click handler and the
        // requests use it.
        forumRequest = new ForumRequest();
        // The receiver stays registered for the fragment's whole life; onDestroy unregisters the
        // same instance from the same activity.
        regiseterReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activity.unregisterReceiver(receiverBrocast);
    }

    //屏幕是否已被看见
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only a change to visible acts. The first time, it does a full load. After that, it
        // reloads only when no posts are held and otherwise hands the kept list back to the
        // adapter.
        if (isVisibleToUser) {
            if (once) {
                sendCommonRequest();
                once = false;
            } else {
                if (ListUtil.isEmpty(forumHotItemList)) {
                    sendCommonRequest();
                } else {
                    mAdapter.setList(forumHotItemList);
                }
            }
        }
    }

    private void regiseterReceiver() {
        receiverBrocast = new ReceiverBrocast();
        IntentFilter filter = new IntentFilter();
        // Only the actions added here reach onReceive, where each is handled by its name.
        filter.addAction("add_flag");
        filter.addAction("delete_flag");
        filter.addAction(NewForumCartDetailActivity.RECOMMEND_FALG_ACTION);
        filter.addAction(NewForumCartDetailActivity.FORUM_CART_DELETE_ACTION);
        filter.addAction("com.znj.login");
        filter.addAction("zan_flag");
        activity.registerReceiver(receiverBrocast, filter);
    }

    class ReceiverBrocast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String postId = intent.getStringExtra("postId");
            // A login resets to the first page and reloads both the banner and the posts.
            if (action.equals("com.znj.login")) {
                currentPage = 1;
                sendCommonRequest();
            }
            else {
                // Every other action edits one loaded post, so nothing is done while no posts are
                // loaded.
                if (ListUtil.isEmpty(forumHotItemList)) {
                    return;
                }
                // size takes the matched post's comment count, or stays -1 when that count is
                // empty.
                int size = -1;
                pos = -1;
                int i = 0;
                // Finds the first post whose id, as text, equals the broadcast's postId. Only that
                // post is updated, even if ids repeat.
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
                // An unmatched or missing postId leaves pos at -1, and the broadcast is ignored.
                if (pos != -1) {
                    // Praise status and praise count are copied from the extras only when each is
                    // non-empty, so a broadcast carrying just one of them keeps the other.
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
                        // recType 2 marks the post as recommended. Any other value, including a
                        // missing extra (default 0), clears the mark.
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
                        // Removing by index shifts the following posts up. The adapter is notified
                        // below.
                        forumHotItemList.remove(pos);
                    } else {
                        // delete_flag lowers the count by one but never below zero: "3" becomes
                        // "2", and "0" or an empty count becomes "0". add_flag raises it by one,
                        // so "3" becomes "4".
                        if (action.equals("delete_flag")) {
                            if (size > 0) {
                                size -= 1;
                            } else {
                                size = 0;
                            }
                        } else if (action.equals("add_flag")) {
                            if (forumHotItemList.get(pos) != null) {
                                // An empty comment count is treated as 0, so one add_flag writes "1".
                                size = Math.max(size, 0) + 1;
                            }
                        }
                        forumHotItemList.get(pos).setCommentNum("" + size);
                    }
                    // One notify covers every branch, since all edits are made in the list the
                    // adapter holds.
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

}

/*
 * Shows forum modules as a pull-to-refresh expandable list, where each group is a module and its
 * children are that module's forums. The list is fetched through ForumRequest the first time the
 * fragment becomes visible, again on any later visibility while the list is still empty, and on
 * every pull-down. Each successful result goes through handlePageList into forumModuleItemList,
 * the same list object the adapter reads from. Groups with no children refuse to expand, and after
 * each load only the groups flagged for expansion that have children are opened. onCreate must run
 * before a request is sent, because it creates forumRequest.
 */
package com.syvafen.znj.ui.newforum.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.request.sub.ForumRequest;
import com.syvafen.znj.service.delivery.JsonCallback;
import com.syvafen.znj.ui.main.fragment.BaseFragment;
import com.syvafen.znj.ui.newforum.adapter.ModuleExpandableListAdapter;
import com.syvafen.znj.ui.newforum.entity.ForumModuleChildItem;
import com.syvafen.znj.ui.newforum.entity.ForumModuleItem;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshExpandableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @class 功能描述：模块论坛列表
 */
public class ForumModuleFragment extends BaseFragment {
    /**
     * The pull-to-refresh wrapper; mListView is the ExpandableListView inside it that holds the
     * adapter and the group listener.
     */
    private PullToRefreshExpandableListView refreshExpandableListView;

    private ExpandableListView mListView;

    private boolean flag = false;

    /**
     * One list instance shared with the adapter; handlePageList clears and refills it in place, so
     * the adapter sees the change after notifyDataSetChanged.
     */
    private ArrayList<ForumModuleItem> forumModuleItemList = new ArrayList<ForumModuleItem>();
    private ModuleExpandableListAdapter mAdapter;
    private boolean isInit = false;
    /**
     * True until the first visible load is sent; after that, visibility triggers a reload only
     * when the list is empty.
     */
    private boolean once = true;
    private ForumRequest forumRequest;
    @Override
    protected View getLayoutView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.forum_module_page_view, null);
        initView(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        forumRequest = new ForumRequest();
    }

    private void initView(View view) {
        refreshExpandableListView = (PullToRefreshExpandableListView) view
                .findViewById(R.id.forum_module_expandable_listview);
        mListView = refreshExpandableListView.getRefreshableView();
        initAdapter();
        // Returning true consumes the click so the group does not expand, e.g. a module whose
        // child list is null or empty; with no data loaded it returns false and the default
        // handling applies.
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (forumModuleItemList.size() > 0) {
                    ArrayList<ForumModuleChildItem> childItems =
                            forumModuleItemList.get(groupPosition).getForumChildList();
                    if (childItems == null || childItems.size() == 0) {
                        return true;
                    }
                }
                return false;
            }
        });
        // Only pulling down from the top refreshes, and each pull reloads the whole module list;
        // there is no paging.
        refreshExpandableListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshExpandableListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                        sendModuleListRequest();
                    }
                });
    }

    private void sendModuleListRequest(){
        // The dialog shown here is dismissed in onFinish, which also ends the pull-to-refresh
        // animation.
        ProgressUtil.showProgressDialog(activity, activity.getString(R.string.loading));
        forumRequest.getModuleForumList(new JsonCallback<List<ForumModuleItem>>(){
            @Override
            protected void onFinish() {
                super.onFinish();
                ProgressUtil.dismissProgressDialog();
                refreshExpandableListView.onRefreshComplete();
            }

            @Override
            protected void onError(int code, String errorMsg) {
                super.onError(code, errorMsg);
                showToast(errorMsg);
            }

            @Override
            protected void onSuccess(List<ForumModuleItem> result) {
                super.onSuccess(result);
                handlePageList(result);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The first visible call always loads; later ones reload only if the list is empty, e.g.
        // after an empty result left it cleared.
        if (isVisibleToUser) {
            if (once) {
                sendModuleListRequest();
                once = false;
            } else {
                if (ListUtil.isEmpty(forumModuleItemList)) {
                    sendModuleListRequest();
                }
            }
        }
    }

    /**
     * 显示模块论坛列表数据
     *
     * @param list 模块论坛列表数据
     */
    private void handlePageList(List<ForumModuleItem> list) {
        // Cleared before checking the result, so an empty response leaves the list empty and the
        // next visibility sends the request again.
        forumModuleItemList.clear();
        if (!ListUtil.isEmpty(list)) {
            forumModuleItemList.addAll(list);
            mAdapter.setmList(forumModuleItemList);
            mAdapter.notifyDataSetChanged();
            // Every group is collapsed first so earlier expansions do not carry over; then, for
            // example, a group with getIsExtend() == 1 and 3 children is expanded, while one
            // flagged 1 with no children stays closed, matching the click rule.
            for (int i = 0; i < mAdapter.getGroupCount(); i++) {
                mListView.collapseGroup(i);
                ForumModuleItem childItem = forumModuleItemList.get(i);
                if(childItem != null){
                    if (childItem.getIsExtend() == 1) {
                        if (childItem.getForumChildList() != null && childItem.getForumChildList().size() > 0) {
                            mListView.expandGroup(i);
                        }
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        } else {
            // On an empty result a fresh adapter is bound to the now-empty shared list, which
            // resets the shown groups.
            initAdapter();
            showToast(R.string.no_data);
        }
    }

    private void initAdapter() {
        // The adapter always points at forumModuleItemList, so later refills need only
        // notifyDataSetChanged.
        mAdapter = new ModuleExpandableListAdapter(activity);
        mAdapter.setmList(forumModuleItemList);
        mListView.setAdapter(mAdapter);
    }

}

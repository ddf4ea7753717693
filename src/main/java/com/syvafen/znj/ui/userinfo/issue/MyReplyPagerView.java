/*
 * Shows the user's own replies as a pull-to-refresh list that loads one page at a time. Pull-down
 * and pull-up gestures set pageNum and call sendRequest, which posts the page to one of two
 * endpoints chosen by isDiscuz. The reply comes back through replyListHandler, whose onSuccess
 * passes the list to handlePageList. pageNum is shared by all of these: it is moved before each
 * request and moved back when a later page fails or is empty. mList is the one list that every
 * adapter instance reads from.
 */
package com.syvafen.znj.ui.userinfo.issue;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.syvafen.znj.R;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshBase.OnRefreshListener2;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class MyReplyPagerView extends LinearLayout {
	/**
	 * The page being requested, starting at 1. It is advanced before sending and rolled back on
	 * failure or an empty reply, so it ends on the last page that loaded: at page 2, a pull-up
	 * sets 3, and an empty reply sets it back to 2.
	 */
	private int pageNum = 1;
	private int pageSize = 10;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private RelativeLayout vNoDataLayout;

	private MyReplyAdapter mAdapter;

	/**
	 * Guards requestData so the first load is sent once. setInit(false) lets the next requestData
	 * call send again.
	 */
	private boolean isInit = false;

	/**
	 * The same list object is handed to every adapter through setList, so pages build up here and
	 * survive a rebuilt adapter.
	 */
	private ArrayList<ReplyOfOwenItem> mList = new ArrayList<ReplyOfOwenItem>();
	private Context mContext;

	public void setInit(boolean isInit) {
		this.isInit = isInit;
	}

	public MyReplyPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init(context);
		bindListener();
		initAdapter();
	}

	/**
	 * Chooses the endpoint and the adapter's mode. The second constructor sets it before
	 * initAdapter runs, so the first adapter already gets the right value.
	 */
	private boolean isDiscuz = false;

	public MyReplyPagerView(Context context, boolean isDiscuz) {
		super(context);
		mContext = context;
		this.isDiscuz = isDiscuz;
		init(context);
		bindListener();
		initAdapter();
	}

	/**
	 * Page 1 replaces the list and later pages append to it. An empty page 1 shows the empty
	 * layout and rebinds a fresh adapter over the cleared list. An empty later page steps back a
	 * page and shows a toast.
	 */
	protected void handlePageList(ArrayList<ReplyOfOwenItem> list) {
		vNoDataLayout.setVisibility(View.GONE);
		if (!ListUtil.isEmpty(list)) {
			if (pageNum == 1) {
				mList.clear();
			}
			mList.addAll(list);
			mAdapter.setList(mList);
			mAdapter.notifyDataSetChanged();
		} else {
			if (pageNum == 1) {
				vNoDataLayout.setVisibility(View.VISIBLE);
				mList.clear();
				initAdapter();
			} else {
				pageNum--;
				Toast.makeText(mContext, R.string.no_data_content, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Marks the reply at pos with status "1" and redraws. pos must be a valid index into mList.
	 */
	public void notifyData(int pos) {
		mList.get(pos).setStatus("1");
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	private void init(Context context) {
		inflate(context, R.layout.issue_page_view, this);
		vNoDataLayout = (RelativeLayout) findViewById(R.id.rel_empty);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.page_view_list);
		// The adapter is set on this inner ListView of the pull-to-refresh widget, not on the
		// widget itself.
		mListView = mPullToRefreshListView.getRefreshableView();
	}

	public ListView getListView() {
		return mListView;
	}

	/**
	 * handleMessage runs for every reply before the base handler gets the message. It closes the
	 * dialog and ends the refresh animation, so neither stays on screen after an error.
	 */
	private NetHandler replyListHandler = new NetHandler(mContext) {
		@Override
		public void handleMessage(Message msg) {
			ProgressUtil.dismissProgressDialog();
			mPullToRefreshListView.onRefreshComplete();
			// A network error, a timeout or an unreadable reply never reaches onFailed, so the
			// page steps back here as well.
			if ((msg.what == -1 || msg.what == 500 || msg.what == 2000) && pageNum > 1) {
				pageNum--;
			}
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			Object obj = msg.obj;
			// Any result that is not a ReplyOfOwenResp is ignored, leaving the list unchanged.
			if (msg.obj != null && msg.obj instanceof ReplyOfOwenResp) {
				ReplyOfOwenResp resp = (ReplyOfOwenResp) obj;
				if (resp != null) {
					ArrayList<ReplyOfOwenItem> replyList = resp.getReplyList();
					handlePageList(replyList);
				}
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			// Page 1 is never rolled back, because pageNum must not fall below 1.
			Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
			// 请求失败返回
			if (pageNum > 1) {
				pageNum--;
			}
		}
	};

	/**
	 * 绑定事件监听
	 */
	private void bindListener() {
		mPullToRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

				// 下拉刷新
				pageNum = 1;
				// Going back to page 1 makes handlePageList replace mList instead of appending to
				// it.
				sendRequest();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				// 上拉加载更多
				pageNum++;
				// The page is advanced before the request, because sendRequest reads pageNum for
				// currentPage.
				sendRequest();
			}
		});
	}

	private void sendRequest() {
		ProgressUtil.showProgressDialog(mContext, getResources().getString(R.string.loading), false);
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Each request asks for pageSize (10) items of page pageNum.
		params.put("currentPage", pageNum);
		params.put("pageSize", pageSize);
		// Both endpoints are parsed into ReplyOfOwenResp and reported to the same handler. Only
		// the path differs.
		if (isDiscuz) {
			HttpRequestUtil.sendHttpPostRequest(mContext, "sqComment/listMyReply", params,
					ReplyOfOwenResp.class, replyListHandler);
		} else {
			HttpRequestUtil.sendHttpPostRequest(mContext, "bcComment/listMyReply", params,
					ReplyOfOwenResp.class, replyListHandler);
		}

	}

	public void requestData() {
		if (!isInit) {
			isInit = true;
			ProgressUtil.showProgressDialog(mContext, mContext.getString(R.string.loading));
			sendRequest();
		}
	}

	/**
	 * 初始化适配器
	 */
	private void initAdapter() {
		// Builds a new adapter with the current isDiscuz, binds it and points it at mList. The
		// constructors call it, and handlePageList calls it again on an empty first page.
		mAdapter = new MyReplyAdapter(mContext, isDiscuz);
		mListView.setAdapter(mAdapter);
		mAdapter.setList(mList);
	}
}

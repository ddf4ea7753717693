/*
 * Shows the user's own posts as a pull-to-refresh list that loads one page at a time. Gestures set
 * pageNum and call sendRequest, which posts the page to sqPost/list or bcPost/list depending on
 * isDiscuz. The reply comes back through cardListHandler, whose onSuccess passes the card list to
 * handlePageList. pageNum is moved before each request and moved back when a later page fails or
 * is empty. mcardList is the single list every adapter instance reads from, and notifyData marks
 * an entry in it as deleted.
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
import com.syvafen.znj.ui.broadcast.entity.GbCardItem;
import com.syvafen.znj.ui.broadcast.entity.GbCardListResp;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshBase.OnRefreshListener2;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class MySubjectPagerView extends LinearLayout {
	/**
	 * The page being requested. It is advanced before sending and rolled back on failure or an
	 * empty reply: at page 3, a failed pull-up to 4 returns to 3.
	 */
	private int pageNum = 1;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;

	private MySubjectAdapter liveForumAdapter;
	private RelativeLayout vNoDataLayout;
	private boolean isInit = false;
	/**
	 * Passed to every adapter through setList, so loaded pages build up here and survive a rebuilt
	 * adapter.
	 */
	ArrayList<GbCardItem> mcardList = new ArrayList<GbCardItem>();
	private boolean isUpUpdate = false;
	private Context mContext;

	public void setInit(boolean isInit) {
		this.isInit = isInit;
	}

	public MySubjectPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init(context);
		bindListener();
		initAdapter();
	}

	/**
	 * Set before initAdapter in the second constructor, so the first adapter gets the right mode
	 * and requests reach the right endpoint.
	 */
	private boolean isDiscuz = false;

	public MySubjectPagerView(Context context, boolean isDiscuz) {
		super(context);
		mContext = context;
		this.isDiscuz = isDiscuz;
		init(context);
		bindListener();
		initAdapter();
	}

	/**
	 * Page 1 replaces the list and later pages append to it. An empty page 1 shows the empty
	 * layout and rebinds a fresh adapter. An empty later page steps back a page and shows a
	 * toast.
	 */
	protected void handlePageList(ArrayList<GbCardItem> list) {
		vNoDataLayout.setVisibility(View.GONE);
		if (!ListUtil.isEmpty(list)) {
			if (pageNum == 1) {
				mcardList.clear();
			}
			mcardList.addAll(list);
			liveForumAdapter.setList(mcardList);
			liveForumAdapter.notifyDataSetChanged();
		} else {
			if (pageNum == 1) {
				mcardList.clear();
				vNoDataLayout.setVisibility(View.VISIBLE);
				initAdapter();
			} else {
				pageNum--;
				Toast.makeText(mContext, R.string.no_data_content, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 标识帖子为删除
	 * 
	 * @param pos
	 *            标记坐标
	 */
	public void notifyData(int pos) {
		// The size check only catches an empty list; pos must still be a valid index.
		if (mcardList.size() > 0) {
			mcardList.get(pos).setStatus("1");
			liveForumAdapter.notifyDataSetChanged();
		}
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
		mListView = mPullToRefreshListView.getRefreshableView();
	}

	public ListView getListView() {
		return mListView;
	}

	/**
	 * Ends the refresh animation and closes the dialog on every reply, before the base handler
	 * gets the message.
	 */
	private NetHandler cardListHandler = new NetHandler(mContext) {
		@Override
		public void handleMessage(Message msg) {
			mPullToRefreshListView.onRefreshComplete();
			ProgressUtil.dismissProgressDialog();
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
			// Any result that is not a GbCardListResp is ignored, leaving the list unchanged.
			if (msg.obj != null && msg.obj instanceof GbCardListResp) {
				GbCardListResp resp = (GbCardListResp) obj;
				if (resp != null) {
					ArrayList<GbCardItem> cardList = resp.getCardList();
					handlePageList(cardList);
				}
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
			// Page 1 is never rolled back, because pageNum must not fall below 1.
			if (pageNum > 1) {
				pageNum--;
			}
			// 请求失败返回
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
				// Going back to page 1 makes handlePageList replace mcardList instead of appending
				// to it.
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
		params.put("currentPage", pageNum);
		// isOwen "1" is sent with every list request, along with the current page and a page size
		// of 10.
		params.put("isOwen", "1");
		params.put("pageSize", 10);
		if (isDiscuz) {
			HttpRequestUtil.sendHttpPostRequest(mContext, "sqPost/list", params,
					GbCardListResp.class, cardListHandler);
		} else {
			HttpRequestUtil.sendHttpPostRequest(mContext, "bcPost/list", params,
					GbCardListResp.class, cardListHandler);
		}

	}

	public void requestData() {
		if (!isInit) {
			isInit = true;
			// Only the first call after construction, or after setInit(false), sends a request.
			ProgressUtil.showProgressDialog(mContext, mContext.getString(R.string.loading));
			sendRequest();
		}
	}

	/**
	 * 初始化适配器
	 */
	private void initAdapter() {
		// Called from the constructors and again on an empty first page. Each call binds a new
		// adapter over the same mcardList.
		liveForumAdapter = new MySubjectAdapter(mContext, isDiscuz);
		mListView.setAdapter(liveForumAdapter);
		liveForumAdapter.setList(mcardList);
	}
}

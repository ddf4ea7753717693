/*
 * A paged, pull-to-refresh list of one channel's forum posts. Call setFmId before
 * sendBroadcastForumRequest. The request posts to "bcForum/list" with the current page, fmId and
 * page size, and the reply comes back on forumHandler. The handler merges each page into
 * mForumItemList, which it shares with the adapter. pageNum is the shared cursor: pull-down resets
 * it to 1, pull-up advances it, and a failed reply steps it back. Tapping a row opens
 * LiveForumActivity for that post.
 */
package com.syvafen.znj.ui.broadcast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.global.GlobalVariable;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.ui.broadcast.activity.LiveForumActivity;
import com.syvafen.znj.ui.broadcast.adapter.ForumListAdapter;
import com.syvafen.znj.ui.broadcast.entity.GbForumItem;
import com.syvafen.znj.ui.broadcast.entity.GbForumListResp;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 帖子列表界面
 */
public class ForumListView extends LinearLayout implements
		AdapterView.OnItemClickListener {

	private ListView mListView;
	private PullToRefreshListView mPullToRefreshListView;
	private LinearLayout page_view_main;
	private RelativeLayout rel_no_data;
	private TextView tv_no_data;
	private String fmId; 						// 调频Id

	/**
	 * One-based page cursor. It is read by initParams and handlePageList, and changed by the
	 * refresh listener, setPageNum and the failure branches of forumHandler.
	 */
	private int pageNum = 1;
	private int pageSize = 10;

	private HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
	private ArrayList<GbForumItem> mForumItemList = new ArrayList<GbForumItem>();
	private ForumListAdapter mAdapter;

	@SuppressLint("HandlerLeak")
	private Handler forumHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			ProgressUtil.dismissProgressDialog();
			mPullToRefreshListView.onRefreshComplete();
			
			switch (msg.what) {
			case 1000:
				String errCode = ((CommonResp) msg.obj).getError();
				String errMsg = ((CommonResp) msg.obj).getMsg();

				// Only error code "200" counts as success. Any other code shows the server message
				// and undoes the pull-up step: for example, pageNum 3 goes back to 2, so the next
				// pull-up asks for page 3 again.
				if ("200".equals(errCode)) {
					if (msg.obj != null && msg.obj instanceof GbForumListResp) {
						GbForumListResp resp = (GbForumListResp) msg.obj;
						ArrayList<GbForumItem> list = resp.getForumList();
						handlePageList(list);
					}
				} else {
					Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
					if (pageNum > 1) {
						pageNum--;
					}
				}
				break;
			default:
				// The floor of 1 keeps the cursor one-based.
				if (pageNum > 1) {
					pageNum--;
				}
				break;
			}
		}

	};

	/**
	 * Page 1 replaces the list and later pages append to it. For example, with 10 items held, a
	 * page-2 reply of 10 items grows the list to 20. An empty reply on page 1 swaps the list for
	 * the "暂无数据" empty view. An empty reply on a later page changes nothing, and pageNum keeps its
	 * advanced value.
	 */
	private void handlePageList(ArrayList<GbForumItem> list) {
		if (!ListUtil.isEmpty(list)) {
			rel_no_data.setVisibility(View.GONE);
			page_view_main.setVisibility(View.VISIBLE);
			
			if (pageNum == 1) {    // 加载第一页时清空旧数据
				mForumItemList.clear();
			}
			mForumItemList.addAll(list);
			if (null != mAdapter) {
				mAdapter.setList(mForumItemList);
				mAdapter.notifyDataSetChanged();
			}
		} else { // 首次加载没有数据  --列表不显示,显示无数据提示
			if (pageNum == 1) {
				page_view_main.setVisibility(View.GONE);
				rel_no_data.setVisibility(View.VISIBLE);
				
				mForumItemList.clear();
				mAdapter.setList(mForumItemList);
				mAdapter.notifyDataSetChanged();
				tv_no_data.setText("暂无数据");
			}
		}
	}

	/**
	 * Assigned in both constructors before init runs, because the handler, the request and the
	 * adapter all use it.
	 */
	private Context mContext;

	public ForumListView(Context context) {
		super(context);
		mContext = context;
		// The order matters here: init inflates the layout and finds mListView, which bindListener
		// and initAdapter then use.
		init(context);
		bindListener();
		initAdapter();
	}

	// 加载xml文件生效
	public ForumListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init(context);
		bindListener();
		initAdapter();
	}

	/**
	 * 设置调频ID
	 * 
	 * @param fmId
	 */
	public void setFmId(String fmId) {
		this.fmId = fmId;
	}

	/**
	 * 设置页码
	 * 
	 * @param pageNum
	 */
	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	/**
	 * The map is rewritten before each request, so it always carries the current pageNum and fmId,
	 * with a fixed page size of 10.
	 */
	private void initParams() {
		paramHashMap.put("currentPage", pageNum);
		paramHashMap.put("fmId", fmId);
		paramHashMap.put("pageSize", pageSize);
	}

	private void init(Context context) {

		inflate(context, R.layout.user_order_page_view, this);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.page_view_list);
		page_view_main = (LinearLayout) findViewById(R.id.page_view_main);
		mListView = mPullToRefreshListView.getRefreshableView();
		rel_no_data = (RelativeLayout)findViewById(R.id.rel_empty);
		tv_no_data = (TextView) rel_no_data.findViewById(R.id.empty_tv);
	}

	public ListView getListView() {
		return mListView;
	}

	/**
	 * 广电台所有帖子列表
	 */
	public void sendBroadcastForumRequest() {
		// A dialog is shown for each request and is dismissed when forumHandler gets the reply.
		ProgressUtil.showProgressDialog(mContext, mContext.getString(R.string.loading));
		initParams();
		HttpRequestUtil.sendHttpPostRequest(mContext,
				"bcForum/list", paramHashMap,
				GbForumListResp.class, forumHandler);
	}

	private void bindListener() {
		mListView.setOnItemClickListener(this);
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pageNum = 1;
						// Besides the "currentPage" entry that initParams writes from the same
						// pageNum, the map also keeps this "page" entry.
						paramHashMap.remove("page");
						paramHashMap.put("page", pageNum);
						sendBroadcastForumRequest();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Incremented before the request is sent and rolled back in the handler if it fails.
						pageNum++;
						paramHashMap.remove("page");
						paramHashMap.put("page", pageNum);
						sendBroadcastForumRequest();
					}
				});
	}

	private void initAdapter() {
		mAdapter = new ForumListAdapter(mContext);
		mListView.setAdapter(mAdapter);
		mAdapter.setList(mForumItemList);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 列表带有下拉刷新头部，位置需减一
		int nPosition = position - 1;
		// The bounds check skips taps on the refresh header (position 0) and on rows past the end
		// of the list.
		if (mForumItemList != null && nPosition >= 0 && nPosition < mForumItemList.size() && mForumItemList.get(nPosition)!=null) {
			// isLive "1" sets the global notification page to 2. Any other value, including null,
			// sets it to 1.
			if ("1".equals(mForumItemList.get(nPosition).getIsLive())) {
				GlobalVariable.NOTIFICATION_PLAY_CURRENT_SONG_PAGE = 2;
			} else {
				GlobalVariable.NOTIFICATION_PLAY_CURRENT_SONG_PAGE = 1;
			}
			// A post with an empty forumId updates the global page but opens nothing.
			if (!StringUtil.isEmpty(mForumItemList.get(nPosition).getForumId())) {
				Intent _intent = new Intent();
				_intent.setClass(mContext, LiveForumActivity.class);
				_intent.putExtra("isMainFragment", true);
				_intent.putExtra("isLive", mForumItemList.get(nPosition).getIsLive());
				_intent.putExtra("forumId", mForumItemList.get(nPosition).getForumId());
				_intent.putExtra("title_name", mForumItemList.get(nPosition).getProgramName());
				mContext.startActivity(_intent);
			}

		}

	}
}

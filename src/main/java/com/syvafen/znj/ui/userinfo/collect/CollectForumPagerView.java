/*
 * Shows the uid's favourite forum posts in a pull-to-refresh list, loaded ten at a time from the
 * same "siteCollectApp/mycollect" endpoint with ctype "6". Callers fill paramHashMap through
 * initParamsMap and load the first page with requestData; setInit(false) lets requestData load
 * again. Pull gestures change pageNum and send through sendRequest. forumHandler passes the
 * returned lists to handlePageList, which replaces or extends forumFavoriteItemList behind the
 * adapter. A tap opens the post's detail screen; a long press records the row in pos, and a
 * confirmed delete calls sendDeleteForumRequest, whose handler removes the row at pos.
 */
package com.syvafen.znj.ui.userinfo.collect;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.response.CollectForumItem;
import com.syvafen.znj.logic.model.response.CollectForumResp;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.ui.newforum.adapter.ForumMyFavoriteListAdapter;
import com.syvafen.znj.ui.newforum.cart.NewForumCartDetailActivity;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 论坛收藏分页页面
 */
@SuppressLint("HandlerLeak")
public class CollectForumPagerView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;

	/**
	 * Failed or empty pages above 1 lower this again. For example, a failed page 3 leaves 2, so
	 * the next pull-up retries page 3.
	 */
	private int pageNum = 1;
	private int pageSize = 10;
	private int type = -1;

	private HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
	private HashMap<String, Object> paramRecommendHashMap = new HashMap<String, Object>();

	private Context mContext = getContext();

	private ArrayList<CollectForumItem> forumFavoriteItemList = new ArrayList<CollectForumItem>();

	private boolean isInit = false;

	private ForumMyFavoriteListAdapter mAdapter;

	private RelativeLayout rel_no_data;
	private LinearLayout page_view_main;
	private TextView tv_no_data;

	/**
	 * Index of the row picked by the last long press; deleteForumHandler removes that index on
	 * success and sets it back to -1 after a success or a failure.
	 */
	private int pos = -1;

	public CollectForumPagerView(Context context) {
		super(context);
		init(context);
		bindListener();
		initAdapter();
	}

	public CollectForumPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		bindListener();
		initAdapter();
	}

	/**
	 * Here NetHandler sees the message first. The end of the pull animation, the progress
	 * dismissal and the page step-back for codes -1, 500 and 2000 come after it.
	 */
	private NetHandler forumHandler = new NetHandler(mContext) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mPullToRefreshListView.onRefreshComplete();
			ProgressUtil.dismissProgressDialog();
			if ((msg.what == -1 || msg.what == 500 || msg.what == 2000) && pageNum > 1) {
				pageNum--;
				paramHashMap.put("page", pageNum);
			}
		}

		@Override
		public void onSuccess(Message msg) {
			// Any other response type in msg.obj is ignored.
			if (null != msg.obj && msg.obj instanceof CollectForumResp) {
				CollectForumResp resp = (CollectForumResp) msg.obj;
				ArrayList<CollectForumItem> list = resp.getForumFavList();
				handlePageList(list);
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			// Shows the server message and lowers a page above 1.
			Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
			if (pageNum > 1) {
				pageNum--;
				paramHashMap.put("page", pageNum);
			}
		}
	};

	/**
	 * Dismisses the progress dialog shown on confirm. On success it removes the row by index; on
	 * failure it shows the error message.
	 */
	private NetHandler deleteForumHandler = new NetHandler(mContext) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
		}

		@Override
		public void onSuccess(Message msg) {
			if (pos != -1) {
				// Removal is by index, so the row must still be at pos when the response arrives.
				forumFavoriteItemList.remove(pos);
				mAdapter.notifyDataSetChanged();
			}
			pos = -1;
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
			pos = -1;
		}
	};

	/**
	 * Sends the post id as "collectedid" with ctype "6", the same ctype the list request uses.
	 */
	private void sendDeleteForumRequest(String id) {
		// 删除收藏
		HashMap<String, Object> deleteHashMap = new HashMap<String, Object>();
		deleteHashMap.put("uid", ZNJApplication.getInstance().uid);
		deleteHashMap.put("ctype", "6");
		deleteHashMap.put("collectedid", id);
		HttpRequestUtil.sendHttpPostRequest(mContext, "siteCollectApp/deletecollect",
				deleteHashMap, CommonResp.class, deleteForumHandler);
	}

	/**
	 * Page 1 replaces forumFavoriteItemList and later pages append. An empty page 1 clears the
	 * list, binds a new adapter and shows the empty view. An empty later page keeps the rows and
	 * steps pageNum back, for example from 4 to 3, so the next pull-up asks for 4 again.
	 */
	protected void handlePageList(ArrayList<CollectForumItem> list) {
		if (ListUtil.isEmpty(list)) {
			if (pageNum == 1) {
				rel_no_data.setVisibility(View.VISIBLE);
				page_view_main.setVisibility(View.GONE);

				forumFavoriteItemList.clear();
				initAdapter();
				Toast.makeText(mContext, R.string.no_data, Toast.LENGTH_SHORT).show();
			} else {
				pageNum--;
				paramHashMap.put("page", pageNum);
			}
		} else {
			rel_no_data.setVisibility(View.GONE);
			page_view_main.setVisibility(View.VISIBLE);
			if (pageNum == 1) {
				forumFavoriteItemList.clear();
			}
			forumFavoriteItemList.addAll(list);
			mAdapter.setList(forumFavoriteItemList);
			// notifyDataSetChanged after setList makes the ListView redraw with the new rows.
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Passing false makes the next requestData call show the progress dialog and fetch again.
	 */
	public void setInit(boolean isInit) {
		this.isInit = isInit;
	}

	public void setType(int type) {
		this.type = type;
	}

	@SuppressLint("InflateParams")
	private void init(Context context) {
		this.inflate(context, R.layout.forum_page_view, this);
		mContext = context;
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.page_view_list);
		mListView = mPullToRefreshListView.getRefreshableView();

		rel_no_data = (RelativeLayout) findViewById(R.id.rel_empty);
		page_view_main = (LinearLayout) findViewById(R.id.page_view_main);
		tv_no_data = (TextView) rel_no_data.findViewById(R.id.empty_tv);

		tv_no_data.setText("暂无收藏内容");
	}

	/**
	 * Must run before the first request, since the constructors leave paramHashMap empty. ctype is
	 * the string "6" here, and uid is read at the time of the call.
	 */
	public void initParamsMap() {
		pageNum = 1;
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		paramHashMap.put("ctype", "6");
		paramHashMap.put("page", pageNum);
		paramHashMap.put("ppp", pageSize);
	}

	public ListView getListView() {
		return mListView;
	}

	private void bindListener() {
		mListView.setOnItemClickListener(this);
		this.mListView.setOnItemLongClickListener(this);
		// Pull-down restarts at page 1, so its response replaces the list; pull-up moves one page
		// on, so its response is appended.
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNum = 1;
				paramHashMap.remove("page");
				paramHashMap.put("page", pageNum);
				sendRequest();
			}

			@Override
			public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
				pageNum++;
				paramHashMap.remove("page");
				paramHashMap.put("page", pageNum);
				sendRequest();
			}
		});
	}

	/**
	 * 发送请求
	 */
	public void sendRequest() {
		HttpRequestUtil.sendHttpPostRequest(mContext, "siteCollectApp/mycollect",
				paramHashMap, CollectForumResp.class, forumHandler);
	}

	/**
	 * 页面加载请求数据
	 */
	public void requestData() {
		if (!isInit) {
			isInit = true;
			ProgressUtil.showProgressDialog(mContext, mContext.getString(R.string.loading));
			sendRequest();
		}
	}

	/**
	 * A new adapter is built over the same forumFavoriteItemList each time, so the list object
	 * itself is kept.
	 */
	private void initAdapter() {
		mAdapter = new ForumMyFavoriteListAdapter(mContext);
		mAdapter.setList(forumFavoriteItemList);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions run one ahead of list indexes, so position 1 opens index 0; this local pos is
		// separate from the field used for deletes.
		int pos = position - 1;
		if (null != forumFavoriteItemList && forumFavoriteItemList.size() > pos) {
			CollectForumItem item = forumFavoriteItemList.get(pos);
			String postId = item.getId() + "";
			if (!StringUtil.isEmpty(postId)) {
				Intent intent = new Intent(mContext, NewForumCartDetailActivity.class);
				// The detail screen receives the item's type, its id as a string under "postId",
				// and the forum name as its title.
				intent.putExtra("type", item.getType());
				intent.putExtra("postId", postId);
				intent.putExtra("title_name", item.getForumName());
				mContext.startActivity(intent);
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Stored in the field so the confirm button and deleteForumHandler both act on this row;
		// cancelling resets it to -1.
		pos = position - 1;
		AlertDialog alertDialog = new AlertDialog.Builder(mContext).setTitle("确认删除吗？")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						ProgressUtil.showProgressDialog(mContext,
								mContext.getString(R.string.loading));
						// The item is looked up by pos when the button is pressed, and its id is
						// sent as a string.
						sendDeleteForumRequest(forumFavoriteItemList.get(pos).getId() + "");
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						pos = -1;
					}
				}).create();
		alertDialog.show();
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}
}

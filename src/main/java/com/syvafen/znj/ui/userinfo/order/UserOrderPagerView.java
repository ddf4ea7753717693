/*
 * Shows one page-by-page list of the user's orders inside a LinearLayout, fetched from
 * "orderApp/list". A pull-down resets pageNum to 1 and a pull-up increments it, and both call
 * sendQueryRequest. That method copies pageNum, pageSize and order_status_type into the shared
 * parameter map and posts the request. The response comes back to orderQueryHandler, which ends
 * the refresh animation and either hands the items to handlePageList or shows an error and undoes
 * the page increment. The constructors must run init before bindListener and initAdapter, because
 * both of those use the views that init looks up.
 */
package com.syvafen.znj.ui.userinfo.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.logic.model.response.UserOrderQueryResp;
import com.syvafen.znj.ui.userinfo.order.adapter.UserOrderQueryNewAdapter;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的订单标签页视图
 */
@SuppressLint("HandlerLeak")
public class UserOrderPagerView extends LinearLayout implements View.OnClickListener {
	/**
	 * Values sent as the "type" request parameter; order_status_type starts at
	 * ORDER_STATUS_TYPE_ALL.
	 */
	public static final int ORDER_STATUS_TYPE_ALL = 0;
	public static final int ORDER_STATUS_TYPE_NO_USE = 1;
	public static final int ORDER_STATUS_TYPE_EVALUATE = 2;
	public static final int ORDER_STATUS_TYPE_RETURNED = 3;
	public static final int ORDER_STATUS_TYPE_PROCESSING = 4;
	public static final int ORDER_STATUS_TYPE_WAIT_RECEIVED = 5;

	private ListView mListView;
	private PullToRefreshListView mPullToRefreshListView;
	private UserOrderQueryNewAdapter mAdapter;
	private int order_status_type = ORDER_STATUS_TYPE_ALL;
	/**
	 * A 1-based page index: page 1 replaces the shown list and any later page is appended to it.
	 */
	private int pageNum = 1;
	private int pageSize = 10;
	/**
	 * This map is reused across requests; initParams overwrites its three keys before each call,
	 * so it always carries the current page, size and type.
	 */
	private HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
	/**
	 * The adapter is handed this same list instance, so changes made here show up after
	 * notifyDataSetChanged.
	 */
	private ArrayList<UserOrderQueryListItem> mUserOrderItemList = new ArrayList<UserOrderQueryListItem>();
	private Context mContext;

	public UserOrderPagerView(Context context) {
		super(context);
		mContext = context;
		init(context);
		bindListener();
		initAdapter();
	}

	public UserOrderPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init(context);
		bindListener();
		initAdapter();
	}

	/**
	 * Has effect only on the next sendQueryRequest, because initParams reads the field at that
	 * time.
	 */
	public void setOrder_status_type(int order_status_type) {
		this.order_status_type = order_status_type;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 处理分页的列表信息
	 * 
	 * @param list
	 */
	private void handlePageList(ArrayList<UserOrderQueryListItem> list) {
		// For example, 10 items for page 1 replace the list, while 10 items for page 3 are added
		// after the 20 already shown, giving 30.
		if (!ListUtil.isEmpty(list)) {
			if (pageNum == 1) {
				this.mUserOrderItemList.clear();
			}
			this.mUserOrderItemList.addAll(list);
			if (mAdapter != null) {
				mAdapter.setList(this.mUserOrderItemList);
				mAdapter.notifyDataSetChanged();
			}
		} else {
			// An empty first page clears rows left from an earlier query; an empty later page
			// leaves the current rows as they are.
			if (pageNum == 1) {
				mUserOrderItemList.clear();
				mAdapter.setList(mUserOrderItemList);
				mAdapter.notifyDataSetChanged();
				switch (order_status_type) {
				default:
				}
			}
		}
	}
	
	private void initParams() {
		paramHashMap.put("page", pageNum);
		paramHashMap.put("ppp", pageSize);
		paramHashMap.put("type", order_status_type);
	}

	/**
	 * 请求网络数据
	 */
	public void sendQueryRequest() {
		initParams();
		// The handler dismisses this dialog for every message, success or failure.
		ProgressUtil.showProgressDialog(mContext, "加载数据中...", true);
		HttpRequestUtil.sendHttpPostRequest(mContext, "orderApp/list",
				paramHashMap, UserOrderQueryResp.class, orderQueryHandler);
	}

	/**
	 * 初始化视图
	 */
	private void init(Context context) {
		inflate(context, R.layout.user_order_page_view, this);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.page_view_list);
		mListView = mPullToRefreshListView.getRefreshableView();
		// The list shows this inflated view whenever the adapter has no rows.
		mPullToRefreshListView.setEmptyView(inflate(context, R.layout.layout_empty_view, null));
	}

	/**
	 * 获取ListView
	 * 
	 * @return
	 */
	public ListView getListView() {
		return mListView;
	}

	private void bindListener() {
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Going back to page 1 makes handlePageList replace the list instead of
						// appending to it.
						pageNum = 1;
						paramHashMap.remove("page");
						paramHashMap.put("page", pageNum);
						sendQueryRequest();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// If this request fails, the handler moves pageNum back, so the next
						// pull-up asks for the same page again.
						pageNum++;
						paramHashMap.remove("page");
						paramHashMap.put("page", pageNum);
						sendQueryRequest();
					}
				});
	}

	private void initAdapter() {
		mAdapter = new UserOrderQueryNewAdapter(mContext, this);
		mListView.setAdapter(mAdapter);
		mAdapter.setList(mUserOrderItemList);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * The no-argument Handler is bound to the Looper of the thread that constructs the view, so
	 * list updates run on that thread.
	 */
	private Handler orderQueryHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
			// Runs before the switch, so the pull indicator stops whatever the outcome.
			mPullToRefreshListView.onRefreshComplete();
			switch (msg.what) {
			case 500:
				Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
				// For example, a pull-up from page 2 to 3 that fails sets pageNum back to 2; page
				// 1 is never decremented.
				if (pageNum > 1) pageNum--;
				break;
			case 2000:
				Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
				if (pageNum > 1) pageNum--;
				break;
			case -1:
				Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
				if (pageNum > 1) pageNum--;
				break;
			case 1000:
				String errCode = ((CommonResp) msg.obj).getError();
				String errMsg = ((CommonResp) msg.obj).getMsg();
				// An error field of "200" means success; any other value shows the server's
				// message and rolls the page back.
				if ("200".equals(errCode)) {
					if (msg.obj != null && msg.obj instanceof UserOrderQueryResp) {
						UserOrderQueryResp resp = (UserOrderQueryResp) msg.obj;
						ArrayList<UserOrderQueryListItem> list = resp
								.getItemList();
						handlePageList(list);
					}
					break;
				} else {
					Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
					if (pageNum > 1) pageNum--;
				}
				break;

			default:
				break;
			}
		}
	};
}

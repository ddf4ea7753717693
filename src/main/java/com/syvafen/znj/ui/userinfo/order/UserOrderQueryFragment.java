/*
 * Fragment version of the order list for one order type, created through newInstance with the type
 * as a string argument. onCreate picks the empty-list tip for that type and builds the adapter
 * once, and onViewCreated attaches it together with the pull-to-refresh listener and the empty
 * view. fetchData, the LazyFragment hook, sends a request for the current pageNum.
 * orderQueryHandler shows the returned items through showContent or rolls pageNum back on failure.
 * A pull-down resets pageNum and goes through prepareFetchData, while a pull-up increments pageNum
 * and sends the request directly.
 */
package com.syvafen.znj.ui.userinfo.order;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.common.LazyFragment;
import com.syvafen.znj.logic.model.response.UserOrderQueryResp;
import com.syvafen.znj.ui.userinfo.order.adapter.UserOrderQueryNewAdapter;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class UserOrderQueryFragment extends LazyFragment implements PullToRefreshBase.OnRefreshListener2{
	private static final String ORDER_TYPE = "order_type";
	private Context mContext;
	private ListView mListView;
	private View mEmptyView;
	private PullToRefreshListView mPullToRefreshListView;
	private UserOrderQueryNewAdapter mAdapter;
	private String order_status_type;
	private int pageNum = 1; //分页加载
	private ArrayList<UserOrderQueryListItem> mUserOrderItemList = new ArrayList<>();
	private String emptyTip = "";
	UserOrderQueryResp resp;
	/**
	 * The type is kept as a string: it is sent as-is as the "type" parameter and parsed as an
	 * integer in onCreate.
	 */
	public static UserOrderQueryFragment newInstance(String orderType) {
		UserOrderQueryFragment orderFrgment = new UserOrderQueryFragment();
		
		Bundle args = new Bundle();
		args.putString(ORDER_TYPE, orderType);
		orderFrgment.setArguments(args);
		return orderFrgment;
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		order_status_type = getArguments().getString(ORDER_TYPE);
		// Integer.parseInt throws for a non-numeric argument; a type outside 0 to 5 keeps the
		// empty tip "".
		switch (Integer.parseInt(order_status_type)) {
			case 0:
				emptyTip = "暂无订单";
				break;
			case 1:
				emptyTip = "暂无未消费订单";
				break;
			case 2:
				emptyTip = "暂无待评价订单";
				break;
			case 3:
				emptyTip = "暂无已退货订单";
				break;
			case 4:
				emptyTip = "暂无待发货的订单";
				break;
			case 5:
				emptyTip = "暂无待收货订单";
				break;
		}
		// The adapter is created here and attached to the list later in onViewCreated.
		mAdapter = new UserOrderQueryNewAdapter(activity, this);
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.page_view_list);
		mListView = mPullToRefreshListView.getRefreshableView();
		mEmptyView = view.findViewById(R.id.rel_empty);
		TextView tvEmpty = (TextView) mEmptyView.findViewById(R.id.empty_tv);
		tvEmpty.setText(emptyTip);
		mPullToRefreshListView.setOnRefreshListener(this);
		// The list shows mEmptyView, carrying the type-specific tip, while the adapter has no
		// rows.
		mPullToRefreshListView.setEmptyView(mEmptyView);
		mListView.setAdapter(mAdapter);
	}
	
	@Override
	protected View getLayoutView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.user_order_page_view, container, false);
	}

	/**
	 * 获取订单列表
	 */
	private void sendOrderRequest() {
		ProgressUtil.showProgressDialog(activity, getString(R.string.loading));
		// A new map is built on every call from the current pageNum, with 10 orders per page.
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap .put("page", pageNum);
		paramHashMap .put("ppp", 10);
		paramHashMap.put("type", order_status_type);
		HttpRequestUtil.sendHttpPostRequest(mContext, "orderApp/list",
				paramHashMap, UserOrderQueryResp.class, orderQueryHandler);
	}

	private NetHandler orderQueryHandler = new NetHandler(activity) {
		@Override
		public void onSuccess(Message msg) {
			if (msg.obj != null && msg.obj instanceof UserOrderQueryResp) {
				// The last successful response is kept in the resp field.
				UserOrderQueryFragment.this.resp = (UserOrderQueryResp) msg.obj;
				ArrayList<UserOrderQueryListItem> list = UserOrderQueryFragment.this.resp
						.getItemList();
				showContent(list);
			}
		}
		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
			// A server error on a later page rolls pageNum back, so the same page is requested
			// again on the next pull-up.
			if (pageNum > 1) pageNum--;
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// These three codes are handled like server errors: the page increment is undone, and
			// page 1 is never decremented.
			if ((msg.what == 500 || msg.what == 2000 || msg.what == -1) && pageNum > 1) pageNum--;
			ProgressUtil.dismissProgressDialog();
			// Runs for every message, so the progress dialog and the pull indicator always close.
			mPullToRefreshListView.onRefreshComplete();
		}
	};
	
	//显示分页数据
	private void showContent(ArrayList<UserOrderQueryListItem> result){
		if (!ListUtil.isEmpty(result)) {
			if (pageNum == 1) {
				mUserOrderItemList.clear();
			}
			mUserOrderItemList.addAll(result);
			if (mAdapter != null) {
				mAdapter.setList(mUserOrderItemList);
				mAdapter.notifyDataSetChanged();
			}
		} else {
			// An empty later page keeps the rows already shown; only an empty first page clears
			// them.
			if (pageNum == 1) {
				mUserOrderItemList.clear();
				mAdapter.setList(mUserOrderItemList);
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public void fetchData() {
		sendOrderRequest();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		pageNum = 1;
		// pageNum is reset before the fetch, so showContent replaces the list instead of appending
		// to it.
		prepareFetchData(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		pageNum++;
		sendOrderRequest();
	}
}

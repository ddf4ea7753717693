/*
 * Shows the user's red envelopes as a paged list, loaded ten per page from "ecsRedEnvelope/list"
 * with type 5. The first page is requested when the fragment is created. Pull-down reloads page 1,
 * and pull-up asks for the next page only when the pages so far came back full. Every response
 * goes through boundListHandler, which moves currentPage back after a failed later page and closes
 * the progress dialog and refresh indicator. On success, handlerList merges the page into mList,
 * marks the positions held in the static redBagList as selected, and hands the list to the
 * adapter.
 */
package com.syvafen.znj.ui.cheap;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.UserCouponItem;
import com.syvafen.znj.logic.model.response.UserCouponsResp;
import com.syvafen.znj.ui.main.fragment.BaseFragment;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RedBagFragment extends BaseFragment {

	public static int mPosition1 = -1;

	private LinearLayout page_view_main;
	private PullToRefreshListView refreshViews;
	private RelativeLayout rel_no_data;
	private TextView tv_no_data;

	private BoundListAdapter mAdapter;
	/**
	 * Holds every page loaded so far; it is cleared only when page 1 comes back with items, so
	 * later pages are appended to earlier ones.
	 */
	private ArrayList<UserCouponItem> mList = new ArrayList<UserCouponItem>();

	/**
	 * One-based page number sent as "currentPage". It moves forward before a request and back
	 * after a failed one, so it always names the last page asked for.
	 */
	private int currentPage = 1;
	private ListView couponLv;

	/**
	 * Positions in mList, stored as decimal strings, whose items are marked selected after each
	 * load; being static, it is shared by every instance of the fragment.
	 */
	public static ArrayList<String> redBagList = new ArrayList<String>();

	@Override
	protected View getLayoutView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_auction, null);
		initView(view);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested here, before the view exists; the response later touches refreshViews and the
		// adapter, which initView sets up.
		sendBoundListRequest();
	}

	private void initView(View view) {
		refreshViews = (PullToRefreshListView) view.findViewById(R.id.auction_listview);
		couponLv = refreshViews.getRefreshableView();

		rel_no_data = (RelativeLayout) view.findViewById(R.id.rel_empty);
		page_view_main = (LinearLayout) view.findViewById(R.id.page_view_main);
		tv_no_data = (TextView) rel_no_data.findViewById(R.id.empty_tv);
		tv_no_data.setText("暂无红包");

		refreshViews.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				currentPage = 1;
				sendBoundListRequest();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A short page means there is nothing more to load. For example, 7 items after
				// page 1 gives 7 < 10, so no request is sent and the indicator is closed after 500
				// ms; 10 items moves to page 2.
				if (mList.size() < currentPage * 10) {
					refreshViews.postDelayed(new Runnable() {
						@Override
						public void run() {
							refreshViews.onRefreshComplete();
						}
					}, 500);
				} else {
					currentPage++;
					sendBoundListRequest();
				}
			}
		});

		initAdapter();
	}

	/**
	 * 初始化Adapter
	 */
	private void initAdapter() {
		// Created once and then reused; later calls only redraw the existing adapter.
		if (mAdapter == null) {
			mAdapter = new BoundListAdapter(activity);
			couponLv.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	private void sendBoundListRequest() {
		ProgressUtil.showProgressDialog(activity, activity
				.getString(R.string.loading));
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uid", ZNJApplication.getInstance().uid);
		params.put("type", 5);
		params.put("currentPage", currentPage);
		params.put("pageSize", 10);
		HttpRequestUtil.sendHttpPostRequest(activity, "ecsRedEnvelope/list",
				params, UserCouponsResp.class, boundListHandler);
	}

	/**
	 * handleMessage runs for every response, and the base class is called first, before onSuccess
	 * or onFailed runs.
	 */
	private NetHandler boundListHandler = new NetHandler(activity) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// When a later page ends with code 500 or 2000, currentPage moves back so the next
			// pull-up asks for the same page again; page 1 is never moved below 1.
			if ((msg.what == 500 || msg.what == 2000) && currentPage > 1) {
				currentPage--;
			}
			ProgressUtil.dismissProgressDialog();
			// Done after every response, success or not, so the pull indicator never stays
			// spinning.
			refreshViews.onRefreshComplete();
		}

		@Override
		public void onSuccess(Message msg) {
			// Any other payload type is ignored, and the list stays as it was.
			if (msg.obj != null && msg.obj instanceof UserCouponsResp) {
				UserCouponsResp resp = (UserCouponsResp) msg.obj;
				handlerList(resp.list);
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			if (currentPage > 1) {
				currentPage--;
			}
		}
	};

	/**
	 * 解析列表
	 */
	private void handlerList(List<UserCouponItem> list) {
		// An empty result for a later page leaves the list unchanged; only an empty page 1 shows
		// the no-data view.
		if (!ListUtil.isEmpty(list)) {
			rel_no_data.setVisibility(View.GONE);
			page_view_main.setVisibility(View.VISIBLE);
			if (currentPage == 1) {
				mList.clear();
			}
			mList.addAll(list);
			// Each stored position is parsed and applied only if it is in range. For example,
			// ["0","3"] with 2 loaded items selects item 0 and skips 3.
			if (redBagList.size() > 0 && mList.size() > 0) {
				for (int i = 0; i < redBagList.size(); i++) {
					int index = Integer.parseInt(redBagList.get(i));
					if (index < mList.size()) {
						mList.get(index).setSelect(true);
					}
				}
			}
			mAdapter.setList(mList);
		} else {
			// An empty first page clears the old rows so stale envelopes are not left on screen.
			if (currentPage == 1) {
				rel_no_data.setVisibility(View.VISIBLE);
				page_view_main.setVisibility(View.GONE);
				mList.clear();
				mAdapter.setList(mList);
				showToast(R.string.no_data);
			}
		}
	}

}

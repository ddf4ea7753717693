/*
 * Lists auctions requested with auctionType 1 in a paged pull-to-refresh list, keeping rows in
 * auctionList, which the adapter shows. Unlike the lazy sibling fragments, it requests page 1 as
 * soon as it is created. Pull-down and pull-up change currentPage and call sendRequest, and
 * auctionListHandler ends the progress UI, hands pages to handlerList and rolls the page back on
 * failure. On empty results, a single no-data view is added next to the list.
 */
package com.syvafen.znj.ui.auction.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.auction.AuctionAdapter;
import com.syvafen.znj.ui.auction.AuctionListItem;
import com.syvafen.znj.ui.auction.AuctionListResp;
import com.syvafen.znj.ui.main.fragment.BaseFragment;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class UnderActionFragment extends BaseFragment {
	private PullToRefreshListView refreshListView;
	private AuctionAdapter mAdapter;
	private ListView mListView;
	// 数据
	private ArrayList<AuctionListItem> auctionList = new ArrayList<AuctionListItem>();
	/**
	 * 当前页码
	 */
	private int currentPage = 1;
	/**
	 * 分页参数
	 */
	private int pageSize = 10;
	
	// 标记成第一次执行
	private boolean is_first = true;

	@Override
	protected View getLayoutView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_auction, null);
		initView(view);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requests page 1 before the view exists. is_first is not cleared here, so onHiddenChanged
		// sends one more request the first time the fragment is un-hidden.
		sendRequest();
	}

	/**
	 * Posts pageSize, currentPage and auctionType 1, with AuctionListResp.class as the reply type.
	 */
	private void sendRequest() {
		ProgressUtil.showProgressDialog(activity, "加载中..");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("pageSize", pageSize);
		params.put("currentPage", currentPage);
		params.put("auctionType", "1");
		HttpRequestUtil.sendHttpPostRequest(activity, "benefitGoodApp/auctionList", params,
				AuctionListResp.class, auctionListHandler);
	}
	
	private NetHandler auctionListHandler = new NetHandler(activity) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every reply ends the pull animation and the progress dialog after the base handler
			// has run.
			refreshListView.onRefreshComplete();
			ProgressUtil.dismissProgressDialog();
			// A network error or timeout reaches neither onSuccess nor onFailed.
			if ((msg.what == 500 || msg.what == 2000) && currentPage > 1)
				currentPage--;
		}

		@Override
		public void onSuccess(Message msg) {
			// Bodies that are not an AuctionListResp are dropped without changing the list.
			if (msg.obj != null && msg.obj instanceof AuctionListResp) {
				AuctionListResp resp = (AuctionListResp) msg.obj;

				ArrayList<AuctionListItem> list = resp.getAuctionList();
				handlerList(list);
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			// Step back so a later pull-up asks for the same page again.
			if (currentPage > 1)
				currentPage--;
		}

	};
	
	private void handlerList(ArrayList<AuctionListItem> list) {
		if (!ListUtil.isEmpty(list)) {
			// Clearing only on page 1 keeps earlier pages when a later page is appended.
			if(currentPage == 1)
				auctionList.clear();
			auctionList.addAll(list);
			mAdapter.setList(auctionList);
			mAdapter.notifyDataSetChanged();
		} else {
			// The no-data view is created once. It is inflated against the list's parent so it
			// takes that parent's layout params, added next to the list, and set as its empty
			// view; later empty replies reuse it.
			if (mListView.getEmptyView() == null) {
				ViewGroup parent = (ViewGroup) mListView.getParent();
				View inflater = LayoutInflater.from(activity).inflate(R.layout.layout_nodata, parent, false);
				parent.addView(inflater);
				mListView.setEmptyView(inflater);
			}
			// An empty later page leaves currentPage on that page; for example, 30 rows with page
			// 4 empty gives 30 < 40, so pull-up stops fetching.
			if(currentPage == 1){
				auctionList.clear();
				initAdapter();
				showToast(R.string.no_data);
			}
		}
	}

	private void initView(View view) {
		refreshListView = (PullToRefreshListView) view.findViewById(R.id.auction_listview);
		mListView = refreshListView.getRefreshableView();
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				currentPage = 1;
				sendRequest();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A count below currentPage * pageSize means the last page was short, so no more
				// pages are requested.
				if (auctionList.size() < currentPage * pageSize) {
					// Ends the pull animation after 500 ms because no reply will arrive to do it.
					refreshListView.postDelayed(new Runnable() {
						@Override
						public void run() {
							refreshListView.onRefreshComplete();
						}
					}, 500);
				} else {
					currentPage++;
					sendRequest();
				}
			}
			
		});
		initAdapter();
	}

	private void initAdapter() {
		// The 1 here matches the auctionType sent in sendRequest.
		mAdapter = new AuctionAdapter(activity, 1);
		mAdapter.setList(auctionList);
		mListView.setAdapter(mAdapter);
	}
	
	/**
	 * 已经隐藏的Fragment
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			if(is_first){
			sendRequest();
			is_first = false;
			}
		}
	}

}

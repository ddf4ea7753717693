/*
 * Runs the same paged, pull-to-refresh auction list as its sibling fragments, but requests
 * auctionType 2. Loading is lazy: the first of setUserVisibleHint or onHiddenChanged to report the
 * fragment shown calls sendRequest once. After that, pull-down reloads from page 1 and pull-up
 * fetches the next page if the previous one was full. auctionListHandler closes the progress UI on
 * every reply, passes successful pages to handlerList, which rebuilds the shared auctionList
 * behind the adapter, and undoes the page step on failure.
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

public class SaleAuctionFragment extends BaseFragment {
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
	
	/**
	 * One handler serves page-1 and later-page replies alike; it relies on currentPage still
	 * holding the page that was asked for.
	 */
	private NetHandler auctionListHandler = new NetHandler(activity) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Called for every message once the base handler has run, so the pull animation and
			// the dialog close on success and failure alike.
			refreshListView.onRefreshComplete();
			ProgressUtil.dismissProgressDialog();
			// A network error or timeout reaches neither onSuccess nor onFailed.
			if ((msg.what == 500 || msg.what == 2000) && currentPage > 1)
				currentPage--;
		}

		@Override
		public void onSuccess(Message msg) {
			// Non-matching or empty bodies are skipped and leave auctionList untouched.
			if (msg.obj != null && msg.obj instanceof AuctionListResp) {
				AuctionListResp resp = (AuctionListResp) msg.obj;

				ArrayList<AuctionListItem> list = resp.getAuctionList();
				handlerList(list);
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			// A failed later page is not counted, so the next pull-up requests it again.
			if (currentPage > 1)
				currentPage--;
		}

	};
	
	// 标记成第一次执行
	private boolean is_first = true;
	
	@Override
	protected View getLayoutView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_auction, null);
		initView(view);
		return view;
	}

	/**
	 * Sends pageSize, currentPage and auctionType 2 as the POST body, with AuctionListResp.class
	 * as the reply type; currentPage is read at call time.
	 */
	private void sendRequest() {
		ProgressUtil.showProgressDialog(activity, "加载中..");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("pageSize", pageSize);
		params.put("currentPage", currentPage);
		params.put("auctionType", "2");
		HttpRequestUtil.sendHttpPostRequest(activity, "benefitGoodApp/auctionList", params,
				AuctionListResp.class, auctionListHandler);
	}
	
	private void mockData() {
		String[] groupId = { "1", "2", "3", "4"};
		String[] goodsName = {
				"中式客厅茶桌装饰品",
				"创意青瓷工艺品办公室创意青瓷工艺品办公室",
				"中式客厅茶桌装饰品",
				"创意青瓷工艺品办公室创意青瓷工艺品办公室" };
		String[] curprice = {
				"3358",
				"1520",
				"3358",
				"1520" };
		String[] startTime = { "1467302400", "1467302400", "1467302400", "1467302400" };
		String[] endTime = { "1469980799", "1469980799", "1469980799", "1469980799" };
		for (int i = 0; i < groupId.length; i++) {
			AuctionListItem item = new AuctionListItem();
			item.setCurprice(curprice[i]);
			item.setEndTime(endTime[i]);
			item.setStartTime(startTime[i]);
			item.setGoodsName(goodsName[i]);
			auctionList.add(item);
		}

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Decides between replacing, appending and showing no data, based on whether the page has rows
	 * and whether it is page 1.
	 */
	private void handlerList(ArrayList<AuctionListItem> list) {
		if (!ListUtil.isEmpty(list)) {
			// Only a page-1 reply clears old rows; a page-2 reply with 10 rows turns 10 shown rows
			// into 20.
			if(currentPage == 1)
				auctionList.clear();
			auctionList.addAll(list);
			mAdapter.setList(auctionList);
			mAdapter.notifyDataSetChanged();
		} else {
			// Each empty reply inflates and installs a fresh no-data view on refreshListView.
			View inflater = LayoutInflater.from(activity).inflate(R.layout.layout_nodata, null);
			refreshListView.setEmptyView(inflater);
			// Only an empty first page clears the list and shows the no-data toast; an empty later
			// page keeps what is already shown.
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
				// Tests whether the last page was full. For example, currentPage 1 with 10 rows is
				// full, so page 2 is fetched; 7 rows is short, so nothing is sent.
				if (auctionList.size() < currentPage * pageSize) {
					// No reply will come to close the pull animation, so it is closed after 500
					// ms.
					refreshListView.postDelayed(new Runnable() {
						@Override
						public void run() {
							refreshListView.onRefreshComplete();
						}
					}, 500);
				} else {
					// Raised before the request so sendRequest sends the new page number.
					currentPage++;
					sendRequest();
				}
			}
			
		});
		initAdapter();
	}

	private void initAdapter() {
		// The 2 passed here matches the auctionType sent in sendRequest.
		mAdapter = new AuctionAdapter(activity, 2);
		mAdapter.setList(auctionList);
		mListView.setAdapter(mAdapter);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			// Guards the lazy first load so that it happens once across both visibility callbacks.
			if(is_first){
				sendRequest();
				is_first = false;
			}
		}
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

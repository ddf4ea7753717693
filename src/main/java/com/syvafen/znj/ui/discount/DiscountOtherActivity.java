/*
 * Lists the discounts of one merchant in a pull-to-refresh list, ten items per page. The merchant
 * id bid comes from the launching intent in getBundle and goes into every request. onCreate shows
 * a progress dialog and loads page 1. A pull-down resets page to 1 and a pull-up advances it
 * before resending. Each response reaches discountListHandler, which ends the refresh animation,
 * passes the items to handlePageList and steps the page back when a later page was not loaded.
 * discountRecommentItems is the one list shared by the handler, the adapter and the item click
 * listener.
 */
package com.syvafen.znj.ui.discount;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.DiscountRecommentItem;
import com.syvafen.znj.logic.model.response.DiscountRecommendListResp;
import com.syvafen.znj.ui.discount.adapter.DiscountListAdapter;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.AbsListViewBaseActivity;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 查看其他优惠页面
 */
public class DiscountOtherActivity extends AbsListViewBaseActivity
		implements View.OnClickListener {
	private View titleRightView;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private DiscountListAdapter discountListAdapter;
	/**
	 * 页码
	 */
	private int page = 1;
	/**
	 * 每页的条数
	 */
	private int ppp = 10;
	/**
	 * Items of every page loaded so far, in order. List positions map onto it once header rows are
	 * subtracted.
	 */
	private ArrayList<DiscountRecommentItem> discountRecommentItems = new ArrayList<DiscountRecommentItem>();
	/**
	 * Given to DiscountListAdapter's constructor, which keeps it in its index field.
	 */
	public static final int FROM_DISCOUNT_OTHER = 2;
	private String name,bid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ProgressUtil.showProgressDialog(mContext,
				getString(R.string.loading));
		sendDiscountListRequest();
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "该商家的全部优惠", null, false, true);
		
		titleRightView = this.findViewById(R.id.common_title_right);

		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.discount_listview);

		mListView = mPullToRefreshListView.getRefreshableView();
		// The inner ListView is also stored in listView, the field inherited from
		// AbsListViewBaseActivity.
		listView = mListView;
	}

	@Override
	public void bindListener() {
		titleRightView.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Click positions include header rows, so the header count is subtracted to get
				// the data index. For example, with one header, position 3 opens item 2, and a
				// click on the header itself comes out negative and is ignored.
				if (mListView.getHeaderViewsCount() > 0) {
					position = position - mListView.getHeaderViewsCount();
					if(position < 0){
						return;
					}
				}
				// Positions past the loaded items open nothing. The goods id and name go to the
				// detail screen as extras.
				if (discountRecommentItems != null && position < discountRecommentItems.size()) {
					Intent intent = new Intent(mContext, DiscountGoodsDetailActivity.class);
					intent.putExtra("goodid", discountRecommentItems.get(position).getGoodid());
					intent.putExtra("name", discountRecommentItems.get(position).getGoodname());
					startActivity(intent);
				}
			}
		});
		
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Restarting at page 1 makes handlePageList replace the collected items instead of
				// appending to them.
				page = 1;
				sendDiscountListRequest();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The page is advanced before the request. If that page is not loaded, the handler
				// steps it back, so a failed pull-up asks for the same page again.
				page++;
				sendDiscountListRequest();
			}
		});
	}

	@Override
	public int getActivityLayout() {
		return R.layout.discount_activity;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void initAdapter() {
		discountListAdapter = new DiscountListAdapter(mContext, FROM_DISCOUNT_OTHER);
		mListView.setAdapter(discountListAdapter);
	}

	@Override
	public void getBundle() {
		Intent intent  = getIntent();
		name = intent.getStringExtra("name");
		bid = intent.getStringExtra("bid");
	}

	/**
	 * Cleared at the start of each handled message. onSuccess sets it, and it is read right after
	 * super.handleMessage returns.
	 */
	private boolean pageLoaded;

	private Handler discountListHandler = new NetHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			// The refresh indicator and the progress dialog are closed for every message, success
			// or failure.
			mPullToRefreshListView.onRefreshComplete();
			ProgressUtil.dismissProgressDialog();
			pageLoaded = false;
			super.handleMessage(msg);
			// Rolls back a page that was not loaded. For example, if page 3 fails, page becomes 2
			// and the next pull-up requests 3 again. Page 1 is never decremented.
			if (!pageLoaded && page > 1) {
				page--;
			}
		};
		
		@Override
		public void onSuccess(Message msg) {
			// Only a DiscountRecommendListResp payload counts as a loaded page. Anything else
			// leaves pageLoaded false.
			if (msg.obj != null && msg.obj instanceof DiscountRecommendListResp) {
				pageLoaded = true;

				DiscountRecommendListResp resp = (DiscountRecommendListResp) msg.obj;
				ArrayList<DiscountRecommentItem> lists = resp
						.getDiscountRecommentList();
				handlePageList(lists);
			}
		}
		
		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
		}
		
	};

	private void handlePageList(ArrayList<DiscountRecommentItem> lists) {
		// A non-empty page 1 replaces the items and later pages append to them. An empty page 1
		// clears everything and shows a no-data toast. An empty later page changes nothing, and
		// because pageLoaded is already true the page number is kept.
		if (!ListUtil.isEmpty(lists)) {
			// 刷新
			if (page == 1) {
				discountRecommentItems.clear();
			}
			discountRecommentItems.addAll(lists);
			discountListAdapter.setList(discountRecommentItems);

		} else {
			if (page == 1) {
				discountRecommentItems.clear();
				// Installs a fresh adapter, so the rows bound before are dropped from the list.
				initAdapter();
				Toast.makeText(mContext, R.string.no_data, Toast.LENGTH_SHORT)
						.show();

			}
		}
	}
	/**
	 *请求方法
	 */
	private void sendDiscountListRequest(){
		// Sends the merchant id, page number and page size. The reply is parsed as
		// DiscountRecommendListResp and delivered to discountListHandler.
		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("bid", bid);
		reqMap.put("page",page);
		reqMap.put("ppp", ppp);
		HttpRequestUtil.sendHttpPostRequest(mContext, "benefitGoodApp/otherCheap", reqMap, DiscountRecommendListResp.class, discountListHandler);
	}
}

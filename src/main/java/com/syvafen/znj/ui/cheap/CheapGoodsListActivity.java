/*
 * Paged, pull-to-refresh list of featured goods, optionally narrowed to one category. Each request
 * posts catid (when present), page and ppp to choicenessGoodApp/list. listHandler merges the
 * returned items into goodsList, which is the same list handed to the adapter, and moves page back
 * when a page fails or comes back empty. Pulling down restarts from page 1, pulling up asks for
 * the next page, and tapping a row opens CheapGoodsDetailActivity for that item.
 */
package com.syvafen.znj.ui.cheap;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.response.CheapGoodsListResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.cheap.adapter.CheapGoodsListAdapter;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 精选(淘便宜)分类商品列表。参数：catid 分类id（为空时列出全部），cateList。
 * 点击一行打开商品详情。
 */
public class CheapGoodsListActivity extends BaseActivity {

	protected PullToRefreshListView mPullToRefreshListView;
	protected ListView mListView;
	protected CheapGoodsListAdapter mAdapter;
	/**
	 * The single backing list. Page 1 replaces its contents, later pages append to it, and this
	 * same instance is passed to the adapter each time.
	 */
	protected ArrayList<CheapGoodsListItem> goodsList = new ArrayList<CheapGoodsListItem>();
	/** 分类id */
	protected String catid;
	/**
	 * 1-based page number sent with each request. It is moved before a request is sent and moved
	 * back when that request yields nothing.
	 */
	protected int page = 1;
	/**
	 * Page size sent to the server as ppp.
	 */
	protected int ppp = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// sendListRequest reads catid, so getBundle must have set it before this point.
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
		sendListRequest();
	}

	@Override
	public int getActivityLayout() {
		return R.layout.cheap_list_activity;
	}

	@Override
	public void getBundle() {
		// A missing extra leaves catid null, which drops the category filter from requests.
		catid = getIntent().getStringExtra("catid");
	}

	/** 标题 */
	protected String getTitleText() {
		return "精选商品";
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, getTitleText(), null, false, true);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.cheap_list_listview);
		mListView = mPullToRefreshListView.getRefreshableView();
	}

	@Override
	public void initAdapter() {
		mAdapter = new CheapGoodsListAdapter(mContext);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void bindListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// ListView positions count header rows, so the header count is subtracted to get
				// an index into goodsList. Taps on header or trailing rows fall outside the range
				// and are ignored.
				position = position - mListView.getHeaderViewsCount();
				if (position < 0 || position >= goodsList.size()) {
					return;
				}
				CheapGoodsListItem item = goodsList.get(position);
				Intent intent = new Intent(mContext, CheapGoodsDetailActivity.class);
				intent.putExtra("goodsid", item.getGoodId());
				intent.putExtra("goods_brief", item.getGoodsBrief());
				// catid is null here when the list is unfiltered.
				intent.putExtra("cateid", catid);
				startActivity(intent);
			}
		});
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Restarts paging; onSuccess clears goodsList because page is 1.
				page = 1;
				sendListRequest();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Advanced before the request so that the request asks for the next page; the
				// failure paths step it back.
				page++;
				sendListRequest();
			}
		});
	}

	private NetHandler listHandler = new NetHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			// Stops the refresh indicator and closes the dialog for every message, success or not,
			// before super dispatches it.
			mPullToRefreshListView.onRefreshComplete();
			ProgressUtil.dismissProgressDialog();
			// For what 500 or 2000, steps back a page that a pull-up advanced, so the next pull-up
			// asks for the same page again.
			if ((msg.what == 500 || msg.what == 2000) && page > 1) {
				page--;
			}
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			if (msg.obj instanceof CheapGoodsListResp) {
				ArrayList<CheapGoodsListItem> list = ((CheapGoodsListResp) msg.obj).getOnSaleItems();
				// A first-page result replaces the list, so a pull-down refresh does not duplicate
				// rows.
				if (page == 1) {
					goodsList.clear();
				}
				if (!ListUtil.isEmpty(list)) {
					goodsList.addAll(list);
				} else if (page == 1) {
					Toast.makeText(mContext, R.string.no_data, Toast.LENGTH_SHORT).show();
				} else {
					// An empty later page steps back. For example, if page 3 is empty, page
					// returns to 2 and the next pull-up requests page 3 again.
					page--;
				}
				mAdapter.setList(goodsList);
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			// Undoes the pull-up advance; page is never taken below 1 here.
			if (page > 1) {
				page--;
			}
			Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
		}
	};

	/** 商品列表请求 */
	private void sendListRequest() {
		Map<String, Object> reqMap = new HashMap<String, Object>();
		// catid is sent only when non-empty; otherwise the request carries no category filter.
		if (!StringUtil.isEmpty(catid)) {
			reqMap.put("catid", catid);
		}
		reqMap.put("page", page);
		reqMap.put("ppp", ppp);
		HttpRequestUtil.sendHttpPostRequest(mContext, "choicenessGoodApp/list", reqMap,
				CheapGoodsListResp.class, listHandler);
	}
}

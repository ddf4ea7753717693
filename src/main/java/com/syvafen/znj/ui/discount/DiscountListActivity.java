/*
 * Paged list of discounted goods, optionally narrowed to one category. onCreate shows a progress
 * dialog and requests page 1. Pull-down resets page to 1 and pull-up advances it, and each sends
 * benefitGoodApp/list with the current page and ppp. Results replace discountRecommentItems on
 * page 1 and are appended on later pages, then the list goes to the adapter. If onSuccess does not
 * run for a later page, the page counter is rolled back so the next pull-up asks for that page
 * again. Tapping a row opens DiscountGoodsDetailActivity with that good's goodid and groupname.
 */
package com.syvafen.znj.ui.discount;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.DiscountRecommentItem;
import com.syvafen.znj.logic.model.response.DiscountRecommendListResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.discount.adapter.DiscountListAdapter;
import com.syvafen.znj.ui.discount.module.DiscountMainHeadModuleItem;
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
 * 优惠分类商品列表。参数：cateId 分类id（为空时全部），cateName 分类名称，
 * headList 全部分类（"全部分类"按钮带到 DiscountMoreListActivity），cateList。
 */
public class DiscountListActivity extends BaseActivity {

	protected PullToRefreshListView mPullToRefreshListView;
	protected ListView mListView;
	protected DiscountListAdapter discountListAdapter;
	protected ArrayList<DiscountRecommentItem> discountRecommentItems = new ArrayList<DiscountRecommentItem>();
	protected ArrayList<DiscountMainHeadModuleItem> headList = new ArrayList<DiscountMainHeadModuleItem>();
	protected String cateId;
	protected String cateName;
	/**
	 * 1-based page number. ppp is the page size sent with every request.
	 */
	protected int page = 1;
	protected int ppp = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
		sendDiscountListRequest();
	}

	@Override
	public int getActivityLayout() {
		return R.layout.discount_list_activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void getBundle() {
		Intent intent = getIntent();
		cateId = intent.getStringExtra("cateId");
		cateName = intent.getStringExtra("cateName");
		// The headList extra is optional, and a missing or empty list leaves headList empty.
		ArrayList<DiscountMainHeadModuleItem> list = (ArrayList<DiscountMainHeadModuleItem>) intent
				.getSerializableExtra("headList");
		if (!ListUtil.isEmpty(list)) {
			headList.addAll(list);
		}
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, StringUtil.isEmpty(cateName) ? "优惠" : cateName, null, false, true);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.discount_listview);
		mListView = mPullToRefreshListView.getRefreshableView();
	}

	@Override
	public void initAdapter() {
		discountListAdapter = new DiscountListAdapter(mContext, -1);
		mListView.setAdapter(discountListAdapter);
	}

	@Override
	public void bindListener() {
		View moreView = findViewById(R.id.discount_list_all_class);
		// The all-categories button is looked up by id and may be absent from the layout in use;
		// when present, it hands the whole headList to DiscountMoreListActivity.
		if (moreView != null) {
			moreView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, DiscountMoreListActivity.class);
					intent.putExtra("headList", headList);
					startActivity(intent);
				}
			});
		}
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions count header views, so they are subtracted. Example: with one
				// header, position 1 opens item 0, and a tap on the header itself (-1) or on a
				// footer is ignored.
				position = position - mListView.getHeaderViewsCount();
				if (position < 0 || position >= discountRecommentItems.size()) {
					return;
				}
				Intent intent = new Intent(mContext, DiscountGoodsDetailActivity.class);
				intent.putExtra("goodid", discountRecommentItems.get(position).getGoodid());
				intent.putExtra("groupname", discountRecommentItems.get(position).getGroupname());
				startActivity(intent);
			}
		});
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down always starts over from page 1, and the response then replaces the
				// list.
				page = 1;
				sendDiscountListRequest();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Advanced before sending. The response handler undoes this if the page does not
				// load.
				page++;
				sendDiscountListRequest();
			}
		});
	}

	/**
	 * Set only by onSuccess during the current response, and read right after it to decide whether
	 * to undo the page increment.
	 */
	private boolean pageLoaded;

	private NetHandler discountListHandler = new NetHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			// The refresh animation and the dialog are stopped for every response, success or
			// failure.
			mPullToRefreshListView.onRefreshComplete();
			ProgressUtil.dismissProgressDialog();
			pageLoaded = false;
			super.handleMessage(msg);
			// Example: pull-up moves page from 2 to 3, and if that request fails page goes back to
			// 2. Page 1 is never decremented.
			if (!pageLoaded && page > 1) {
				page--;
			}
		}

		@Override
		public void onSuccess(Message msg) {
			if (msg.obj instanceof DiscountRecommendListResp) {
				pageLoaded = true;
				ArrayList<DiscountRecommentItem> lists = ((DiscountRecommendListResp) msg.obj)
						.getDiscountRecommentList();
				// Page 1 (first load or pull-down) replaces the list, and later pages append to
				// it.
				if (page == 1) {
					discountRecommentItems.clear();
				}
				if (!ListUtil.isEmpty(lists)) {
					discountRecommentItems.addAll(lists);
				} else if (page == 1) {
					Toast.makeText(mContext, R.string.no_data, Toast.LENGTH_SHORT).show();
				}
				discountListAdapter.setList(discountRecommentItems);
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
		}
	};

	/** 分类商品请求 */
	protected void sendDiscountListRequest() {
		Map<String, Object> reqMap = new HashMap<String, Object>();
		// catid is left out entirely when no category is set, rather than being sent empty.
		if (!StringUtil.isEmpty(cateId)) {
			reqMap.put("catid", cateId);
		}
		reqMap.put("page", page);
		reqMap.put("ppp", ppp);
		HttpRequestUtil.sendHttpPostRequest(mContext, "benefitGoodApp/list", reqMap,
				DiscountRecommendListResp.class, discountListHandler);
	}
}

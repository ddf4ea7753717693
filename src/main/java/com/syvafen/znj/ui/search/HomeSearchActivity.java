/*
 * Search screen that posts a keyword, type and page to "search/info" and shows the results in a
 * pull-to-refresh list. getBundle remaps the caller's type, and only the mapped types 2 (discount
 * items) and 0 (cheap goods) send a request, each parsed into its own response class.
 * searchHandler receives every reply: page 1 replaces the shared item list and reattaches the
 * matching adapter, later pages append to it, and a failure rolls page back. Pull-down resets page
 * to 1 and pull-up increments it. The search button also resets page to 1 and records the keyword
 * in a local history of up to five entries before requesting.
 */
package com.syvafen.znj.ui.search;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.DiscountRecommentItem;
import com.syvafen.znj.logic.model.response.CheapGoodsListResp;
import com.syvafen.znj.logic.model.response.DiscountRecommendListResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.cheap.CheapGoodsDetailActivity;
import com.syvafen.znj.ui.cheap.CheapGoodsListItem;
import com.syvafen.znj.ui.cheap.adapter.CheapGoodsListAdapter;
import com.syvafen.znj.ui.discount.DiscountGoodsDetailActivity;
import com.syvafen.znj.ui.discount.adapter.DiscountListAdapter;
import com.syvafen.znj.ui.userinfo.UserInfoUtil;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.SharedPreferencesUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description :搜索页面
 */
public class HomeSearchActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private RelativeLayout leftLayout;

	private PullToRefreshListView mPullToRefreshListView;
	
	/**
	 * Reused for every request; sendRequest overwrites all four keys each time, so no value from
	 * an earlier search remains.
	 */
	private HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
	
	/**
	 * Remapped search type set by getBundle; it stays -1 when the intent has no extras, and then
	 * sendRequest sends nothing.
	 */
	private int type = -1;
	
	private String keyword = "";
	
	/**
	 * One-based page number; it is raised before a pull-up request and lowered again when that
	 * request fails, so a failed load does not skip a page.
	 */
	private int page = 1;
	
	/**
	 * Page size sent as ppp; a new search resets it to 10.
	 */
	private int ppp = 10;
	
	private ListView mListView;
	
	/**
	 * Results from every page loaded so far accumulate here; the cheap-goods adapter is handed
	 * this same list object.
	 */
	private ArrayList<CheapGoodsListItem> goodsItemList = new ArrayList<CheapGoodsListItem>();
	
	/**
	 * Discount counterpart of goodsItemList, handed to discountListAdapter the same way.
	 */
	private ArrayList<DiscountRecommentItem> discountRecommentItems = new ArrayList<DiscountRecommentItem>();
	
	private CheapGoodsListAdapter mAdapterCheap;
	
	private ImageView searchBt;
	
	private EditText searchEditText;
	
	private DiscountListAdapter discountListAdapter;
	
	private String title = "搜索";
	
	@SuppressLint("HandlerLeak")
	private NetHandler searchHandler = new NetHandler(HomeSearchActivity.this){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs for every reply, so the dialog and the refresh spinner are cleared whatever the
			// outcome.
			ProgressUtil.dismissProgressDialog();
			mPullToRefreshListView.onRefreshComplete();
			// A network error or timeout reaches neither onSuccess nor onFailed.
			if ((msg.what == 500 || msg.what == 2000) && page > 1) {
				page--;
			}
		}
		
		@Override
		public void onSuccess(Message msg) {
			
			switch (type) {
			case 2: // 折扣
				if (msg.obj == null || !(msg.obj instanceof DiscountRecommendListResp)) {
					break;
				}
				DiscountRecommendListResp discountRecommendListResp = (DiscountRecommendListResp)msg.obj;
				if (discountRecommendListResp == null) {
					return;
				}
				// A first page replaces the previous results and attaches the discount adapter;
				// later pages only append.
				if (page == 1) {
					discountRecommentItems.clear();
					mListView.setAdapter(discountListAdapter);
				}
				if (discountRecommendListResp.getDiscountRecommentList() != null) {
					discountRecommentItems.addAll(discountRecommendListResp.getDiscountRecommentList());
				}
				if (discountListAdapter != null) {
					discountListAdapter.setList(discountRecommentItems);
					discountListAdapter.notifyDataSetChanged();
				}
				break;
			case 0: // 特价
				if (msg.obj == null || !(msg.obj instanceof CheapGoodsListResp)) {
					break;
				}
				CheapGoodsListResp cheapGoodsListResp = (CheapGoodsListResp)msg.obj;
				if (cheapGoodsListResp == null) {
					return;
				}
				// Same first-page replace and later-page append as the discount branch, using the
				// cheap-goods list and adapter.
				if (page == 1) {
					goodsItemList.clear();
					mListView.setAdapter(mAdapterCheap);
				}
				if (cheapGoodsListResp.getOnSaleItems() != null) {
					goodsItemList.addAll(cheapGoodsListResp.getOnSaleItems());
				}
				if (mAdapterCheap != null) {
					mAdapterCheap.setList(goodsItemList);
					mAdapterCheap.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
			// Checked after the merge, so the toast appears only when no items are loaded at all,
			// not when a later page comes back empty.
			switch (type) {
			case 2:
				if (discountRecommentItems.isEmpty()) {
					showToast("暂无数据");
				}
				break;
			case 0:
				if (goodsItemList.isEmpty()) {
					showToast("暂无数据");
				}
				break;
			default:
				break;
			}
		}
		
		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
			switch (type) {
			case 2:
				// A failed first page empties the list so the results of an earlier keyword are
				// not left on screen.
				if (page == 1) {
					discountRecommentItems.clear();
					discountListAdapter.setList(discountRecommentItems);
					mListView.setAdapter(discountListAdapter);
				}
				break;
			case 0:
				if (page == 1) {
					goodsItemList.clear();
					mAdapterCheap.setList(goodsItemList);
					mListView.setAdapter(mAdapterCheap);
				}
				break;
			default:
				break;
			}
			// Undo the pull-up increment so the next pull-up asks for the same page again.
			if (page > 1) {
				page--;
			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only types 2 and 0 lead to a request, so only they show the dialog that the handler
		// later dismisses.
		if (type == 2 || type == 0) {
			ProgressUtil.showProgressDialog(mContext, "加载中...");
		}
		sendRequest();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * 发送搜索请求
	 */
	private void sendRequest() {
		paramHashMap.put("type", type);
		paramHashMap.put("keyword", keyword);
		paramHashMap.put("page", page);
		paramHashMap.put("ppp", ppp);
		// Both types call the same endpoint; type only picks the class the reply is parsed into.
		switch (type) {
		case 2:
			HttpRequestUtil.sendHttpPostRequest(mContext, "search/info", paramHashMap, DiscountRecommendListResp.class, searchHandler);
			break;
		case 0:
			HttpRequestUtil.sendHttpPostRequest(mContext, "search/info", paramHashMap, CheapGoodsListResp.class, searchHandler);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 初始化View
	 */
	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, title, null, false, true);
		leftLayout = (RelativeLayout) findViewById(R.id.common_title_left);
		leftLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UserInfoUtil.gotoLocalFragemtn(mContext);
			}
		});
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.home_search_listview);
		mListView = mPullToRefreshListView.getRefreshableView();
		searchEditText = (EditText) findViewById(R.id.home_search_edit);
		searchBt = (ImageView) findViewById(R.id.home_search_imageview);
		// Prefills the box with the keyword passed in by the calling screen.
		searchEditText.setText(keyword);
		searchEditText.clearFocus();
		searchEditText.requestFocus();
		
	}
	
	/**
	 * 绑定事件监听
	 */
	@Override
	public void bindListener() {
		searchBt.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down reloads from the first page, which the handler treats as replacing the
				// list.
				page = 1;
				sendRequest();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page++;
				sendRequest();
			}
		});
	}

	/**
	 * 布局ID
	 */
	@Override
	public int getActivityLayout() {
		return R.layout.home_search_activity;
	}

	@Override
	public void initAdapter() {
		mAdapterCheap = new CheapGoodsListAdapter(this);
		discountListAdapter = new DiscountListAdapter(this, 3);
	}

	@Override
	public void getBundle() {
		// 获取页面传递的参数，并转换为搜索接口的类型
		if (getIntent().getExtras() != null) {
			keyword = getIntent().getStringExtra("keyword");
			// A missing type extra defaults to 0, which maps to type 2.
			int i = getIntent().getIntExtra("type", 0);
			// Converts the caller's index to the endpoint's type code: 0 to 2, 1 to 0, 2 to 3, 3
			// to 1; any other value leaves type at -1.
			switch (i) {
			case 0:
				type = 2;
				break;
			case 1:
				type = 0;
				break;
			case 2:
				type = 3;
				break;
			case 3:
				type = 1;
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_search_imageview:
			hideSoftInputFromWindow(searchEditText);
			// Trimmed text; blank input only shows a toast and sends nothing.
			String searchKey = searchEditText.getText().toString().trim();
			if (StringUtil.isEmpty(searchKey)) {
				showToast("请输入搜索关键字");
				return;
			} else {
				keyword = searchKey;
				// A new keyword restarts paging at page 1 so the handler replaces the old results
				// instead of appending.
				page = 1;
				ppp = 10;
				
				layelyDataSave(keyword);
				sendRequest();
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
		// The position is shifted down by one before indexing, so row 1 opens item 0; the size
		// checks keep the index below the end of the list.
		int i = position - 1;
		switch (type) {
		case 2:
			if (discountRecommentItems != null && i < discountRecommentItems.size()) {
				Intent intent = new Intent(mContext,DiscountGoodsDetailActivity.class);
				intent.putExtra("goodid", discountRecommentItems.get(i).getGoodid());
				intent.putExtra("name", discountRecommentItems.get(i).getGoodname());
				intent.putExtra("groupname", discountRecommentItems.get(i).getGroupname());
				startActivity(intent);
			}
			break;
		case 0:
			if (goodsItemList != null && goodsItemList.size() > i) {
				String id = goodsItemList.get(i).getGoodId();
				String name = goodsItemList.get(i).getGoodName();
				String goods_brief = goodsItemList.get(i).getGoodsBrief();
				Intent intent = new Intent(HomeSearchActivity.this,CheapGoodsDetailActivity.class);
				intent.putExtra("goodsid", id);
				intent.putExtra("goodsname", name);
				intent.putExtra("goods_brief", goods_brief);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
		
	}
	/**
	  * 将搜索关键字保存到本地的历史记录中
	 */
	public void layelyDataSave(String keyWord) {
		Gson gson = new Gson();
		List<String> list;
		// History is stored as a JSON array of strings under sp_search_hot_keyword; null means
		// nothing has been saved yet.
		String keyWordJson = SharedPreferencesUtil.getSharedPreferences(mContext, "sp_search_hot_keyword", null);
		if (keyWordJson != null) {
			list = gson.fromJson(keyWordJson, new TypeToken<List<String>>(){}.getType());
			boolean flag = false;
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).equals(keyWord)) {
					flag = true;
					break;
				}
			}
			// A keyword already present keeps its place and is not moved; a new one goes first.
			if (!flag) {
				list.add(0, keyWord);
			}
			// Drops one entry from the end, so a full list of five plus a new keyword stays at
			// five: [a,b,c,d,e] with f becomes [f,a,b,c,d].
			if (list.size() > 5) {
				list.remove(list.size()-1);
			}
		} else {
			list = new ArrayList<String>();
			list.add(keyWord);
		}
		// The whole list is written back, even when nothing changed.
		String _json = gson.toJson(list);
		SharedPreferencesUtil.saveSharedPreferences(mContext, "sp_search_hot_keyword", _json);
	}
}

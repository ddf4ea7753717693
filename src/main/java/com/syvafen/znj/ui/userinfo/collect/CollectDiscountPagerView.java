/*
 * Shows the favourite discount items for the uid held by ZNJApplication in a pull-to-refresh list,
 * loaded ten at a time from the "siteCollectApp/mycollect" endpoint. A caller fills the shared
 * request map with initParamsMap, then requestData sends the first page. Pull-down reloads page 1
 * and pull-up asks for the next page, both through sendRequest. Responses reach
 * collectDiscountListHandler, which passes item lists to handlePageList; that method replaces or
 * extends collectCheapItemList, the list the adapter shows. A tap opens a row's detail screen, and
 * a confirmed long press sends a delete whose result reaches deleteNewsListHandler, which removes
 * the row.
 */
package com.syvafen.znj.ui.userinfo.collect;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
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
import com.syvafen.znj.logic.model.CollectCheapItem;
import com.syvafen.znj.logic.model.response.CollectCheapListResp;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.ui.discount.DiscountGoodsDetailActivity;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 点场分页页面
 */
@SuppressLint("HandlerLeak")
public class CollectDiscountPagerView extends LinearLayout implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;

	/**
	 * Page of the last request. Pull-up raises it before sending, and failures or empty pages
	 * lower it again. For example, pull-up from 2 asks for 3; if page 3 fails, the value goes back
	 * to 2, so the next pull-up asks for page 3 again.
	 */
	private int pageNum = 1;
	private int pageSize = 10;

	/**
	 * Request parameters shared by every list request; the "page" entry is rewritten whenever
	 * pageNum changes so the two stay in step.
	 */
	private HashMap<String, Object> paramHashMap = new HashMap<String, Object>();

	private Context mContext = getContext();
	private CollectDiscountListAdapter mAdapter;

	/**
	 * Row index picked by the last long press, or -1 once the delete dialog is cancelled.
	 */
	private int pos = -1;

	/**
	 * Set just before a delete response is handled, so deleteNewsListHandler knows which item to
	 * remove; it is cleared after each response.
	 */
	private CollectCheapItem deleteItem;

	private ArrayList<CollectCheapItem> collectCheapItemList = new ArrayList<CollectCheapItem>();

	/**
	 * Guards requestData so the first load, with its progress dialog, runs only once for this
	 * view.
	 */
	private boolean isInit = false;

	private RelativeLayout rel_no_data;
	private LinearLayout page_view_main;
	private TextView tv_no_data;

	/**
	 * init must run first because bindListener and initAdapter both use the list view it looks up.
	 */
	public CollectDiscountPagerView(Context context) {
		super(context);
		init(context);
		bindListener();
		initAdapter();
	}

	public CollectDiscountPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		bindListener();
		initAdapter();
	}

	/**
	 * Before NetHandler gets the message, this dismisses the progress dialog and ends the pull
	 * animation. For codes -1, 500 and 2000 on a page above 1, it also steps the page back; for
	 * example, code 2000 on page 3 leaves page 2, so the next pull-up retries page 3.
	 */
	private Handler collectDiscountListHandler = new NetHandler(mContext) {

		@Override
		public void handleMessage(Message msg) {
			ProgressUtil.dismissProgressDialog();
			mPullToRefreshListView.onRefreshComplete();
			if ((msg.what == -1 || msg.what == 500 || msg.what == 2000) && pageNum > 1) {
				pageNum--;
				paramHashMap.put("page", pageNum);
			}
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			// Anything other than a CollectCheapListResp in msg.obj is ignored, leaving the list
			// as it was.
			if (null != msg.obj && msg.obj instanceof CollectCheapListResp) {
				CollectCheapListResp resp = (CollectCheapListResp) msg.obj;
				ArrayList<CollectCheapItem> list = resp.getCollectCheapList();
				handlePageList(list);
			}
		}

		// A server-reported failure steps a page above 1 back and shows the server's message.
		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			if (pageNum > 1) {
				pageNum--;
				paramHashMap.put("page", pageNum);
			}
			Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Page 1 replaces the list and later pages append to it. An empty page 1 clears the list,
	 * rebuilds the adapter and shows the empty view. An empty later page leaves the shown items as
	 * they are and steps the page number back.
	 */
	protected void handlePageList(ArrayList<CollectCheapItem> list) {
		if (ListUtil.isEmpty(list)) {
			if (pageNum == 1) {
				rel_no_data.setVisibility(View.VISIBLE);
				page_view_main.setVisibility(View.GONE);

				collectCheapItemList.clear();
				// Binding a fresh adapter over the now-empty list makes the ListView drop the rows
				// it was showing.
				initAdapter();
				Toast.makeText(mContext, R.string.no_data, Toast.LENGTH_SHORT)
						.show();
			} else {
				// For example, pull-up raised pageNum to 4 and page 4 came back empty, so it
				// returns to 3 and the next pull-up asks for page 4 again.
				pageNum--;
				paramHashMap.put("page", pageNum);
			}
		} else {
			rel_no_data.setVisibility(View.GONE);
			page_view_main.setVisibility(View.VISIBLE);
			if (pageNum == 1) {
				collectCheapItemList.clear();
			}

			collectCheapItemList.addAll(list);
			// The adapter gets the whole accumulated list, not just the new page.
			mAdapter.setList(collectCheapItemList);
		}
	}

	/**
	 * 点场删除消息处理Handler
	 */
	private Handler deleteNewsListHandler = new Handler() {

		// Result codes: 1000 removes the item whose delete was confirmed; -1, 500 and 2000 each
		// show an error toast; any other code shows nothing. Whatever the code, that item is
		// cleared afterwards.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
			mPullToRefreshListView.onRefreshComplete();
			switch (msg.what) {
			case 1000:
				if (deleteItem != null) {
					// ArrayList.remove(Object) removes the first element equal to the captured
					// item, so the right row goes even if its index has moved since the long
					// press.
					collectCheapItemList.remove(deleteItem);
					mAdapter.notifyDataSetChanged();
				}
				break;

			case -1:
				Toast.makeText(mContext, R.string.system_error,
						Toast.LENGTH_SHORT).show();
				break;

			case 500:
				Toast.makeText(mContext, R.string.network_error,
						Toast.LENGTH_SHORT).show();
				break;
			case 2000:
				Toast.makeText(mContext, R.string.network_timeout,
						Toast.LENGTH_SHORT).show();
				break;
			}

			deleteItem = null;
		}
	};

	/**
	 * Inflates the forum_page_view layout into this view and looks up the list and empty-state
	 * views the rest of the class uses; mContext is replaced by the constructor's context.
	 */
	private void init(Context context) {
		inflate(context, R.layout.forum_page_view, this);
		mContext = context;
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.page_view_list);
		mListView = mPullToRefreshListView.getRefreshableView();

		rel_no_data = (RelativeLayout) findViewById(R.id.rel_empty);
		page_view_main = (LinearLayout) findViewById(R.id.page_view_main);
		tv_no_data = (TextView) rel_no_data.findViewById(R.id.empty_tv);

		tv_no_data.setText("暂无收藏内容");
	}

	/**
	 * Must run before the first request, since the constructors leave paramHashMap empty; it
	 * resets to page 1 and reads uid at the time of the call.
	 */
	public void initParamsMap() {
		pageNum = 1;
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		paramHashMap.put("ctype", 1);
		paramHashMap.put("page", pageNum);
		paramHashMap.put("ppp", pageSize);
	}

	public ListView getListView() {
		return mListView;
	}

	private void bindListener() {
		mListView.setOnItemClickListener(this);
		this.mListView.setOnItemLongClickListener(this);
		// Both gestures rewrite "page" in the shared map before sending: pull-down restarts at
		// page 1, whose response replaces the list, and pull-up moves one page on, whose response
		// is appended.
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pageNum = 1;
						paramHashMap.remove("page");
						paramHashMap.put("page", pageNum);
						sendRequest();
					}

					@Override
					public void onPullUpToRefresh(
							final PullToRefreshBase<ListView> refreshView) {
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
		HttpRequestUtil.sendHttpPostRequest(mContext,
				"siteCollectApp/mycollect", paramHashMap,
				CollectCheapListResp.class, collectDiscountListHandler);
	}

	/**
	 * 页面加载请求数据
	 */
	public void requestData() {
		// Later loads come only from the pull gestures, since nothing in this class resets isInit.
		if (!isInit) {
			isInit = true;
			ProgressUtil.showProgressDialog(mContext,
					mContext.getString(R.string.loading));
			sendRequest();
		}
	}

	/**
	 * Each call builds a new adapter over the same collectCheapItemList, so the list object itself
	 * is never replaced.
	 */
	private void initAdapter() {
		mAdapter = new CollectDiscountListAdapter(mContext);
		mListView.setAdapter(mAdapter);
		mAdapter.setList(collectCheapItemList);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions run one ahead of collectCheapItemList indexes, so position 1 opens the
		// item at index 0. This local pos shadows the field and leaves the delete state alone.
		int pos = position - 1;
		if (null != collectCheapItemList
				&& collectCheapItemList.size() > pos) {
			Intent intent = new Intent(mContext,
					DiscountGoodsDetailActivity.class);
			// The detail screen gets the item's group id under "goodid", plus its name.
			intent.putExtra("goodid", collectCheapItemList.get(pos)
					.getGroupid());
			intent.putExtra("name", collectCheapItemList.get(pos).getGoodname());
			mContext.startActivity(intent);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The pressed item is captured here, so the confirm button and its delete response act on
		// it even if the list changes meanwhile. Cancelling sets pos back to -1.
		pos = position - 1;
		final CollectCheapItem item = collectCheapItemList.get(pos);
		AlertDialog alertDialog = new AlertDialog.Builder(mContext)
				.setTitle("确认删除吗？")
				.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// A separate parameter map keeps paramHashMap's paging values
								// untouched; ctype is sent here as the string "1".
								HashMap<String, Object> deleteHashMap = new HashMap<String, Object>();
								deleteHashMap.put("uid",
										ZNJApplication.getInstance().uid);
								deleteHashMap.put("ctype", "1");
								deleteHashMap.put("collectedid",
										item.getCollect_id());
								HttpRequestUtil.sendHttpPostRequest(mContext,
										"siteCollectApp/deletecollect",
										deleteHashMap, CommonResp.class,
										new Handler() {
											@Override
											public void handleMessage(Message msg) {
												// deleteItem is set right before delegating, so
												// deleteNewsListHandler removes exactly the item
												// this dialog was opened for.
												deleteItem = item;
												deleteNewsListHandler.handleMessage(msg);
											}
										});
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								pos = -1;
							}
						}).create();
		alertDialog.show();
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}
}

/*
 * Shows the user's refund records as a paged, pull-to-refresh list, with the current balance above
 * it. The list is fetched once in onCreate, and the balance is fetched again on every onResume.
 * The time-order toggle, the status popup and pull-down all reset pageNum to 1 and refetch, while
 * pull-up requests the next page. Every list request goes through sendRefundListRequest, which
 * writes pageNum, order and status into the shared paramHashMap. Replies arrive in
 * refundListHander, which rolls the page back on failure and otherwise hands the items to
 * handlerList to replace or extend refundItemList.
 */
package com.syvafen.znj.ui.refund;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.RefundItem;
import com.syvafen.znj.logic.model.UserInfoBalanceItem;
import com.syvafen.znj.logic.model.response.RefundListResp;
import com.syvafen.znj.logic.model.response.UserInfoBalanceResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.adapter.RefundListAdapter;
import com.syvafen.znj.ui.userinfo.balance.UserBalanceRechargeActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.RefundStatusPopupWindow;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 退款记录界面
 * @ClassName: RefundListActivity
 */
public class RefundListActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener{

	/** 分页*/
	private int pageNum = 1;
	/**
	 * Page size; sent under the key "ppp" with every list request.
	 */
	private int pageSize = 10;
	/** 时间排序方式,在0和1之间切换*/
	private int order;
	/** 状态  -1.所有状态 0.处理中 1.申请失败 2.退款成功  */
	private int status = -1;

	/**
	 * Last balance received by balanceHander; only written there, and kept while later replies
	 * lack an item.
	 */
	private UserInfoBalanceItem userInfoBalanceItem;
	/**
	 * Built anew on each tap of the status layout; popWindowOnClick dismisses whichever one is
	 * current.
	 */
	private RefundStatusPopupWindow refundStatusPopupWindow;

	/** 充值按钮*/
	private View rightView;
	/** 用户余额*/
	private TextView balanceView;
	/** 时间排序布局*/
	private View timeLayout;
	/** 时间排序上下箭头*/
	private ImageView timeImageView;
	/** 状态排序布局*/
	private View statusLayout;
	/** 状态排序文字*/
	private TextView statusTextView;
	/** 状态排序上下箭头*/
	private ImageView statusImageView;
	/** 下拉刷新控件*/
	private PullToRefreshListView mPullToRefreshListView;
	/** listview*/
	private ListView mListView;

	private RefundListAdapter mAdapter;
	/** 数据列表*/
	private ArrayList<RefundItem> refundItemList = new ArrayList<RefundItem>();

	/**
	 * Shared by all list requests; sendRefundListRequest rewrites order, status, page and ppp
	 * before each send, so the map always carries the current filter.
	 */
	private HashMap<String, Object> paramHashMap = new HashMap<String, Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// refundListHander dismisses this dialog whatever code the reply carries.
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
		sendRefundListRequest();
	}

	@Override
	protected void onResume() {
		// Refetching here also updates the shown balance after returning from the recharge screen.
		super.onResume();
		//余额
		sendRequest();
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "退款记录", "充值", false, false);
		rightView = findViewById(R.id.common_title_right);
		balanceView = (TextView) findViewById(R.id.refund_list_balance);
		timeLayout = findViewById(R.id.refund_list_time_layout);
		timeImageView = (ImageView) findViewById(R.id.refund_list_time_img);
		statusLayout = findViewById(R.id.refund_list_status_layout);
		statusTextView = (TextView) findViewById(R.id.refund_list_status_textview);
		statusImageView = (ImageView) findViewById(R.id.refund_list_status_img);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.refund_listview);
		mListView = mPullToRefreshListView.getRefreshableView();
		
	}

	@Override
	public void bindListener() {
		rightView.setOnClickListener(this);
		timeLayout.setOnClickListener(this);
		statusLayout.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Going back to page 1 makes handlerList replace the list instead of appending to
				// it.
				pageNum = 1;
				paramHashMap.put("page", pageNum);
				sendRefundListRequest();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Advanced before the request; restorePageNum takes it back if the reply is an
				// error.
				pageNum++;
				paramHashMap.put("page", pageNum);
				sendRefundListRequest();
			}
		});
	}

	@Override
	public int getActivityLayout() {
		return R.layout.refund_list_activity;
	}

	@Override
	public void initAdapter() {
		mAdapter = new RefundListAdapter(mContext);
		mListView.setAdapter(mAdapter);
		mAdapter.setList(refundItemList);
	}

	@Override
	public void getBundle() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_right :
			//充值界面
			startActivity(new Intent(mContext,UserBalanceRechargeActivity.class));
			break;
		case R.id.refund_list_time_layout :
			//切换排序
			if (order == 0) {
				order = 1;
				timeImageView.setImageResource(R.drawable.refund_list_arrow_up);
			} else if (order == 1) {
				order = 0;
				timeImageView.setImageResource(R.drawable.refund_list_arrow_down);
			}
			// A new ordering must start from page 1 so that handlerList clears the old rows.
			pageNum = 1;
			ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
			sendRefundListRequest();
			break;
		case R.id.refund_list_status_layout :
			refundStatusPopupWindow = new RefundStatusPopupWindow(mContext, R.layout.refund_status_popwindow, popWindowOnClick);
			refundStatusPopupWindow.showWindow(findViewById(R.id.refund_list_layout));
			break;
		}
	}
	
	private View.OnClickListener popWindowOnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The popup closes first; a view id outside the four cases leaves status as it was but
			// still refetches page 1.
			refundStatusPopupWindow.dismissWindow();
			switch (v.getId()) {
			case R.id.refund_all :
				status = -1;
				statusTextView.setText("所有状态");
				break;
			case R.id.refund_success :
				status = 2;
				statusTextView.setText("退款成功");
				break;
			case R.id.refund_failture :
				status = 1;
				statusTextView.setText("申请失败");
				break;
			case R.id.refund_dealing :
				status = 0;
				statusTextView.setText("处理中");
				break;
			}
			pageNum = 1;
			ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
			sendRefundListRequest();
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler balanceHander = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Only code 1000 is handled; any other reply leaves the balance text unchanged and
			// shows no message.
			case 1000:
				if (msg.obj != null && msg.obj instanceof UserInfoBalanceResp) {
					UserInfoBalanceResp resp = (UserInfoBalanceResp)msg.obj;
					if (resp != null && resp.getUserInfoBalanceItem() != null) {
						userInfoBalanceItem = resp.getUserInfoBalanceItem();
						balanceView.setText("¥" + userInfoBalanceItem.getUsedMoneyToString());
					}
				}
				break;
			}
		}
	};

	private void sendRequest() {
		// This local map hides the field, so the balance request never alters the list parameters.
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		HttpRequestUtil.sendHttpPostRequest(mContext, "users/balance", paramHashMap, UserInfoBalanceResp.class, balanceHander);
	}

	@SuppressLint("HandlerLeak")
	private Handler refundListHander = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Both spinners are stopped before the switch, so they end even for a reply code the
			// switch does not handle.
			ProgressUtil.dismissProgressDialog();
			mPullToRefreshListView.onRefreshComplete();
			switch (msg.what) {
			case 1000:
				if (msg.obj != null && msg.obj instanceof RefundListResp) {
					RefundListResp resp = (RefundListResp)msg.obj;
					ArrayList<RefundItem> list = resp.refundItemList;
					handlerList(list);
				}
				break;
			// 500, 2000 and -1 show network error, timeout and system error toasts; each first
			// undoes a pull-up's page advance.
			case 500 :
				restorePageNum();
				Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
				break;
			case 2000 :
				restorePageNum();
				Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
				break;
			case -1 :
				restorePageNum();
				Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/** A failed later page is requested again by the next pull-up. */
	private void restorePageNum() {
		// Page 1 is never decremented, so pageNum stays at least 1.
		if (pageNum > 1) {
			pageNum--;
		}
	}

	private void sendRefundListRequest() {
		paramHashMap.put("order", order);
		paramHashMap.put("status", status);
		paramHashMap.put("page", pageNum);
		paramHashMap.put("ppp", pageSize);
		// Results arrive in refundListHander on the handler's thread.
		HttpRequestUtil.sendHttpPostRequest(mContext, "memberMentionApp/log", paramHashMap, RefundListResp.class, refundListHander);
	}

	protected void handlerList(ArrayList<RefundItem> list) {
		// A non-empty page 1 replaces the rows and later pages append; an empty later page changes
		// nothing and keeps the advanced pageNum, so the next pull-up asks for the page after it.
		if (!ListUtil.isEmpty(list)) {
			if (pageNum == 1) {
				refundItemList.clear();
			}
			refundItemList.addAll(list);
			mAdapter.setList(refundItemList);
		} else {
			if (pageNum == 1) {
				refundItemList.clear();
				// A fresh adapter is bound to the emptied list, so the old rows disappear before
				// the no-data toast.
				initAdapter();
				Toast.makeText(mContext, R.string.no_data, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 列表带有下拉刷新头部,位置需减一
		position = position - 1;
		// A position at or beyond the loaded size is ignored; otherwise the chosen item is passed
		// to the detail screen under the extra "refundItem".
		if (refundItemList != null && refundItemList.size() > position) {
			Intent intent = new Intent(mContext, RefundDetailActivity.class);
			intent.putExtra("refundItem", refundItemList.get(position));
			startActivity(intent);
		}
	}
}

/*
 * Lists the user's overdue coupons in a pull-to-refresh list with an empty-state layout. onCreate
 * requests page 1; pull-down resets to page 1 and pull-up asks for the next page. Each request
 * posts uid, type 4, the page and a page size of 10. The handler field merges each response into
 * the list given to the adapter and steps currentPage back when a request fails. Unlike the
 * red-packet screen, it neither closes a progress dialog nor shows a toast when the list is empty.
 */
package com.syvafen.znj.ui.userinfo.coupon;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.UserCouponItem;
import com.syvafen.znj.logic.model.response.UserCouponsResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.cheap.adapter.GoodCouponListAdapter;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 过期优惠券列表
 */

public class UserOverdueCouponsActivity extends BaseActivity {

	private ListView mListView;// 卡券/优惠券列表
	private GoodCouponListAdapter adapter;// 卡券/优惠券列表adapter
	private PullToRefreshListView mPullToRefreshListView;// 卡券/优惠券列表控件
	private RelativeLayout vNoDataLayout;// 无数据页面布局
	private TextView vNoDataTextView;// 无数据提示语
	private int currentPage = 1;// 当前页

	/**
	 * The same object is given to the adapter in initAdapter; onSuccess changes it in place and
	 * calls notifyDataSetChanged.
	 */
	private List<UserCouponItem> list = new ArrayList<UserCouponItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sendRequest();
	}

	private void sendRequest(){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uid", ZNJApplication.getInstance().uid);
		params.put("type", 4);
		params.put("currentPage", currentPage);
		params.put("pageSize", 10);
		// Same parameters as the red-packet request, but sent to the coupon-flow endpoint with
		// mContext from BaseActivity as the context.
		HttpRequestUtil.sendHttpPostRequest(mContext, "ecsCouponFlow/list", params, UserCouponsResp.class, handler);
	}

	private NetHandler handler  = new NetHandler(this){
		@Override
		public void handleMessage(Message msg) {
			// Ends the pull animation for every response before the base class handles the
			// message; no progress dialog is opened or closed here.
			mPullToRefreshListView.onRefreshComplete();
			super.handleMessage(msg);
			// A network error or timeout reaches neither onSuccess nor onFailed.
			if((msg.what == 500 || msg.what == 2000) && currentPage > 1){
				currentPage--;
			}
		}

		@Override
		public void onSuccess(Message msg) {
			if(msg.obj != null){
				UserCouponsResp resp = (UserCouponsResp) msg.obj;
				// Page 1 replaces the items and later pages append, e.g. 10 on page 1 plus 4 on
				// page 2 shows 14; a null resp.list adds nothing.
				if(currentPage == 1){
					list.clear();
				}
				if(resp.list != null){
					list.addAll(resp.list);
				}
				// The empty layout is shown only when the merged list has no items, so an empty
				// later page leaves earlier rows on screen.
				vNoDataLayout.setVisibility(View.GONE);
				if(list.isEmpty()){
					vNoDataLayout.setVisibility(View.VISIBLE);
					vNoDataTextView.setText("暂无过期的优惠券");
				}
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			// On failure the message is shown, the page counter steps back so the same page is
			// requested on the next pull-up, and the list is left as it is.
			if(currentPage > 1){
				currentPage--;
			}
			showToast(errMsg);
		}
	};

	@Override
	public void getBundle() {
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "过期优惠券", null, false, true);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.balance_account_list);
		mListView = mPullToRefreshListView.getRefreshableView();

		vNoDataLayout = (RelativeLayout) findViewById(R.id.rel_empty);
		vNoDataTextView = (TextView) vNoDataLayout.findViewById(R.id.empty_tv);
	}

	@Override
	public void bindListener() {
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				currentPage = 1;
				sendRequest();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				currentPage++;
				sendRequest();
			}
		});

	}

	@Override
	public int getActivityLayout() {
		return R.layout.userinfo_balance_account_activity;
	}

	@Override
	public void initAdapter() {
		adapter = new GoodCouponListAdapter(this);
		// No type is set on this adapter, unlike setBounsType in the red-packet screen.
		adapter.setList(list);
		mListView.setAdapter(adapter);
	}

}

/*
 * Shows the user's coupons in a pull-to-refresh list, filtered by one of three status tabs (not
 * used, used, expired) and loaded page by page from the server. onCreate requests the balance
 * endpoint and keeps only a refund URL from that reply. onResume replays a click on the selected
 * tab, or on the first tab, which empties the list and requests page 1 for that status. The status
 * lives in the static pos and the page counter lives in page. sendRequest and the reply handler
 * both read them, and the handler resets the shared list on page 1 and appends to it on later
 * pages.
 */
package com.syvafen.znj.ui.userinfo.coupon;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.CouponItem;
import com.syvafen.znj.logic.model.UserInfoBalanceItem;
import com.syvafen.znj.logic.model.response.CouponListResp;
import com.syvafen.znj.logic.model.response.UserInfoBalanceResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.home.SearchMenuActivity;
import com.syvafen.znj.ui.userinfo.UserInfoUtil;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.MyPopupWindow;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.TitlePopupWindow;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 优惠券列表页
 * 
 */
public class UserInfoCouponListActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView mNotUsedView;

	private TextView mUsedView;

	private TextView mOverdueView;

	/**
	 * The one list object handed to the adapter in initAdapter. The handler clears it and appends
	 * to it, so items from several pages build up here until a tab click or a page-1 reply clears
	 * it.
	 */
	private ArrayList<CouponItem> mCouponItems = new ArrayList<CouponItem>();

	private PullToRefreshListView mPullToRefreshListView;// 下拉刷新控件

	private ListView mListView;// 列表对象

	private UserInfoCouponListAdapter mListAdapter;// 列表适配器

	/**
	 * 1-based page sent with each coupon request. A tab click or pull-down resets it to 1 and a
	 * pull-up increments it. The failure paths step it back, so it keeps pointing at the last page
	 * that loaded.
	 */
	private int page = 1;

	// 标题右侧按钮
	private View titleRightView;
	private TitlePopupWindow popupWindow;

	/**
	 * Static, so every instance shares it and it keeps its value after the activity ends. It is
	 * sent as the "status" parameter.
	 */
	public static int pos = 0; // 标记显示优惠券的类型 0:未使用 1:已使用 2:已过期

	/**
	 * Filled from the ymoneyurl field of the balance reply and stays null until that reply
	 * arrives.
	 */
	private String refundUrl;

	@Override
	public void getBundle() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sendUrlRequest();

	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Re-clicking the selected tab on each resume reloads page 1 of that status. When no tab
		// is selected yet, the not-used tab is chosen.
		if(mNotUsedView.isSelected()){
			
			mNotUsedView.performClick();
			
		}else if(mUsedView.isSelected()){
			
			mUsedView.performClick();
			
		}else if(mOverdueView.isSelected()){
			
			mOverdueView.performClick();
			
		}else{
			mNotUsedView.performClick();
		}
		
	}

	/**
	 * Posts only the uid to "users/balance" and routes the reply to balanceHander.
	 */
	private void sendUrlRequest() {
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		HttpRequestUtil.sendHttpPostRequest(mContext, "users/balance",
				paramHashMap, UserInfoBalanceResp.class, balanceHander);

	}

	@SuppressLint("HandlerLeak")
	private Handler balanceHander = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Only code 1000 carrying a UserInfoBalanceResp is used. Any other message is ignored
			// without feedback.
			case 1000:
				if (msg.obj != null && msg.obj instanceof UserInfoBalanceResp) {
					UserInfoBalanceResp resp = (UserInfoBalanceResp) msg.obj;
					if (resp != null && resp.getUserInfoBalanceItem() != null) {
						UserInfoBalanceItem userInfoBalanceItem = resp
								.getUserInfoBalanceItem();
						refundUrl = userInfoBalanceItem.getYmoneyurl();

					}
				}
				break;

			default:
				break;
			}
		}

	};

	@Override
	public void initViews() {

		CommonTitleUtil.initCommonTitle(UserInfoCouponListActivity.this,
				getString(R.string.ysh_coupon), R.drawable.news_share_icon,
				false, false);
		titleRightView = findViewById(R.id.common_title_right);
		mNotUsedView = (TextView) findViewById(R.id.userinfo_coupon_01);
		mUsedView = (TextView) findViewById(R.id.userinfo_coupon_02);
		mOverdueView = (TextView) findViewById(R.id.userinfo_coupon_03);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.userinfo_coupon_listview);
		mListView = mPullToRefreshListView.getRefreshableView();
		// Pull-up raises page before sending, so pulling up while on page 2 requests page 3. The
		// handler clears the list only on page 1, so earlier pages stay on screen.
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page = 1;
				sendRequest();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page++;
				sendRequest();
			}
		});
		// In this menu, search opens SearchMenuActivity at position 0 and home goes to the main
		// fragment. The refresh callback re-sends the request for the current status and page
		// without touching the list.
		popupWindow = new TitlePopupWindow(mContext,
				new TitlePopupWindow.onViewClickListener() {
					@Override
					public void onSearchViewClick() {
						Intent itent_plus = new Intent(mContext,
								SearchMenuActivity.class);
						itent_plus.putExtra("position", 0);
						startActivity(itent_plus);
					}

					@Override
					public void onMineViewClick() {
					}

					/** 首页 */
					@Override
					public void onHomeViewClick() {
						UserInfoUtil.gotToMainFragment(mContext);
					}
				},new MyPopupWindow.refreUI() {
					
					@Override
					public void refreList() {
						sendRequest();
					}
				});
		popupWindow.dismissWindow();
	}

	/**
	 * 列表参数初始化
	 */
	@Override
	public void onClick(View v) {
		/** 初始化状态 **/
		int id = v.getId();
		// The list is emptied before the switch, so opening the title menu blanks the list too,
		// and a tab never shows the old status's items while its first page loads.
		if (mCouponItems.size() > 0) {
			mCouponItems.clear();
		}
		mListAdapter.notifyDataSetChanged();
		switch (id) {
		case R.id.common_title_right:
			popupWindow.showAsDropDown(findViewById(R.id.common_title_layout));
			break;
		// Each tab marks itself alone as selected, stores its status in pos and restarts at page
		// 1.
		case R.id.userinfo_coupon_01:// 未使用
			mNotUsedView.setSelected(true);
			mUsedView.setSelected(false);
			mOverdueView.setSelected(false);
			pos = 0;
			page = 1;
			sendRequest();
			break;
		case R.id.userinfo_coupon_02:// 已使用
			mNotUsedView.setSelected(false);
			mUsedView.setSelected(true);
			mOverdueView.setSelected(false);
			pos = 1;
			page = 1;
			sendRequest();
			break;
		case R.id.userinfo_coupon_03:// 已过期
			mNotUsedView.setSelected(false);
			mUsedView.setSelected(false);
			mOverdueView.setSelected(true);
			pos = 2;
			page = 1;
			sendRequest();
			break;
		default:
			break;
		}
	}

	/**
	 * Posts uid, status = pos, page and ppp = 5 to "benefitGoodApp/consum" behind a progress
	 * dialog. For example, the used tab on its second pull-up sends status 1, page 3.
	 */
	private void sendRequest() {

		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		paramHashMap.put("status", pos); // 状态(0未使用，1已使用，2已过期)
		paramHashMap.put("page", page); // 当前页数
		paramHashMap.put("ppp", 5); // 每页数量
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
		HttpRequestUtil.sendHttpPostRequest(mContext,
				"benefitGoodApp/consum", paramHashMap,
				CouponListResp.class, couponListHandler);
	}

	/**
	 * handleMessage runs for every reply. It closes the dialog and the pull animation before
	 * delegating, so the screen is released whether the load succeeded or not.
	 */
	private Handler couponListHandler = new NetHandler(
			UserInfoCouponListActivity.this) {

		/**
		 * 成功
		 * 
		 */
		@Override
		public void onSuccess(Message msg) {
			if (msg.obj != null && msg.obj instanceof CouponListResp) {
				// A pull-down reload does not clear the list before sending, so the old items stay
				// visible until the new page 1 arrives and replaces them here.
				if (page == 1) {
					mCouponItems.clear();
				}
				CouponListResp resp = (CouponListResp) msg.obj;
				ArrayList<CouponItem> list = resp.getCouponItems();
				handleList(list);
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
			// A failed page load leaves page on the last page that loaded.
			if (page > 1)
				page--;
		}

		@Override
		public void handleMessage(Message msg) {
			ProgressUtil.dismissProgressDialog();
			mPullToRefreshListView.onRefreshComplete();
			super.handleMessage(msg);
			// A network error or timeout reaches neither onSuccess nor onFailed.
			if ((msg.what == 500 || msg.what == 2000) && page > 1)
				page--;
		}

	};

	@Override
	public void bindListener() {
		titleRightView.setOnClickListener(this);
		mNotUsedView.setOnClickListener(this);
		mUsedView.setOnClickListener(this);
		mOverdueView.setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {

		return R.layout.userinfo_coupon_activity;
	}

	// 初始化适配器
	@Override
	public void initAdapter() {
		mListAdapter = new UserInfoCouponListAdapter(mContext);
		mListAdapter.setListView(mListView);
		mListView.setAdapter(mListAdapter);
		mListAdapter.setList(mCouponItems);
	}

	/**
	 * A null or empty page adds nothing, but the list is still handed back to the adapter, so a
	 * page-1 clear with no results shows an empty list.
	 */
	private void handleList(ArrayList<CouponItem> list) {
		if (!ListUtil.isEmpty(list)) {
			mCouponItems.addAll(list);
		}

		mListAdapter.setList(mCouponItems);

	}
}

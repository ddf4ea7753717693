/*
 * Shows one type of the user's coupons as a paged pull-to-refresh list inside a LinearLayout. The
 * typed constructor stores the type and then builds the handler, views, adapter and refresh
 * listeners in that order. Pull-down, requestUpdateData and the adapter's close callback reload
 * from page 1, while pull-up asks for the next page. Each request posts uid, the type, the page
 * and a fixed count of 5. The response handler then replaces (page 1) or extends the shared item
 * list and switches between the list and the empty layout. currentPage is the only paging state
 * and is stepped back when a request fails.
 */
package com.syvafen.znj.ui.userinfo.coupon;

import android.content.Context;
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
import com.syvafen.znj.logic.model.CouponItem;
import com.syvafen.znj.logic.model.response.CouponListResp;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *
 * 卡券/优惠券列表---VIEW
 *
 */
public class UserInfoCouponsView extends LinearLayout implements AdapterView.OnItemClickListener {
	private Context context;

	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private RelativeLayout vNoDataLayout;// 无数据页面布局
	private TextView vNoDataTextView;// 无数据提示语

	private UserInfoCouponListAdapter adapter;// 卡券/优惠券列表Adapter
	private int currentPage = 1;// 当前页
	/**
	 * The same list object is passed to the adapter and is passed again with setList after every
	 * change.
	 */
	private ArrayList<CouponItem> mCouponItems = new ArrayList<CouponItem>(); // 卡券列表
	/**
	 * Set by the first requestData call so that later calls send nothing.
	 */
	private boolean isInitData; // 是否已初始化数据
	/**
	 * Sent as the status parameter and passed to the adapter; only the values 1 and 2 turn on item
	 * clicks.
	 */
	private int couponType = 0;// 卡券/优惠券列表类型

	/**
	 * 布局文件中使用的构造方法
	 * @param context
	 * @param attrs
	 */
	public UserInfoCouponsView(Context context , AttributeSet attrs) {
		// init runs only from the (Context, int) constructor, so a view built through this one has
		// no inflated layout, adapter or handler.
		super(context , attrs);
		this.context = context;
	}

	/**
	 * 布局文件中使用的构造方法
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public UserInfoCouponsView(Context context , AttributeSet attrs , int defStyle) {
		super(context , attrs , defStyle);
		this.context = context;
	}

	/**
	 * 含有参数的构造方法
	 * @param context  上下文
	 * @param type 卡券/优惠券列表类型
	 */
	public UserInfoCouponsView(Context context , int type) {
		super(context);
		this.context = context;
		init(type);
	}

	/**
	 * Takes effect on the next sendRequest; the pull listeners, requestUpdateData and the close
	 * callback all overwrite it.
	 */
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	/**
	 * 初始化方法
	 * @param type
	 */
	private void init(int type) {
		// The type is stored first because initAdapter and bindLisetenr read it; initViews must
		// come before both because they use mListView and mPullToRefreshListView.
		this.couponType = type;
		initHandler(); // 卡券请求回调的方法
		initViews(); // 卡券初始化控件
		initAdapter(); // 卡券Adapter
		bindLisetenr(); // 卡券绑定监听事件
	}

	private NetHandler couponListHandler;
	/**
	 * 卡券请求回调的方法
	 */
	private void initHandler() {
		couponListHandler = new NetHandler(context) {
			@Override
			public void handleMessage(Message msg) {
				// Runs for every response, success or not: it closes the dialog opened in
				// sendRequest and ends the pull animation before the base class handles the
				// message.
				ProgressUtil.dismissProgressDialog();
				if (mPullToRefreshListView != null) {
					mPullToRefreshListView.onRefreshComplete();
				}
				super.handleMessage(msg);
				// 网络错误或超时不会走到onFailed，同样回退页码
				if ((msg.what == 500 || msg.what == 2000) && currentPage > 1) {
					currentPage--;
				}
			}

			/**
			 * 请求成功时的数据回调
			 * @param msg
			 */
			@Override
			public void onSuccess(Message msg) {
				if (msg.obj != null) {
					CouponListResp resp = (CouponListResp) msg.obj;
					ArrayList<CouponItem> list = resp.getCouponItems();
					handlerList(list);
				}
			}

			/**
			 * 请求失败时的数据回调
			 * @param errCode
			 * @param errMsg
			 * @param msg
			 */
			@Override
			public void onFailed(String errCode, String errMsg, Message msg) {
				// For code 2086 on page 1, the empty layout replaces the list and the cached items
				// are cleared; on a later page the existing items are set again unchanged.
				if (errCode.equals("2086")) {
					// 此时如果当前页是1，提示无数据
					if (currentPage == 1) {
						vNoDataLayout.setVisibility(View.VISIBLE);
						mPullToRefreshListView.setVisibility(View.GONE);
						mCouponItems.clear();
						Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
					}

					adapter.setList(mCouponItems);
				} else {
					Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
				}
				// 请求失败时回退页码，下次上拉重新请求该页
				if (currentPage > 1) {
					currentPage--;
				}
			}
		};
	}

	/**
	 * 数据处理
	 * @param list
	 */
	private void handlerList(ArrayList<CouponItem> list) {
		// For a non-empty result, page 1 replaces the items and later pages append; e.g. 5 items
		// on page 2 after 5 on page 1 gives 10 rows.
		if (!ListUtil.isEmpty(list)) {
			vNoDataLayout.setVisibility(View.GONE);
			mPullToRefreshListView.setVisibility(View.VISIBLE);
			// 如果当前是首页，则清空数据
			if (currentPage == 1) {
				mCouponItems.clear();
			}
			mCouponItems.addAll(list);
			adapter.setList(mCouponItems);
		} else {
			// An empty later page changes nothing, and currentPage keeps its increased value.
			if (currentPage == 1) {
				vNoDataLayout.setVisibility(View.VISIBLE);
				mPullToRefreshListView.setVisibility(View.GONE);
				mCouponItems.clear();
				adapter.setList(mCouponItems);
				Toast.makeText(context, R.string.no_data, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 初始化 adapter
	 */
	private void initAdapter() {
		adapter = new UserInfoCouponListAdapter(context);
		// The callback handed to the adapter reloads the list from page 1.
		adapter.setCloseListener(new myCloseListener());
		adapter.setType(couponType);
		adapter.setList(mCouponItems);
		mListView.setAdapter(adapter);
	}

	/**
	 * 绑定监听事件
	 */
	private void bindLisetenr() {
		this.mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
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

		// 类型为1或2时，列表有item点击事件
		if (1 == couponType || 2 == couponType) {
			mListView.setOnItemClickListener(this);
		}
	}

	/**
	 * 初始化对应的控件
	 */
	private void initViews() {
		View.inflate(context, R.layout.good_coupons_list, this);
		mPullToRefreshListView = (PullToRefreshListView) this.findViewById(R.id.lv_good_coupons);
		mListView = mPullToRefreshListView.getRefreshableView();
		vNoDataLayout = (RelativeLayout) this.findViewById(R.id.rel_empty);
		vNoDataTextView = (TextView) vNoDataLayout.findViewById(R.id.empty_tv);
	}

	/**
	 * 发送请求
	 */
	private void sendRequest() {
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		paramHashMap.put("status", couponType);
		paramHashMap.put("page", currentPage);
		paramHashMap.put("ppp", 5);
		// This dialog is closed in the handler's handleMessage once the response arrives.
		ProgressUtil.showProgressDialog(context, context.getString(R.string.loading));
		HttpRequestUtil.sendHttpPostRequest(context, "benefitGoodApp/consum", paramHashMap, CouponListResp.class,
				couponListHandler);
	}

	public void requestData() {
		// Only the first call sends a request; isInitData becomes true even if that request later
		// fails, so later calls stay silent.
		if (!isInitData) {
			sendRequest();
		}
		isInitData = true;
	}

	/**
	 * 更新数据
	 */
	public void requestUpdateData() {
		// Reloads from page 1 whatever isInitData holds.
		currentPage = 1;
		sendRequest();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	class myCloseListener implements QrCodeCloseListener {
		@Override
		public void closeListner() {
			currentPage = 1;
			sendRequest();
		}
	}
}

/*
 * A pull-to-refresh list of the user's red packets of one kind (bounsType, sent to the server as
 * "type"), loaded ten per page. init must run before anything else: it builds the response
 * handler, inflates the layout, binds the adapter to the shared coupons list and registers the
 * pull callbacks. requestData loads page 1 only once until needRefrashBouns clears the flag.
 * Pulling down restarts at page 1 and pulling up moves to the next page, and the handler either
 * replaces or appends the results. currentPage is rolled back when a request fails, and an
 * optional outside Handler is sent an empty message after each successful load.
 */
package com.syvafen.znj.ui.userinfo.coupon;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.UserCouponItem;
import com.syvafen.znj.logic.model.response.UserCouponsResp;
import com.syvafen.znj.ui.cheap.adapter.GoodBounListAdapter;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用户红包列表
 */
public class UserBounsView extends LinearLayout
{
	private ListView mListView;
	/**
	 * One-based page number sent with each request; pull-up raises it before sending and every
	 * failure path lowers it again, so page 2 failing leaves it at 1 and the next pull-up asks for
	 * page 2 again.
	 */
	private int currentPage = 1;
	private GoodBounListAdapter adapter;
	/**
	 * The same list instance is handed to the adapter in initAdapter, so it is only changed in
	 * place (clear/addAll); assigning a new list here would leave the adapter showing the old one.
	 */
	private List<UserCouponItem> coupons = new ArrayList<UserCouponItem>();
	private View.OnClickListener bounListener;
	private int bounsType; // 3-已使用，4-已过期
	private RelativeLayout vNoDataLayout;
	private PullToRefreshListView mPullToRefreshListView;
	private TextView vNoDataTextView;
	private Context context;
	/**
	 * Set by the first requestData so that showing the view again does not reload it;
	 * needRefrashBouns clears it.
	 */
	private boolean isInitData;
	private boolean isShowSelect; // 是否显示选择

	public UserBounsView(Context context)
	{
		super(context);
		this.context = context;
	}

	public UserBounsView(Context context, boolean isShowSelect)
	{
		super(context);
		this.context = context;
		this.isShowSelect = isShowSelect;
	}

	public void setHandler(Handler handler)
	{
		this.bounsTotalHandler = handler;
	}

	/**
	 * Order matters: initViews sets mListView and mPullToRefreshListView before initAdapter and
	 * bindLisetenr use them, and the handler must exist before any request is sent.
	 */
	public void init(int bounsType)
	{
		this.bounsType = bounsType;
		initHandler();
		initViews();
		initAdapter();
		bindLisetenr();
	}

	private NetHandler handler;
	private Handler bounsTotalHandler;

	private void initHandler()
	{
		handler = new NetHandler(context)
		{
			@Override
			public void handleMessage(Message msg)
			{
				// Runs for every response, so the progress dialog and the refresh animation are
				// stopped before super dispatches to onSuccess or onFailed.
				ProgressUtil.dismissProgressDialog();
				mPullToRefreshListView.onRefreshComplete();
				super.handleMessage(msg);
				// A network error or timeout reaches neither onSuccess nor onFailed.
				if ((msg.what == 500 || msg.what == 2000) && currentPage > 1)
				{
					currentPage--;
				}
			}

			@Override
			public void onSuccess(Message msg)
			{
				// A null body changes nothing: the list and the empty view stay as they were.
				if (msg.obj != null)
				{
					UserCouponsResp resp = (UserCouponsResp) msg.obj;
					// Page 1 replaces the list and later pages append, e.g. 10 items from page 1
					// plus 4 from page 2 gives 14 rows.
					if (currentPage == 1)
					{
						coupons.clear();
					}
					if (resp.list != null)
					{
						coupons.addAll(resp.list);
					}
					// 可使用汇总金额
					if (bounsTotalHandler != null)
					{
						bounsTotalHandler.sendEmptyMessage(0);
					}
					adapter.notifyDataSetChanged();
					vNoDataLayout.setVisibility(View.GONE);
					// The empty view is hidden first and shown again only when nothing is loaded,
					// with text picked by bounsType: 3 and 4 have their own messages and any other
					// type uses the default one.
					if (coupons.isEmpty())
					{
						vNoDataLayout.setVisibility(View.VISIBLE);
						vNoDataTextView.setText("暂无可使用的红包");
						if (3 == bounsType)
						{
							vNoDataTextView.setText("暂无已使用的红包");
						}
						else if (4 == bounsType)
						{
							vNoDataTextView.setText("暂无过期的红包");
						}
					}
				}
			}

			@Override
			public void onFailed(String errCode, String errMsg, Message msg)
			{
				Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
				// Guarded so the page never drops below 1.
				if (currentPage > 1)
				{
					currentPage--;
				}
			}
		};
	}

	private void initAdapter()
	{
		adapter = new GoodBounListAdapter(context, isShowSelect);
		// 3-已使用，4-已过期
		adapter.setBounsType(bounsType);
		adapter.setOnClickListener(bounListener);
		adapter.setList(this.coupons);
		mListView.setAdapter(adapter);
	}

	private void bindLisetenr()
	{
		mPullToRefreshListView
			.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
			{
				@Override
				public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView)
				{
					currentPage = 1;
					sendRequest();
					// 取消当前选中
					if (bounListener != null)
					{
						// The listener is called with a null View, so any listener passed to
						// setListener must accept null.
						bounListener.onClick(null);
					}
				}

				@Override
				public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView)
				{
					currentPage++;
					sendRequest();
				}
			});
	}

	private void initViews()
	{
		inflate(context, R.layout.good_coupons_list, this);
		mPullToRefreshListView = (PullToRefreshListView)findViewById(R.id.lv_good_coupons);
		mListView = mPullToRefreshListView.getRefreshableView();
		vNoDataLayout = (RelativeLayout)findViewById(R.id.rel_empty);
		vNoDataTextView = (TextView)vNoDataLayout.findViewById(R.id.empty_tv);
	}

	/**
	 * Shows a progress dialog that is closed in the handler's handleMessage; the page size is
	 * fixed at 10 items.
	 */
	private void sendRequest()
	{
		ProgressUtil.showProgressDialog(context,
			context.getString(R.string.loading));
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uid", ZNJApplication.getInstance().uid);
		// 3-已使用，4-已过期
		params.put("type", bounsType);
		params.put("currentPage", currentPage);
		params.put("pageSize", 10);
		HttpRequestUtil.sendHttpPostRequest(context, "ecsRedEnvelope/list",
			params, UserCouponsResp.class, handler);
	}

	/**
	 * 请求数据
	 */
	public void requestData()
	{
		if (!isInitData)
		{
			sendRequest();
		}
		isInitData = true;
	}

	// 监听总金额
	public void setListener(View.OnClickListener l)
	{
		this.bounListener = l;
		// Goes to the adapter directly, so this may only be called after init has created it.
		adapter.setOnClickListener(l);
	}

	// 设置总金额
	public void setTotalNeeddMoney(double money)
	{
		// The null check lets a call made before init be ignored rather than fail.
		if (adapter != null)
		{
			adapter.setTotalMoney(money);
		}
	}

	public void needRefrashBouns()
	{
		isInitData = false;
	}
}

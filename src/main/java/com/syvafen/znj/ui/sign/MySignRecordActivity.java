/*
 * Shows the user's sign-in record for one of six months picked by tabs, with paged loading.
 * onCreate first requests the month list; monthHander fills the six tab labels from it and then
 * loads page 1 of the selected month through sendSignRecordRequest. signRecordHandler shows the
 * totals and passes the rows to handlerRecord, which replaces or appends them according to
 * pageNum. Tab taps reset to page 1 for a new month, and pulling at the list end asks for the next
 * page. pageNum, currentPosition, currentMonth and recordListItems are shared between the click
 * handlers and both network handlers.
 */
package com.syvafen.znj.ui.sign;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.RecordListItem;
import com.syvafen.znj.logic.model.SignRecordItem;
import com.syvafen.znj.logic.model.SignRecordResp;
import com.syvafen.znj.logic.model.response.UserInfoBalanceMonthResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.adapter.SignRecordAdapter;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.TimeUtil;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshBase.Mode;
import com.syvafen.znj.widget.view.PullToRefreshBase.OnRefreshListener;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 签到记录
 * 
 */
public class MySignRecordActivity extends BaseActivity implements OnClickListener
{
	private SignRecordAdapter mAdapter;
	/**
	 * Placeholder text for the total-days view until the first record response replaces it.
	 */
	private String totalDay = "0";
	private TextView dayView;
	private TextView currentMonthDay;
	private TextView monthView01,monthView02,monthView03,monthView04,monthView05,monthView06;
	private View tab01, tab02, tab03, tab04,tab05,tab06;
	private View rightView;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	/**
	 * One-based page sent as currentPage: reset to 1 on a month change, raised by a pull, and
	 * lowered again when that page's request fails.
	 */
	private int pageNum = 1;
	/**
	 * Index 0 to 5 into monthStrings for the selected tab; it starts at 5 to match tab06, which
	 * bindListener preselects.
	 */
	private int currentPosition = 5;
	/**
	 * Rows from every page loaded so far for the current month; the adapter is handed this same
	 * list.
	 */
	private ArrayList<RecordListItem> recordListItems = new ArrayList<RecordListItem>();
	/**
	 * One slot per tab; all slots stay null until the month response arrives.
	 */
	private String[] monthStrings = new String[6];
	/**
	 * Value sent as monthtime; it is null before the months load, and requests are skipped while
	 * it is null.
	 */
	private String currentMonth;
	private NetHandler monthHander = new NetHandler(this)
	{

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
		}

		@Override
		public void onSuccess(Message msg)
		{
			if (msg.obj != null && msg.obj instanceof UserInfoBalanceMonthResp)
			{
				UserInfoBalanceMonthResp monthResp = (UserInfoBalanceMonthResp) msg.obj;
				if (monthResp != null && monthResp.getMonthStrings() != null)
				{
					monthStrings = monthResp.getMonthStrings();
					setMonthView();
					// This uses the tab selected at this moment; if the user picked tab 2 before
					// the months arrived, currentPosition is 1 and that month loads instead of the
					// last one.
					currentMonth = monthStrings[currentPosition];
					// Page 1 makes handlerRecord clear the old rows instead of appending to them.
					pageNum = 1;
					if (currentMonth != null)
					{
						sendSignRecordRequest();
					}
				}
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg)
		{
			showToast(errMsg);
		}
	};

	private NetHandler signRecordHandler = new NetHandler(this)
	{

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
			mPullToRefreshListView.onRefreshComplete();
			// 断网或超时不经过 onFailed, 页码也在这里退回
			if ((msg.what == 500 || msg.what == 2000) && pageNum > 1)
			{
				// Example: a pull raises pageNum from 2 to 3, and that request times out, so
				// pageNum drops back to 2 and the next pull asks for page 3 again. Page 1 is never
				// lowered.
				pageNum--;
			}
		}

		@Override
		public void onSuccess(Message msg)
		{
			if (msg.obj != null && msg.obj instanceof SignRecordResp)
			{
				SignRecordResp mSignRecordResp = (SignRecordResp) msg.obj;
				if (mSignRecordResp != null && mSignRecordResp.getItem() != null)
				{
					SignRecordItem mSignRecordItem = mSignRecordResp.getItem();
					// Handled before the labels so that an empty first page can set the month
					// count to 0.
					handlerRecord(mSignRecordItem.getRecordList());
					// 累计签到天数
					String daySignIn = mSignRecordItem.getTotalDays();
					dayView.setText(daySignIn);
					// 当月累计签到天数
					currentMonthDay.setText("当月累计签到" + mSignRecordItem.getDays() + "天");
				}
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg)
		{
			showToast(errMsg);
			// Same rollback as in handleMessage, for failures the server reports.
			if (pageNum > 1)
			{
				pageNum--;
			}
		}
	};

	/**
	 * Example: page 1 with 10 rows clears the list and leaves 10 rows, then page 2 with 4 rows
	 * appends them for 14. An empty page after the first changes nothing. An empty page 1 clears
	 * the rows, shows a month count of 0, rebuilds the adapter and shows a no-data toast.
	 */
	private void handlerRecord(ArrayList<RecordListItem> recordListItems1)
	{
		if (!ListUtil.isEmpty(recordListItems1))
		{
			if (pageNum == 1)
			{
				recordListItems.clear();
			}
			recordListItems.addAll(recordListItems1);
			mAdapter.setList(recordListItems);
		}
		else
		{
			if (pageNum == 1)
			{
				currentMonthDay.setText("当月累计签到0天");
				recordListItems.clear();
				// A fresh adapter bound to the now-empty list makes the rows of the previous month
				// disappear.
				initAdapter();
				showToast(R.string.no_data);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// monthHander closes this dialog when the month response arrives.
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
		sendMonthRequest();
	}

	@Override
	public void initViews()
	{
		CommonTitleUtil.initCommonTitle(this, "签到记录", R.drawable.sign_in_activity_description_icon, false, false);
		rightView = findViewById(R.id.common_title_right);
		tab01 =  findViewById(R.id.tab_textview01_zone);
		tab02 = findViewById(R.id.tab_textview02_zone);
		tab03 = findViewById(R.id.tab_textview03_zone);
		tab04 = findViewById(R.id.tab_textview04_zone);
		tab05 = findViewById(R.id.tab_textview05_zone);
		tab06 = findViewById(R.id.tab_textview06_zone);
		dayView = (TextView) findViewById(R.id.my_reward_total_day_textview);
		currentMonthDay = (TextView) findViewById(R.id.userinfo_day_current_month);
		dayView.setText(totalDay);
		monthView01 = (TextView) findViewById(R.id.tab_textview01);
		monthView02 = (TextView) findViewById(R.id.tab_textview02);
		monthView03 = (TextView) findViewById(R.id.tab_textview03);
		monthView04 = (TextView) findViewById(R.id.tab_textview04);
		monthView05 = (TextView) findViewById(R.id.tab_textview05);
		monthView06 = (TextView) findViewById(R.id.tab_textview06);

		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.balance_trade_list);
		// Only a pull at the bottom of the list triggers onRefresh, which loads the next page and
		// never reloads the first.
		mPullToRefreshListView.setMode(Mode.PULL_FROM_END);
		mListView = mPullToRefreshListView.getRefreshableView();
	}

	@Override
	public void bindListener()
	{
		// This method later sets another listener on the same view id, which replaces this one, so
		// taps on the right title view open the explanation screen.
		rightView.setOnClickListener(this);

		tab01.setOnClickListener(this);
		tab02.setOnClickListener(this);
		tab03.setOnClickListener(this);
		tab04.setOnClickListener(this);
		tab05.setOnClickListener(this);
		tab06.setOnClickListener(this);

		tab06.setSelected(true);

		mPullToRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>()
		{

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// The page is raised before the request is sent; both handlers of
				// signRecordHandler lower it if the request fails.
				pageNum++;
				sendSignRecordRequest();
			}
		});

		// 签到说明
		findViewById(R.id.common_title_right).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(mContext, SignActivityExplanationActivity.class));

			}
		});
	}

	@Override
	public int getActivityLayout()
	{
		return R.layout.activity_my_sign_record;
	}


	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * 
	 *  请求月份列表数据
	 */
	private void sendMonthRequest()
	{
		// The request is sent without parameters; the response is parsed as
		// UserInfoBalanceMonthResp and delivered to monthHander.
		HttpRequestUtil.sendHttpPostRequest(mContext, "siteAccountFlowApp/month", null, UserInfoBalanceMonthResp.class, monthHander);
	}

	/**
	 * 
	 * 设置月份标签
	 */
	private void setMonthView()
	{
		// This needs at least six entries in monthStrings, one per tab in order; slot 5 is the
		// last tab.
		monthView01.setText(TimeUtil.formatMonthPHPTime(monthStrings[0]));
		monthView02.setText(TimeUtil.formatMonthPHPTime(monthStrings[1]));
		monthView03.setText(TimeUtil.formatMonthPHPTime(monthStrings[2]));
		monthView04.setText(TimeUtil.formatMonthPHPTime(monthStrings[3]));
		monthView05.setText(TimeUtil.formatMonthPHPTime(monthStrings[4]));
		monthView06.setText(TimeUtil.formatMonthPHPTime(monthStrings[5]));
	}

	@Override
	public void onClick(View v)
	{
		// Each case selects its own tab and deselects the other five. Tapping the tab that is
		// already selected returns without a request. Any other tab stores the new position and
		// month and resets to page 1.
		switch (v.getId())
		{

			case R.id.tab_textview01_zone:
				tab01.setSelected(true);
				tab02.setSelected(false);
				tab03.setSelected(false);
				tab04.setSelected(false);
				tab05.setSelected(false);
				tab06.setSelected(false);

				if (currentPosition != 0)
				{
					currentMonth = monthStrings[0];
					pageNum = 1;
					currentPosition = 0;
				}
				else
				{
					return;
				}
				break;
			case R.id.tab_textview02_zone:
				tab01.setSelected(false);
				tab02.setSelected(true);
				tab03.setSelected(false);
				tab04.setSelected(false);
				tab05.setSelected(false);
				tab06.setSelected(false);
				if (currentPosition != 1)
				{
					currentPosition = 1;
					currentMonth = monthStrings[currentPosition];
					pageNum = 1;
				}
				else
				{
					return;
				}
				break;
			case R.id.tab_textview03_zone:
				tab01.setSelected(false);
				tab02.setSelected(false);
				tab03.setSelected(true);
				tab04.setSelected(false);
				tab05.setSelected(false);
				tab06.setSelected(false);
				if (currentPosition != 2)
				{
					currentPosition = 2;
					currentMonth = monthStrings[currentPosition];
					pageNum = 1;
				}
				else
				{
					return;
				}
				break;
			case R.id.tab_textview04_zone:
				tab01.setSelected(false);
				tab02.setSelected(false);
				tab03.setSelected(false);
				tab04.setSelected(true);
				tab05.setSelected(false);
				tab06.setSelected(false);
				if (currentPosition != 3)
				{
					currentPosition = 3;
					currentMonth = monthStrings[currentPosition];
					pageNum = 1;
				}
				else
				{
					return;
				}
				break;
			case R.id.tab_textview05_zone:
				tab01.setSelected(false);
				tab02.setSelected(false);
				tab03.setSelected(false);
				tab04.setSelected(false);
				tab05.setSelected(true);
				tab06.setSelected(false);
				if (currentPosition != 4)
				{
					currentPosition = 4;
					currentMonth = monthStrings[currentPosition];
					pageNum = 1;
				}
				else
				{
					return;
				}
				break;
			case R.id.tab_textview06_zone:
				tab01.setSelected(false);
				tab02.setSelected(false);
				tab03.setSelected(false);
				tab04.setSelected(false);
				tab05.setSelected(false);
				tab06.setSelected(true);
				if (currentPosition != 5)
				{
					currentPosition = 5;
					currentMonth = monthStrings[currentPosition];
					pageNum = 1;
				}
				else
				{
					return;
				}
				break;
		}
		// Before the months load, a tap only moves the selection and currentPosition, because the
		// month slot is still null.
		if (currentMonth != null)
		{
			sendSignRecordRequest();
		}
	}

	private void sendSignRecordRequest()
	{
		// signRecordHandler closes this dialog and ends the pull-refresh animation, whichever way
		// the request ends.
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
		HashMap<String, Object> mHashMap = new HashMap<String, Object>();
		// 当月时间
		mHashMap.put("monthtime", currentMonth);
		// 当前页数
		mHashMap.put("currentPage", pageNum);
		// 每页条数
		mHashMap.put("pageSize", 10);
		// Each page holds at most 10 rows, and the response goes to signRecordHandler.
		HttpRequestUtil.sendHttpPostRequest(this, "ecsQianDao/hasRegList", mHashMap, SignRecordResp.class, signRecordHandler);
	}

	@Override
	public void getBundle()
	{

	}

	@Override
	public void initAdapter()
	{
		// handlerRecord also calls this to reset the list when the first page of a month comes
		// back empty.
		mAdapter = new SignRecordAdapter(mContext);
		mListView.setAdapter(mAdapter);
		mAdapter.setList(recordListItems);
	}
}

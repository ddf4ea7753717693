/*
 * Shows the user's balance, frozen and used amounts, and a paged list of trades for one of six
 * months chosen by tabs in a list header. onCreate asks the server for the month list, and the
 * month reply fills the six tab labels and loads page 1 of the selected month's trades. onResume
 * reloads the balance each time the screen comes back. Three Handlers receive the replies and
 * share pageNum, currentMonth and currentPosition with onClick, the pull-up listener and the
 * broadcast receiver. initViews has to run before bindListener, because the tab and header fields
 * that bindListener reads are set by addHeaderView.
 */
package com.syvafen.znj.ui.userinfo.balance;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.UserInfoBalanceItem;
import com.syvafen.znj.logic.model.UserInfoBalanceTradeBean;
import com.syvafen.znj.logic.model.UserInfoBalanceTradeItem;
import com.syvafen.znj.logic.model.response.UserInfoBalanceMonthResp;
import com.syvafen.znj.logic.model.response.UserInfoBalanceResp;
import com.syvafen.znj.logic.model.response.UserInfoBalanceTradeResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.adapter.UserInfoBalanceTradeListAdapter;
import com.syvafen.znj.ui.home.SearchMenuActivity;
import com.syvafen.znj.ui.refund.RefundActivity;
import com.syvafen.znj.ui.userinfo.balance.view.RechargeSuccessDialog;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.TimeUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.TitlePopupWindow;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class UserBalanceActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Other components can broadcast this action to make this screen reload page 1 of the current
	 * month's trades; the receiver is registered in onCreate and removed in onDestroy.
	 */
	public static final String USER_BALANCE_TRADE_LIST_ACTION = "com.znj.syvafen.user_balance.trade.list.action";
	private TitlePopupWindow popupWindow;
	private View titleRightView;//弹框的控件
	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * 1-based page of the trade list; a pull-up adds one, and tradeHander takes it back by one
	 * when a request for a later page does not succeed.
	 */
	private int pageNum=1;
	/**
	 * Sent to the server as "ppp" with each trade request.
	 */
	private int pageSize=10;
	private UserInfoBalanceTradeListAdapter mAdapter;
	//头部的view
	private View rechargeView;//充值
	private View tab01,tab02,tab03,tab04,tab05,tab06;//月份栏
	//余额总数,冻结和已使用
	private TextView balanceView,userinfo_balance_frozen,userinfo_balance_used;
	//月份
	private TextView monthView01,monthView02,monthView03,monthView04,monthView05,monthView06;
	/**
	 * Index into monthStrings of the selected tab, 0 for tab01 up to 5 for tab06; it starts at 5
	 * to match tab06 being selected in bindListener, and monthHander reads it to pick the month to
	 * load.
	 */
	private int currentPosition = 5;//当前月份
	//当前选中的月份
	private String currentMonth;
	//当前月份交易的所有金额
	private TextView currentMonthExpense;
	/**
	 * Used amount from the last balance reply, kept as a string; empty means no reply has been
	 * recorded yet, so the first reply only stores it.
	 */
	private String oldBalance="";//记录余额
	//退款的view
	private View refundZone;
	//退款的链接
	private String refundUrl;
	private UserInfoBalanceItem userInfoBalanceItem;//用户的余额详情
	//月份交易列表
	private ArrayList<UserInfoBalanceTradeItem> userInfoBalanceTradeItemItems = new ArrayList<UserInfoBalanceTradeItem>();
	/**
	 * Month values from the server in tab order; onClick and monthHander read indexes 0 to 5, so
	 * the reply has to hold at least six.
	 */
	private String[] monthStrings = new String[6];
	private HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
	private ListView mListView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// monthHander dismisses this dialog on every reply code.
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
		//月份请求
		sendMonthRequest();
		//注册广播刷新交易列表
		IntentFilter intent = new IntentFilter();
		intent.addAction(USER_BALANCE_TRADE_LIST_ACTION);
		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// activity.
		registerReceiver(broadcastreciver, intent);
		
	}
	@Override
	protected void onResume() {
		// Runs after onCreate and again on every return, including from the recharge screen, so
		// the balance figures stay current; a changed used amount then also reloads the trade list
		// through balanceHander.
		super.onResume();
		//重新请求余额详情
		sendRequest();
	}
	//初始化控件
	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, getString(R.string.ysh_balance), R.drawable.news_share_icon, false,false);
		CommonTitleUtil.initAdView(this, "8");
		titleRightView = findViewById(R.id.common_title_right);
		// The popup's search entry opens SearchMenuActivity with position 0; its mine and home
		// entries do nothing here.
		popupWindow = new TitlePopupWindow(mContext,new TitlePopupWindow.onViewClickListener() {
			@Override
			public void onSearchViewClick() {
				Intent intent = new Intent(mContext,SearchMenuActivity.class);
				intent.putExtra("position", 0);
				startActivity(intent);
			}
			
			@Override
			public void onMineViewClick() {
			}

			@Override
			public void onHomeViewClick() {
			}
		});
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.balance_trade_list);
		// Only pulling from the end is enabled, which loads the next page; onPullDownToRefresh is
		// left empty.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mListView = mPullToRefreshListView.getRefreshableView();//获得listview列表
		
		// 添加头部view到listview中
		addHeaderView();
	}
	//添加监听
	@Override
	public void bindListener() {
		titleRightView.setOnClickListener(this);
		tab01.setOnClickListener(this);
		tab02.setOnClickListener(this);
		tab03.setOnClickListener(this);
		tab04.setOnClickListener(this);
		tab05.setOnClickListener(this);
		tab06.setOnClickListener(this);
		refundZone.setOnClickListener(this);
		rechargeView.setOnClickListener(this);
		//默认选中最后一个月份
		tab06.setSelected(true);
		//刷新的回调接口,只是上拉刷新
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// sendTradeRequest reads pageNum, so the next page is asked for; if the request
				// fails, tradeHander rolls the number back.
				pageNum ++;
                paramHashMap.put("page", pageNum);
				sendTradeRequest();
			}
        });
	}

	@Override
	public int getActivityLayout() {
		return R.layout.userinfo_balance_activity;
	}
	@Override
	public void getBundle() {
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(broadcastreciver);
	}
	//网络请求用户余额详情
	private void sendRequest() {
		// Only the uid is sent, and the reply goes to balanceHander.
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		HttpRequestUtil.sendHttpPostRequest(mContext, "users/balance",paramHashMap, UserInfoBalanceResp.class, balanceHander);
	}
	//网络请求月份，如果月份请求成功，则继续请求交易明细，失败则不请求
	private void sendMonthRequest(){
		// No parameters are sent; monthHander starts the first trade request once the months
		// arrive.
		HttpRequestUtil.sendHttpPostRequest(mContext,"siteAccountFlowApp/month", null, UserInfoBalanceMonthResp.class,monthHander);
	}
	//请求交易列表
	private void sendTradeRequest() {
		// A fresh map is built on each call from the current month and page fields, so each
		// request carries the state at the moment it is sent.
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("uid",ZNJApplication.getInstance().uid);
		paramHashMap.put("monthtime", currentMonth);
		paramHashMap.put("page", pageNum);
		paramHashMap.put("ppp", pageSize);
		HttpRequestUtil.sendHttpPostRequest(mContext, "siteAccountFlowApp/list", paramHashMap, UserInfoBalanceTradeResp.class, tradeHander);
	}
	//判断选中的月份view，点击进入不同的时间段
	@Override
	public void onClick(View v) {
		// Each tab case highlights only its own tab and reloads page 1 of its month only when its
		// index differs from currentPosition, so tapping the tab that is already selected sends
		// nothing.
		switch (v.getId()) {
		case R.id.tab_textview01_zone://点击第6个月
			tab01.setSelected(true);
			tab02.setSelected(false);
			tab03.setSelected(false);
			tab04.setSelected(false);
			tab05.setSelected(false);
			tab06.setSelected(false);
			if (currentPosition != 0) {
				currentMonth = monthStrings[0];
				pageNum = 1;
				ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
				sendTradeRequest();
				currentPosition = 0;
			}
			break;
		case R.id.tab_textview02_zone://点击第5个月
			tab01.setSelected(false);
			tab02.setSelected(true);
			tab03.setSelected(false);
			tab04.setSelected(false);
			tab05.setSelected(false);
			tab06.setSelected(false);
			if (currentPosition != 1) {
				currentMonth =  monthStrings[1];
				pageNum = 1;
				ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
				sendTradeRequest();
				currentPosition = 1;
			}
			break;
		case R.id.tab_textview03_zone://点击第4个月
			tab01.setSelected(false);
			tab02.setSelected(false);
			tab03.setSelected(true);
			tab04.setSelected(false);
			tab05.setSelected(false);
			tab06.setSelected(false);
			if (currentPosition != 2) {
				currentMonth =  monthStrings[2];
				pageNum = 1;
				ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
				sendTradeRequest();
				currentPosition = 2;
			}
			break;
		case R.id.tab_textview04_zone://点击第3个月
			tab01.setSelected(false);
			tab02.setSelected(false);
			tab03.setSelected(false);
			tab04.setSelected(true);
			tab05.setSelected(false);
			tab06.setSelected(false);
			if (currentPosition != 3) {
				currentMonth = monthStrings[3];
				pageNum = 1;
				ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
				sendTradeRequest();
				currentPosition = 3;
			}
			break;
		case R.id.tab_textview05_zone://点击第2个月
			tab01.setSelected(false);
			tab02.setSelected(false);
			tab03.setSelected(false);
			tab04.setSelected(false);
			tab05.setSelected(true);
			tab06.setSelected(false);
			if (currentPosition != 4) {
				currentMonth =  monthStrings[4];
				pageNum = 1;
				ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
				sendTradeRequest();
				currentPosition = 4;
			}
			break;
		case R.id.tab_textview06_zone://点击第1个月
			tab01.setSelected(false);
			tab02.setSelected(false);
			tab03.setSelected(false);
			tab04.setSelected(false);
			tab05.setSelected(false);
			tab06.setSelected(true);
			if (currentPosition != 5) {
				currentMonth =  monthStrings[5];
				pageNum = 1;
				ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
				sendTradeRequest();
				currentPosition = 5;
			}
			break;
		case R.id.common_title_right:
			//弹出菜单
			popupWindow.showAsDropDown(findViewById(R.id.common_title_layout));
			break;
		case R.id.userinfo_balance_recharge_zone://充值
			Intent _it = new Intent(this, UserBalanceRechargeActivity.class);
			// onActivityResult checks for request code 1000 to show the success dialog.
			startActivityForResult(_it, 1000);
			break;
		case R.id.userinfo_balance_refund_zone://退款
			// Acts only after a balance reply has set userInfoBalanceItem; before that, the tap
			// does nothing.
			if (userInfoBalanceItem != null) {
				Intent refundIntent = new Intent(mContext, RefundActivity.class);
				refundIntent.putExtra("isFromBalance", true);
				// The refund screen receives the used amount, as a string, for its price.
				refundIntent.putExtra("price", "" + userInfoBalanceItem.getUsedMoney());// 退款的商品金额设置为已使用的消费
				startActivity(refundIntent);
			}
			break;
		default:
			break;
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler balanceHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				if (msg.obj != null && msg.obj instanceof UserInfoBalanceResp) {
					UserInfoBalanceResp resp = (UserInfoBalanceResp) msg.obj;
					
					if (resp != null && resp.getUserInfoBalanceItem() != null) {
						// Kept in the field so the refund case in onClick can read the used
						// amount.
						userInfoBalanceItem = resp.getUserInfoBalanceItem();
						// Empty balance or frozen strings leave the previous text in place; a
						// non-empty value is parsed as a double before it is formatted.
						if(!StringUtil.isEmpty(userInfoBalanceItem.getBalance()))
						{
							double balance_d = Double.parseDouble(userInfoBalanceItem.getBalance());
							//保留两位小数
							balanceView.setText(Util.keepTwo2(balance_d));
						}
						if(!StringUtil.isEmpty(userInfoBalanceItem.getFrozenMoney()))
						{
							double balance_f = Double.parseDouble(userInfoBalanceItem.getFrozenMoney());
							//保留两位小数
							userinfo_balance_frozen.setText(Util.keepTwo2(balance_f));
						}
						userinfo_balance_used.setText(userInfoBalanceItem.getUsedMoneyToString());
						//退款的链接
						refundUrl = userInfoBalanceItem.getYmoneyurl();
						// Worked case: if the first reply's used amount is 30, oldBalance goes
						// from empty to its string form, and the equality test returns without
						// reloading. If a later reply shows 45, the strings differ, so oldBalance
						// takes the new one and page 1 of the current month is fetched again.
						String _oldBalance = userInfoBalanceItem.getUsedMoney() + "";
						if (StringUtil.isEmpty(oldBalance)) {
							oldBalance = _oldBalance;
						}

						if (oldBalance.equals(_oldBalance)) {
							return;
						} else {
							oldBalance = _oldBalance;
							pageNum = 1;
							sendTradeRequest();
						}
					}

				}
				break;
			default:
				break;
			}
		};
	};

	@SuppressLint("HandlerLeak")
	private Handler monthHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
			switch (msg.what) {
			case -1:
				ProgressUtil.dismissProgressDialog();
				Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
				break;
			case 500:
				ProgressUtil.dismissProgressDialog();
				Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
				break;
			case 1000:
				if (msg.obj != null && msg.obj instanceof UserInfoBalanceMonthResp) {
					UserInfoBalanceMonthResp resp = (UserInfoBalanceMonthResp) msg.obj;

					if (resp != null && resp.getMonthStrings() != null) {
						monthStrings = resp.getMonthStrings();
						// formatMonthPHPTime turns each server value into a tab label, while the
						// raw values stay in monthStrings for requests.
						monthView01.setText(TimeUtil.formatMonthPHPTime(monthStrings[0]));
						monthView02.setText(TimeUtil.formatMonthPHPTime(monthStrings[1]));
						monthView03.setText(TimeUtil.formatMonthPHPTime(monthStrings[2]));
						monthView04.setText(TimeUtil.formatMonthPHPTime(monthStrings[3]));
						monthView05.setText(TimeUtil.formatMonthPHPTime(monthStrings[4]));
						monthView06.setText(TimeUtil.formatMonthPHPTime(monthStrings[5]));

						// The selected tab's entry, the last by default, is loaded.
						currentMonth = monthStrings[currentPosition];
						//显示对话框
						ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
						pageNum = 1;
						sendTradeRequest();
					}
				}
				break;
			case 2000:
				ProgressUtil.dismissProgressDialog();
				Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	@SuppressLint("HandlerLeak")
	private Handler tradeHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
			mPullToRefreshListView.onRefreshComplete();
			// Undoes the pull-up increment when the reply is not 1000. Example: pageNum is 1, a
			// pull-up makes it 2, and the reply is 500, so pageNum goes back to 1 and the next
			// pull-up asks for page 2 again; a failure on page 1 leaves it at 1.
			if (msg.what != 1000 && pageNum > 1) {
				pageNum--;
			}
			switch (msg.what) {
			case -1:
				Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
				break;
			case 500:
				Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
				break;
			case 1000:
				if (msg.obj != null && msg.obj instanceof UserInfoBalanceTradeResp) {
					UserInfoBalanceTradeResp resp = (UserInfoBalanceTradeResp) msg.obj;
					
					UserInfoBalanceTradeBean userInfoBalanceTradeBean = resp.getUserInfoBalanceTradeBean();
					if (userInfoBalanceTradeBean != null) {
						
						String money = userInfoBalanceTradeBean.getMoney();
						
						// An empty total is shown as 0.00; a value that cannot be parsed as a
						// double is shown as received, since the catch leaves money unchanged.
						if(StringUtil.isEmpty(money))
						{
							money = "0.00";
						}
						
						try
						{
							money = Util.keepTwo(Double.parseDouble(money));
						}catch(Exception e)
						{
							
						}
						
						currentMonthExpense.setText("当月交易：¥"+money);

						ArrayList<UserInfoBalanceTradeItem> list = userInfoBalanceTradeBean.getList();

						handleTradeList(list);
					}
				}
				break;
			case 2000:
				Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	//处理列表的显示方式
	protected void handleTradeList(ArrayList<UserInfoBalanceTradeItem> list) {
		// A non-empty page 1 replaces the contents of the shared list, and later pages are
		// appended to it.
		if (!ListUtil.isEmpty(list)) {
			if(pageNum==1)
			{
				userInfoBalanceTradeItemItems.clear();
			}
			userInfoBalanceTradeItemItems.addAll(list);
			mAdapter.setList(userInfoBalanceTradeItemItems);
			mAdapter.notifyDataSetChanged();
		} else {
			// An empty page 1 clears the list, rebuilds the adapter on it and shows a no-data
			// toast; an empty later page changes nothing, and pageNum stays on that page.
			if(pageNum==1)
			{
				userInfoBalanceTradeItemItems.clear();
				initAdapter();
				Toast.makeText(mContext, R.string.no_data, Toast.LENGTH_SHORT).show();
			}
		}
	}
	//广播器
	public class MyBroadCastReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				// On the matching action the list restarts at page 1 for the month held in
				// currentMonth.
				if (intent.getAction().equals(USER_BALANCE_TRADE_LIST_ACTION)) {
					pageNum = 1;
					sendTradeRequest();
				}
			}
		}
	}
	private MyBroadCastReciver broadcastreciver = new MyBroadCastReciver();
	@Override
	public void initAdapter() {
		// Binds a new adapter to the shared trade list; handleTradeList calls this again to show
		// an emptied list.
		mAdapter = new UserInfoBalanceTradeListAdapter(mContext);
		mListView.setAdapter(mAdapter);
		mAdapter.setList(userInfoBalanceTradeItemItems);
	}

	//添加头部view到listview中
	private void addHeaderView() {
		//所需要的头部view
		View headerView = LayoutInflater.from(mContext).inflate(R.layout.userinfo_balance_list_header_layout, null);
		// The header holds the balance figures, the recharge and refund areas and the six month
		// tabs, so these fields are looked up in the header rather than in the activity layout.
		mListView.addHeaderView(headerView);
		tab01 = headerView.findViewById(R.id.tab_textview01_zone);
		tab02 = headerView.findViewById(R.id.tab_textview02_zone);
		tab03 = headerView.findViewById(R.id.tab_textview03_zone);
		tab04 = headerView.findViewById(R.id.tab_textview04_zone);
		tab05 = headerView.findViewById(R.id.tab_textview05_zone);
		tab06 = headerView.findViewById(R.id.tab_textview06_zone);
		rechargeView = headerView.findViewById(R.id.userinfo_balance_recharge_zone);
		//余额总数,冻结和已使用
		balanceView = (TextView)headerView.findViewById(R.id.userinfo_balance_available);
		userinfo_balance_frozen = (TextView)headerView.findViewById(R.id.userinfo_balance_frozen);
		userinfo_balance_used = (TextView)headerView.findViewById(R.id.userinfo_balance_used);
	
		monthView01 = (TextView) headerView.findViewById(R.id.tab_textview01);
		monthView02 = (TextView) headerView.findViewById(R.id.tab_textview02);
		monthView03 = (TextView) headerView.findViewById(R.id.tab_textview03);
		monthView04 = (TextView) headerView.findViewById(R.id.tab_textview04);
		monthView05 = (TextView) headerView.findViewById(R.id.tab_textview05);
		monthView06 = (TextView) headerView.findViewById(R.id.tab_textview06);
		currentMonthExpense = (TextView)headerView.findViewById(R.id.userinfo_balance_current_month);
		refundZone =headerView.findViewById(R.id.userinfo_balance_refund_zone);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Android delivers this before onResume, so the dialog appears while onResume also fetches
		// the balance again.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1000) {
				//充值成功要显示
				RechargeSuccessDialog dialog = new RechargeSuccessDialog(mContext);
				dialog.setCanceledOnTouchOutside(false);
				dialog.showDialog();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}

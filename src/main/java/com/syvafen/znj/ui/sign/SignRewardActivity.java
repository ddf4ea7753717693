/*
 * Shows a sign-in reward screen: the user's total, balance and yesterday's rate and income, plus a
 * line graph of the last seven daily rates. onCreate shows a progress dialog and requests the
 * seven-day rates, and every onResume requests the sign-in status and the income figures; each
 * reply arrives on its own Handler, which fills the views. The hasSignIn and totalIncome fields,
 * set by those replies, decide what the sign button and the total layout open. If any income field
 * comes back empty, a dialog forces a logout, which posts a logout request, removes the push alias
 * and clears the login; the logout reply may list sync URLs, which are filtered and then fetched.
 */
package com.syvafen.znj.ui.sign;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.umeng.message.proguard.k;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.SevenRewardChildItem;
import com.syvafen.znj.logic.model.SignIncomeItem;
import com.syvafen.znj.logic.model.SignSevenRewardItem;
import com.syvafen.znj.logic.model.UserItem;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.logic.model.response.HasSignInResp;
import com.syvafen.znj.logic.model.response.LoginResp;
import com.syvafen.znj.logic.model.response.SignIncomeResp;
import com.syvafen.znj.logic.model.response.SignSevenRewardResp;
import com.syvafen.znj.logic.request.ForumHttpRequestUtil;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.userinfo.UserInfoUtil;
import com.syvafen.znj.ui.userinfo.balance.UserBalanceRechargeActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.NoticeDialog;
import com.syvafen.znj.widget.graphview.CustomLabelFormatter;
import com.syvafen.znj.widget.graphview.GraphView;
import com.syvafen.znj.widget.graphview.GraphViewSeries;
import com.syvafen.znj.widget.graphview.LineGraphView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;

/**
 * 签到挣钱界面
 * 
 */
public class SignRewardActivity extends BaseActivity implements OnClickListener {
	private View mTitleRight;// 充值
	private View helpView;// 说明
	private View mTotalLayout;// 用于跳转到我的奖励
	private TextView mGrandTotalReward; // 累计奖励
	private TextView mTotalMoney; // 总额
	private TextView mYesterdayPercentage; // 昨日收益率
	private TextView mYesterdayRewardMoney; // 昨日奖励
	private TextView mGrandTotalRewardMoney;
	private View mGrandTotalLayout;// 累计红包
	private Button mSignButton;// 签到
	private ImageView mSignImageView;// 签到图片
	private LineGraphView mGraphView;
	private SignSevenRewardItem signSevenRewardItem;
	/**
	 * Written only by hasSignInHandler; onClick checks it for "1" to decide whether the sign-in
	 * screen gets the hasSignIn extra.
	 */
	private String hasSignIn;// 0未签到 1已签到
	/**
	 * Set by showIncome even when empty; onClick opens MyRewardActivity only once it holds a
	 * non-empty value.
	 */
	private String totalIncome;// 累计奖励

	/**
	 * Holds the filtered sync list from the most recent logout reply, with its unused tail slots
	 * left null.
	 */
	private String[] syncArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This dialog is dismissed by signSevenRewardHandler when any message arrives, or by
		// logoutHandler.
		ProgressUtil.showProgressDialog(mContext,
				getString(R.string.loading));
		sendSignSevenRewardRequest();
	}

	/**
	 * Scans childItemList for the largest and smallest dayrate and sums all of them into ave, then
	 * centres seven evenly spaced Y labels on the mean. For example, with rates summing to 0.105,
	 * max 0.02 and min 0.01, aveFloat is 10.5/7 = 1.50 and spaceFloat is 0.01*400/4 = 1.00, giving
	 * labels 4.50 down to -1.50 and Y bounds 4.5 and -1.5. A parse error or a null list is
	 * swallowed by the try blocks, which leaves max, min or ave where they stopped.
	 */
	protected void showSevenInfo() {
		double max = 0;
		double min = 0;
		// A running sum of all rates, not a mean; it is divided by 7 later, whatever the list
		// size.
		double ave = 0;
		double dayrate;
		try {
			// Seeding max with the first rate means a list of only negative rates still gets a
			// real maximum instead of the initial 0.
			max = Double.parseDouble(signSevenRewardItem.childItemList.get(0).dayrate);
			for (int i = 0; i < signSevenRewardItem.childItemList.size(); i++) {
				dayrate = Double.parseDouble(signSevenRewardItem.childItemList
						.get(i).dayrate);
				if (Util.compareTwoDoubleSign(dayrate, max) > 0) {
					max = dayrate;
				}
				ave += dayrate;
			}
			max = Double.parseDouble(String.valueOf(max));
		} catch (Exception e) {
		}
		try {
			min = Double.parseDouble(signSevenRewardItem.childItemList.get(0).dayrate);
			for (int i = 0; i < signSevenRewardItem.childItemList.size(); i++) {
				dayrate = Double.parseDouble(signSevenRewardItem.childItemList
						.get(i).dayrate);
				if (Util.compareTwoDoubleSign(dayrate, min) < 0) {
					min = dayrate;
				}
			}
			min = Double.parseDouble(String.valueOf(min));
		} catch (Exception e) {
		}

		ArrayList<SevenRewardChildItem> items = signSevenRewardItem.childItemList;
		// At least seven items are needed because indexes 0 to 6 are read directly; shorter lists
		// leave the graph with its initial bounds and no series.
		if (items != null && items.size() >= 7) {
			try {
				// With the "#.00" pattern, values below 1 lose their leading zero, so 0.5 becomes
				// ".50" and -0.5 becomes "-.50"; Float.parseFloat still accepts both forms.
				DecimalFormat df = new DecimalFormat("#.00");
				float aveFloat = Float.parseFloat(df.format(ave * 100 / 7));
				// The spread (max - min) * 100 percent is split into four steps; three steps on
				// each side of the mean then cover the whole range with some margin.
				float spaceFloat = Float.parseFloat(df.format((max - min) * 400 / 4));
				String f6 = df.format(aveFloat + spaceFloat * 3);
				String f5 = df.format(aveFloat + spaceFloat * 2);
				String f4 = df.format(aveFloat + spaceFloat);
				String f3 = df.format(aveFloat);
				String f2 = df.format(aveFloat - spaceFloat);
				String f1 = df.format(aveFloat - spaceFloat * 2);
				String f0 = df.format(aveFloat - spaceFloat * 3);

				// Points are added from index 6 down to 0, so index 0 is the last point plotted.
				// Appending "000" to dateline multiplies it by 1000, giving the millisecond value
				// that the X label formatter passes to Date. Indexes 1 to 6 are scaled by 100,
				// while index 0 goes through Util.keepInt instead.
				GraphViewSeries exampleSeries = 
						new GraphViewSeries("",
								new GraphViewSeries.GraphViewSeriesStyle(Color.rgb(223, 59, 77), 6),
								new GraphView.GraphViewData[] {
									new GraphView.GraphViewData(Double.parseDouble(items.get(6).dateline + "000"), Double.parseDouble(items.get(6).dayrate) * 100),
									new GraphView.GraphViewData(Double.parseDouble(items.get(5).dateline + "000"), Double.parseDouble(items.get(5).dayrate) * 100),
									new GraphView.GraphViewData(Double.parseDouble(items.get(4).dateline + "000"), Double.parseDouble(items.get(4).dayrate) * 100),
									new GraphView.GraphViewData(Double.parseDouble(items.get(3).dateline + "000"), Double.parseDouble(items.get(3).dayrate) * 100),
									new GraphView.GraphViewData(Double.parseDouble(items.get(2).dateline + "000"), Double.parseDouble(items.get(2).dayrate) * 100),
									new GraphView.GraphViewData(Double.parseDouble(items.get(1).dateline + "000"), Double.parseDouble(items.get(1).dayrate) * 100),
									new GraphView.GraphViewData(Double.parseDouble(items.get(0).dateline + "000"), Double.parseDouble(Util.keepInt(items.get(0).dayrate)))
									});
				
				
				String[] verArr = {f6, f5, f4, f3, f2, f1, f0};
				mGraphView.setVerticalLabels(verArr);
				// These bounds replace the 0 to 10000 placeholder range set in initViews, so they
				// match the seven labels set just above.
				mGraphView.setManualYMaxBound(aveFloat + spaceFloat * 3);
				mGraphView.setManualYMinBound(aveFloat - spaceFloat * 3);
				
				mGraphView.addSeries(exampleSeries); // data
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Non-empty fields are shown first; if any of the four is empty, the re-login dialog opens
	 * afterwards, while whatever was filled stays on screen.
	 */
	protected void showIncome(SignIncomeItem signIncomeItem) {
		totalIncome = signIncomeItem.totalincome;
		String usermoney = signIncomeItem.usermoney;
		String yesdayrate = signIncomeItem.yesdayrate;
		String yesdayincome = signIncomeItem.yesincome;
		
		if (!StringUtil.isEmpty(totalIncome)) {
			mGrandTotalReward.setText("¥" + totalIncome);
			mGrandTotalRewardMoney.setText("¥" + totalIncome);
		}
		if (!StringUtil.isEmpty(usermoney)) {
			mTotalMoney.setText("¥" + usermoney);
		}
		if (!StringUtil.isEmpty(yesdayrate)) {
			// Util.keepInt formats the raw rate string before the percent sign is added, the same
			// helper that shapes the last graph point.
			mYesterdayPercentage.setText(Util.keepInt(yesdayrate) + "%");
		}
		if (!StringUtil.isEmpty(yesdayincome)) {
			mYesterdayRewardMoney.setText("¥" + yesdayincome);
		}

		if (StringUtil.isEmpty(totalIncome) || StringUtil.isEmpty(usermoney)
				|| StringUtil.isEmpty(yesdayrate)
				|| StringUtil.isEmpty(yesdayincome)) {
			toReLoginDialog();
		}
	}
	
	/**
	 * 重新登录对话框
	 */
	public void toReLoginDialog() {

		// The dialog's only button both dismisses the dialog and logs out, so the user cannot stay
		// on this screen in this state.
		final NoticeDialog dialog = new NoticeDialog(mContext, false);
		dialog.show();
		dialog.setMsg(getString(R.string.system_outtime_str));
		dialog.getButton().setText("确定");
		OnClickListener onClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				logout();
			}
		};

		dialog.getButton().setOnClickListener(onClickListener);

	}
	

	/**
	 * The logout request and the alias removal both read ZNJApplication's uid before
	 * LoginUtil.logout runs, so they go out with the current user's id.
	 */
	public void logout() {
		sendLogOutRequeset();
		logoutUmeng();
		UserInfoUtil.goToUserInfoFragment(this);
		LoginUtil.logout(this);
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Both requests run on every resume, so returning from SignInAdActivity or the recharge
		// screen refreshes the button state and the figures.
		sendHasSignInRequest();
		sendSignIncomeRequest();
	}

	@Override
	public void getBundle() {
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, getString(R.string.sign_reward),
				getString(R.string.recharge), false, false);

		CommonTitleUtil.initAdView(this, "17");
		mTitleRight = findViewById(R.id.common_title_right);
		helpView = findViewById(R.id.sign_reward_help_image);
		mTotalLayout = findViewById(R.id.sign_reward_total_layout);
		mGrandTotalReward = (TextView) findViewById(R.id.sign_reward_grand_total_reward_text);
		mTotalMoney = (TextView) findViewById(R.id.sign_reward_total_text);
		mYesterdayPercentage = (TextView) findViewById(R.id.sign_reward_yesterday_percentage_text);
		mYesterdayRewardMoney = (TextView) findViewById(R.id.sign_reward_yesterday_money_text);
		mGrandTotalRewardMoney = (TextView) findViewById(R.id.sign_reward_grand_total_money_text);
		mGrandTotalLayout = findViewById(R.id.sign_reward_grand_total_money_layout);
		mSignButton = (Button) findViewById(R.id.sign_reward_sign_button);
		mSignImageView = (ImageView) findViewById(R.id.sign_reward_sign_bg);
		
		new Date().getTime();
		
		mGraphView = (LineGraphView) findViewById(R.id.sign_reward_graph_view);
		mGraphView.setVisibility(View.VISIBLE);
		mGraphView.setDrawBackground(false);
		mGraphView.setDataPointsRadius(0f);
		int fontColor = Color.parseColor("#9B9A9B");
		mGraphView.getGraphViewStyle().setGridColor(Color.LTGRAY);
		mGraphView.getGraphViewStyle().setHorizontalLabelsColor(fontColor);
		mGraphView.getGraphViewStyle().setVerticalLabelsColor(fontColor);
		mGraphView.getGraphViewStyle().setNumHorizontalLabels(7);
		mGraphView.getGraphViewStyle().setNumVerticalLabels(7);
		// Placeholder Y range until showSevenInfo sets bounds from real data.
		mGraphView.setManualYMinBound(0.00f);
		mGraphView.setManualYMaxBound(10000);
		mGraphView.getGraphViewStyle().setTextSize(Util.dpToPixel(this, 10));
		mGraphView.getGraphViewStyle().setVerticalLabelsAlign(Paint.Align.RIGHT);
		mGraphView.getGraphViewStyle().setVerticalLabelsWidth(Util.dpToPixel(this, 40));
		
		final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd",
				Locale.CHINESE);
		// Only X values are formatted, as MM-dd dates from millisecond timestamps; Y values get
		// null here, and showSevenInfo supplies the Y labels through setVerticalLabels.
		mGraphView.setCustomLabelFormatter(new CustomLabelFormatter() {
			@Override
			public String formatLabel(double value, boolean isValueX) {
				String viewStr = null;
				if (isValueX) {
					Date dateTime = new Date((long) value);
					viewStr = dateFormat.format(dateTime);
				}
				return viewStr;
			}
		});

	}

	@Override
	public void bindListener() {
		helpView.setOnClickListener(this);
		mTotalLayout.setOnClickListener(this);
		mGraphView.setOnClickListener(this);
		mTitleRight.setOnClickListener(this);
		mSignButton.setOnClickListener(this);
		// This view has an anonymous listener of its own, so onClick's switch has no case for it.
		findViewById(R.id.sign_record_flag).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(SignRewardActivity.this,
								MySignRecordActivity.class);
						SignRewardActivity.this.startActivity(intent);
					}
				});
	}

	@Override
	public int getActivityLayout() {
		return R.layout.sign_reward_activity;
	}

	@Override
	public void initAdapter() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_right:
			// 去充值
			Intent intent = new Intent(this, UserBalanceRechargeActivity.class);
			startActivity(intent);
			break;
		case R.id.sign_reward_total_layout:
			// 我的奖励
			if (!StringUtil.isEmpty(totalIncome)) {
				intent = new Intent(mContext, MyRewardActivity.class);
				intent.putExtra("totalIncome", totalIncome);
				startActivity(intent);
			}
			break;
		case R.id.sign_reward_help_image:
			startActivity(new Intent(mContext,
					SignActivityExplanationActivity.class));
			break;
		case R.id.sign_reward_graph_view:
			// 7日收益率
			intent = new Intent(mContext, SignInSevenRewardActivity.class);
			startActivity(intent);
			break;
		case R.id.sign_reward_sign_button:
			intent = new Intent(mContext, SignInAdActivity.class);
			// The extra is added only for "1"; for "0", or before the status reply arrives,
			// SignInAdActivity gets no hasSignIn extra.
			if ("1".equals(hasSignIn)) {
				intent.putExtra("hasSignIn", true);
			}
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 发送是否已经签到请求
	 */
	private void sendHasSignInRequest() {
		// Each request sends only the uid, and the reply comes back through the matching Handler
		// field below.
		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("uid", ZNJApplication.getInstance().uid);
		HttpRequestUtil.sendHttpPostRequest(mContext,
				"ecsQianDao/hasreg", reqMap, HasSignInResp.class,
				hasSignInHandler);
	}

	/**
	 * 发送签到收益请求
	 */
	private void sendSignIncomeRequest() {
		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("uid", ZNJApplication.getInstance().uid);
		HttpRequestUtil.sendHttpPostRequest(mContext,
				"ecsQianDao/shouyi", reqMap, SignIncomeResp.class,
				signIncomeHandler);
	}

	/**
	 * 发送签到7日收益率请求
	 */
	private void sendSignSevenRewardRequest() {
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		HttpRequestUtil.sendHttpPostRequest(mContext,
				"ecsQianDao/rate", paramHashMap,
				SignSevenRewardResp.class, signSevenRewardHandler);
	}

	@SuppressLint("HandlerLeak")
	private Handler hasSignInHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Only messages whose what is 1000 are handled; any other code is ignored.
			switch (msg.what) {
			case 1000:
				if (msg.obj != null && msg.obj instanceof HasSignInResp) {
					HasSignInResp resp = (HasSignInResp) msg.obj;
					// The button becomes visible on any status reply; a value other than "0" or
					// "1" leaves its text and background image unchanged.
					mSignButton.setVisibility(View.VISIBLE);
					hasSignIn = resp.hasSignIn;
					if ("1".equals(hasSignIn)) {
						mSignButton.setText("今日已签到(重播)");
						mSignImageView
								.setImageResource(R.drawable.common_new_red_rect_gray_bg);
					} else if("0".equals(hasSignIn)) {
						mSignButton.setText("我要签到");
						mSignImageView.setImageResource(R.drawable.common_new_red_rect_bg);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler signIncomeHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				// A reply with no income item changes nothing, so the re-login check in showIncome
				// is skipped.
				if (msg.obj != null && msg.obj instanceof SignIncomeResp) {
					SignIncomeResp resp = (SignIncomeResp) msg.obj;
					SignIncomeItem signIncomeItem = resp.signIncomeItem;
					if (signIncomeItem != null) {
						showIncome(signIncomeItem);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler signSevenRewardHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Dismissed before the switch, so the loading dialog from onCreate closes whatever the
			// outcome.
			ProgressUtil.dismissProgressDialog();
			switch (msg.what) {
			case 1000:
				if (msg.obj != null && msg.obj instanceof SignSevenRewardResp) {
					SignSevenRewardResp resp = (SignSevenRewardResp) msg.obj;
					// Stored in a field because showSevenInfo reads it from there rather than
					// taking a parameter.
					signSevenRewardItem = resp.signSevenRewardItem;
					if (signSevenRewardItem != null) {
						showSevenInfo();
					}
				}
				break;
			default:
				break;
			}
		}
	};
	
	@SuppressLint("HandlerLeak")
	private NetHandler logoutHandler = new NetHandler(this) {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			// Runs after super.handleMessage, so the progress dialog closes whatever the outcome
			// of the logout.
			ProgressUtil.dismissProgressDialog();
		};

		@Override
		public void onSuccess(android.os.Message msg) {

			// Sync runs only when the reply carries a user item with a non-empty sync URL array.
			if (msg.obj != null && msg.obj instanceof LoginResp) {
				LoginResp resp = (LoginResp) msg.obj;
				UserItem userItem = resp.getUserItem();
				if (userItem != null) {
					String[] syncUrlArray = userItem.getSyncUrlArray();
					if (syncUrlArray != null && syncUrlArray.length > 0) {
						syncUrlArray(syncUrlArray);
					}
				}
			}
		};

		@Override
		public void onFailed(String err_code, String err_msg,
				android.os.Message msg) {
			// On failure only a toast appears; logout already ran locally, so it is not rolled
			// back.
			showToast(err_msg);
		}

	};
	
	protected void sendLogOutRequeset() {
		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("uid", ZNJApplication.getInstance().uid);
		ForumHttpRequestUtil.sendHttpPostRequest(mContext,
				"https://uc.city-portal.example/usercenter/user/logout", reqMap, LoginResp.class,
				logoutHandler);
	}
	
	
	private void logoutUmeng() {
		try {
			// Umeng
			PushAgent mPushAgent = PushAgent.getInstance(this); 
			// Any exception here is printed and swallowed, so a push failure never stops the rest
			// of logout.
			mPushAgent.deleteAlias(ZNJApplication.getInstance().uid, "zailoudiPush");
		} catch (k.e e1) {
			e1.printStackTrace();
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * 数据同步
	 * 
	 * @param syncUrlArray
	 */
	private void syncUrlArray(String[] syncUrlArray) {
		if (syncUrlArray != null && syncUrlArray.length > 0) {
			syncArray = getSyncUrlArray(syncUrlArray);
			if (syncArray != null) {
				for (int i = 0; i < syncArray.length; i++) {
					String url = syncArray[i];
					if (!StringUtil.isEmpty(url)
							&& url.startsWith("http://")) {
						ForumHttpRequestUtil.sendHttpGetRequest(mContext, url,
								CommonResp.class, new Handler());
					}
				}
			}
		}
	}
	
	/**
	 * Copies the non-empty entries that do not contain the market host string into the front of a
	 * new array of the same length, keeping their order. For example, ["a", "", marketUrl, "b"]
	 * becomes ["a", "b", null, null].
	 */
	private String[] getSyncUrlArray(String[] syncUrlArray) {
		String[] newArray = new String[syncUrlArray.length];
		int j = 0;
		for (int i = 0; i < syncUrlArray.length; i++) {
			if (!StringUtil.isEmpty(syncUrlArray[i])
					&& !syncUrlArray[i]
							.contains("http://market.partner-shop.example")) {
				newArray[j] = syncUrlArray[i];
				j++;
			}
		}
		return newArray;
	}
}

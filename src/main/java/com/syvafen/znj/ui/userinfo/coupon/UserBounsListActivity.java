/*
 * Shows the user's red packets on a two-page ViewPager with a total amount above them. onCreate
 * asks for the total, and handler shows it when the reply code is 1000 or sends the request again
 * when the code is 0. initViews builds both UserBounsView pages and gives each one the same
 * handler. Changing pages, by swiping or by tapping a title, moves the red highlight, shows the
 * total only on page 0 and makes the selected page load its data. Other taps open the
 * expired-packets screen or a help page in the in-app browser.
 */
package com.syvafen.znj.ui.userinfo.coupon;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.brower.ui.XweiBrowerActivity2;
import com.syvafen.znj.logic.model.response.UserBounsMsgResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用户红包列表页
 */
public class UserBounsListActivity extends BaseActivity implements View.OnClickListener {

	private ViewPager viewpager;

	private UserCouponsAdapter adapter;

	/**
	 * Both arrays are indexed by page position; only indexes 0 and 1 are ever reached, because
	 * there are two pages.
	 */
	private int[] vSelectName = { R.id.tv_coupons_select_title_1, R.id.tv_coupons_select_title_2, R.id.tv_coupons_select_title_3 };

	private int[] vSelectFlag = { R.id.tv_flag_coupons_select_1, R.id.tv_flag_coupons_select_2,
			R.id.tv_flag_coupons_select_3 };

	private View vSelect1;
	private View vSelect2;
	private TextView vOverdue;

	private List<LinearLayout> views = new ArrayList<LinearLayout>();

	/**
	 * Starts at 0, which matches the first page shown, so the first change resets the title and
	 * flag of page 0.
	 */
	private int lastSelectPosition;
	private TextView vBounsTotal;
	private String mBounsTotal;
	View vBounsTotalLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sendTotalRequest();
	}

	/**
	 * Both pages receive this handler, so any message with code 0 that they post triggers a new
	 * total request.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (1000 == msg.what) {
				if (null != msg.obj) {
					UserBounsMsgResp resp = (UserBounsMsgResp) msg.obj;
					mBounsTotal = resp.data.getTotal();
					vBounsTotal.setText("¥" + mBounsTotal);
				}
			} else if (msg.what == 0) {
				sendTotalRequest();
			}
		}
	};

	private void sendTotalRequest() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The total request is sent with an empty parameter map.
		HttpRequestUtil.sendHttpPostRequest(this, "ecsRedEnvelope/total", params, UserBounsMsgResp.class, handler);
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "我的红包", null, false, true);

		vBounsTotalLayout = findViewById(R.id.ll_user_bouns_total);
		vBounsTotal = (TextView) findViewById(R.id.tv_user_bouns_total);

		vBounsTotalLayout.setVisibility(View.VISIBLE);
		vSelect1 = findViewById(R.id.ll_coupons_select_title_1);
		vSelect2 = findViewById(R.id.ll_coupons_select_title_2);
		vOverdue = (TextView) findViewById(R.id.tv_user_coupns_overdut);
		vOverdue.setText("查看过期红包");
		viewpager = (ViewPager) findViewById(R.id.vp_good_pay_coupons);
		// The page built with init(2) loads at once, while the one built with init(3) loads only
		// when onPageSelected first picks it.
		UserBounsView view1 = new UserBounsView(this);
		view1.init(2);
		view1.setHandler(handler);
		view1.requestData();
		UserBounsView view2 = new UserBounsView(this);
		view2.setHandler(handler);
		view2.init(3);
		views.add(view1);
		views.add(view2);
	}

	@Override
	public void bindListener() {
		vSelect1.setTag(0);
		vSelect1.setOnClickListener(this);
		vSelect2.setTag(1);
		vSelect2.setOnClickListener(this);
		vOverdue.setOnClickListener(this);
		findViewById(R.id.tv_user_coupns_use_help).setOnClickListener(this);

		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// setSelectFlag must run before lastSelectPosition is updated, because it reads
				// the old position to reset that title.
				setSelectFlag(position);
				lastSelectPosition = position;
				UserBounsView view = (UserBounsView) views.get(position);
				view.requestData();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	@Override
	public int getActivityLayout() {
		return R.layout.user_coupon_list_layout;
	}

	@Override
	public void initAdapter() {
		// The adapter gets the same views list that onPageSelected indexes, so each page position
		// maps to its UserBounsView.
		adapter = new UserCouponsAdapter(this);
		adapter.setList(views);
		viewpager.setAdapter(adapter);
	}

	@Override
	public void getBundle() {

	}

	private void setSelectFlag(int position) {
		// Example: when page 1 is chosen, the total row stays hidden; choosing page 0 shows it
		// again.
		vBounsTotalLayout.setVisibility(View.GONE);
		if(position == 0) {
			vBounsTotalLayout.setVisibility(View.VISIBLE);
		}
		((TextView) findViewById(vSelectName[position])).setTextColor(Color.RED);
		findViewById(vSelectFlag[position]).setVisibility(View.VISIBLE);

		((TextView) findViewById(vSelectName[lastSelectPosition])).setTextColor(Color.BLACK);
		findViewById(vSelectFlag[lastSelectPosition]).setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// The help page opens in XweiBrowerActivity2, with a title and "load" passed as extras.
		if (R.id.tv_user_coupns_use_help == v.getId()) {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(this, XweiBrowerActivity2.class);
			intent.setData(Uri.parse("http://www.help-site.example/help/hongbao_zld.html"));
			intent.putExtra("flag", "load");
			intent.putExtra("title", "红包使用帮助");
			mContext.startActivity(intent);
		} else if (R.id.tv_user_coupns_overdut == v.getId()) {
			startActivity(new Intent(this, UserOverdueBounsActivity.class));
		} else {
			// The tag is 0 or 1, set in bindListener; moving the pager fires onPageSelected, which
			// updates the highlight and loads the page.
			int position = (Integer) v.getTag();
			viewpager.setCurrentItem(position);
		}

	}
}

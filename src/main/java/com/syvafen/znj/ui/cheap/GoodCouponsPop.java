/*
 * Shows a popup window that pages between a coupon list and a red-packet list in a ViewPager, with
 * a title row above it that tracks the current page. init must run once and keeps a fixed order:
 * initData builds both list views and starts the coupon request, then the popup, views, adapter
 * and listeners are set up. The selection listeners are handed to the list views inside initData,
 * so setOnCouponSelectListener and setOnBounsSelectListener take effect only when called before
 * init. Page 0 is coupons and page 1 is red packets, matching the order in which they are added to
 * views.
 */
package com.syvafen.znj.ui.cheap;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.userinfo.coupon.UserBounsView;
import com.syvafen.znj.ui.userinfo.coupon.UserCouponsAdapter;
import com.syvafen.znj.ui.userinfo.coupon.UserCouponsView;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.BasePopWindow;

import java.util.ArrayList;
import java.util.List;

public class GoodCouponsPop extends BasePopWindow implements View.OnClickListener{
	private Context context;

	private View vCouponflag;
	private View vBounflag;
	private View vCouponTitle;
	private View vBounTitle;
	private TextView vMoney;
	private LinearLayout vBounsOkLL;
	private TextView vBounsOk;
	private ViewPager viewPager;
	
	private List<LinearLayout> views = new ArrayList<LinearLayout>();
	private UserCouponsAdapter adapter;
	private UserCouponsView couponsView;
	private UserBounsView bounsView;
	private View.OnClickListener couponListener;
	private View.OnClickListener bounListener;
	
	public GoodCouponsPop(Context mContext, int layoutId) {
		super(mContext, layoutId);
		context = mContext;
	}

	@Override
	public void initViews() {
		vMoney = (TextView) view.findViewById(R.id.tv_good_need_balance);
		vCouponTitle = view.findViewById(R.id.ll_coupons_select_title);
		vBounTitle = view.findViewById(R.id.ll_bouns_select_title);
		vCouponflag = view.findViewById(R.id.tv_flag_coupons_select);
		vBounflag = view.findViewById(R.id.tv_flag_bouns_select);
		viewPager = (ViewPager) view.findViewById(R.id.vp_good_pay_coupons);
		vBounsOkLL = (LinearLayout) view.findViewById(R.id.ll_good_pay_bouns_ok);
		vBounsOk = (TextView) view.findViewById(R.id.tv_good_pay_bouns_ok);
	}

	@Override
	public void bindLisener() {
		vCouponTitle.setOnClickListener(this);
		vBounTitle.setOnClickListener(this);
		vBounsOk.setOnClickListener(this);
		view.findViewById(R.id.good_coupons_pop_root).setOnClickListener(this);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageSelected(int arg0) {
				// Each page change restyles the titles and reloads that page's data.
				setTitleShowing(arg0);
				if(arg0 == 0){
					couponsView.requestData();
				} else if (1 == arg0) {
					bounsView.requestData();
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	public void init(int type,boolean isFromDiscount,String goodid,int count) {
		initData(type,isFromDiscount,goodid,count);
		initPopupWindow();
		initViews();
		initAdapter();
		bindLisener();
	}

	/**
	 * goodType is 2 when the popup is opened from a discount and 1 otherwise. It goes with the
	 * goods id and count into the coupon request.
	 */
	private void initData(int type ,boolean isFromDiscount,String goodid,int goodsCount) {
		
		couponsView = new UserCouponsView(context, 2, true);
		couponsView.setListener(couponListener );
		couponsView.setNoToGoodDetail(true);
		int goodType = 2;
		if(!isFromDiscount)goodType = 1;
		couponsView.requestData(goodid, goodsCount, goodType);
		
		bounsView = new UserBounsView(context,true);
		bounsView.init(5);  
		bounsView.setListener(bounListener);
		// type 为 1 时直接加载红包
		if(1 == type){
			bounsView.requestData();
		}
		
		// This order fixes the page indices: coupons at 0, red packets at 1.
		views.add(couponsView);
		views.add(bounsView);
	}

	

	private void initAdapter() {
		adapter = new UserCouponsAdapter(context);
		adapter.setList(views);
		viewPager.setAdapter(adapter);
	}

	/**
	 * The null checks let this run before init. The amount is shown with two decimals and is also
	 * passed to the red-packet view.
	 */
	public void setData(double totalPrice) {
		if(null != vMoney)
		vMoney.setText("还需余额支付¥" + Util.keepTwo(totalPrice));
		if(null != bounsView)
		bounsView.setTotalNeeddMoney(totalPrice);
	}



	public void setCouponsOrBouns(int position) {
		setTitleShowing(position);
		viewPager.setCurrentItem(position, true);
	}

	/**
	 * Clears both tab markers and hides the confirm bar, then marks the given page. The confirm
	 * bar shows only on the red-packet page.
	 */
	private void setTitleShowing(int position) {
		vBounflag.setBackgroundColor(Color.TRANSPARENT);
		vCouponflag.setBackgroundColor(Color.TRANSPARENT);
		vBounsOkLL.setVisibility(View.GONE);
		if (position==0) {
			vCouponflag.setBackgroundColor(Color.RED);
		} else if (1 == position) {
			vBounflag.setBackgroundColor(Color.RED);
			vBounsOkLL.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.ll_coupons_select_title:
			setCouponsOrBouns(0);
			break;
		case R.id.ll_bouns_select_title:
			setCouponsOrBouns(1);
			break;
		// Any other registered view, that is the root background or the confirm button, dismisses
		// the popup.
		default:
			dismissWindow();
			break;
		}

	}
	public void setOnCouponSelectListener(View.OnClickListener listener){
		couponListener = listener;
	}
	public void setOnBounsSelectListener(View.OnClickListener listener){
		bounListener = listener;
	}
	/**
	 * Requires init to have run, since bounsView is created there.
	 */
	public void needRefrashBouns(){
		bounsView.needRefrashBouns();
	}
}

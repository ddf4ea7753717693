/*
 * Another coupon screen that puts three UserInfoCouponsView pages, for statuses 0, 1 and 2, in a
 * ViewPager under a tab header. A tab click moves the pager to the index stored in the tab's tag.
 * The page-change listener moves the highlight, records lastSelectPosition and asks the newly
 * shown page to load. The popup refresh and the QR-close callback both act on the page at
 * lastSelectPosition. onActivityResult takes the code chosen on the selection screen and shows it
 * as a QR code.
 */
package com.syvafen.znj.ui.userinfo.coupon;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.home.SearchMenuActivity;
import com.syvafen.znj.ui.userinfo.UserInfoUtil;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.QrCodeUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.MyPopupWindow;
import com.syvafen.znj.widget.TitlePopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券列表页
 * 
 */
public class UserInfoCouponListActivity1 extends BaseActivity implements View.OnClickListener {

	// 标题右侧按钮
	private View titleRightView;
	private TitlePopupWindow popupWindow;

	private ViewPager viewpager;
	private UserCouponsAdapter adapter;
	/**
	 * Index of the visible page. setSelectFlag reads it as the old tab before onPageSelected
	 * overwrites it.
	 */
	private int lastSelectPosition = 0;
	private View vSelect1, vSelect2, vSelect3;
	/**
	 * Parallel to vSelectFlag and to views: entry i belongs to pager position i, so all three must
	 * stay in the same order.
	 */
	private int[] vSelectName = { R.id.tv_coupons_select_title_1, R.id.tv_coupons_select_title_2, R.id.tv_coupons_select_title_3 };
	private int[] vSelectFlag = { R.id.tv_flag_coupons_select_1, R.id.tv_flag_coupons_select_2, R.id.tv_flag_coupons_select_3 };
	/**
	 * Pages in status order 0, 1, 2. The list index equals both the tab tag and the pager
	 * position.
	 */
	private List<LinearLayout> views = new ArrayList<LinearLayout>();

	@Override
	public void getBundle() {

	}

	@Override
	public void initViews() {

		CommonTitleUtil.initCommonTitle(UserInfoCouponListActivity1.this, getString(R.string.ysh_coupon), R.drawable.news_share_icon, false, false);
		titleRightView = findViewById(R.id.common_title_right);
		vSelect1 = findViewById(R.id.ll_coupons_select_title_1);
		vSelect2 = findViewById(R.id.ll_coupons_select_title_2);
		vSelect3 = findViewById(R.id.ll_coupons_select_title_3);
		((TextView)findViewById(R.id.tv_coupons_select_title_3)).setText("已过期");
		vSelect3.setVisibility(View.VISIBLE);
		viewpager = (ViewPager)findViewById(R.id.vp_good_my_coupons);
		// 0:未使用 1:已使用 2:已过期
		UserInfoCouponsView view1 = new UserInfoCouponsView(this, 0);
		view1.requestData();
		UserInfoCouponsView view2 = new UserInfoCouponsView(this, 1);
		UserInfoCouponsView view3 =  new UserInfoCouponsView(this, 2);
		views.add(view1);
		views.add(view2);
		views.add(view3);
		popupWindow = new TitlePopupWindow(mContext, new TitlePopupWindow.onViewClickListener() {
			@Override
			public void onSearchViewClick() {
				Intent itent_plus = new Intent(mContext,SearchMenuActivity.class);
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
		}, new MyPopupWindow.refreUI() {

			@Override
			public void refreList() {
				// Reloads only the page that is currently visible.
				if(!ListUtil.isEmpty(views)){
					((UserInfoCouponsView) views.get(lastSelectPosition)).requestData();
				}
			}
		});
		popupWindow.dismissWindow();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.common_title_right:
			popupWindow.showAsDropDown(findViewById(R.id.common_title_layout));
			break;
		default:
			// Any view other than the title button that reaches here must carry an Integer tag.
			// The three tabs get 0 to 2 in bindListener, and a view with no tag would throw a
			// NullPointerException on unboxing.
			int position = (Integer)v.getTag();
			viewpager.setCurrentItem(position);
			break;
		}
		
	}


	@Override
	public void bindListener() {
		titleRightView.setOnClickListener(this);
		vSelect1.setTag(0);
		vSelect1.setOnClickListener(this);
		vSelect2.setTag(1);
		vSelect2.setOnClickListener(this);
		vSelect3.setTag(2);
		vSelect3.setOnClickListener(this);
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// This must run before lastSelectPosition is updated. If the order were swapped,
				// the old index would already equal the new one and the new tab would be turned
				// back to black.
				setSelectFlag(position);
				lastSelectPosition = position;
				((UserInfoCouponsView) views.get(position)).requestData();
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

		return R.layout.userinfo_coupon_activity1;
	}

	// 初始化适配器
	@Override
	public void initAdapter() {
		adapter = new UserCouponsAdapter(this);
		adapter.setList(views);
		viewpager.setAdapter(adapter);
	}

	/**
	 * Colours the new tab red and shows its marker, then sets the previous tab black and hides its
	 * marker. When position equals lastSelectPosition, the second pair wins and that tab ends up
	 * unhighlighted.
	 */
	private void setSelectFlag(int position){
		((TextView)findViewById(vSelectName[position])).setTextColor(0xffff0000);
		findViewById(vSelectFlag[position]).setVisibility(View.VISIBLE);
		((TextView)findViewById(vSelectName[lastSelectPosition])).setTextColor(0xff000000);
		findViewById(vSelectFlag[lastSelectPosition]).setVisibility(View.INVISIBLE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 14400 is the request code the list adapter uses when it opens
		// UserCouponSelectedActivity. The result needs a non-empty code and a size other than -1,
		// the default when the extra is missing, or nothing is shown.
		if(requestCode == 14400 && resultCode == RESULT_OK && data!= null){
			String code = data.getStringExtra("code");
			int size = data.getIntExtra("size", -1);
			if(StringUtil.isEmpty(code)|| size == -1){
				return;
			}
			QrCodeUtil.showQrCode(this, code,size,new myCloseListener());
		}
	}
	
	/**
	 * Once the QR dialog closes, it asks the visible page to refresh its data.
	 */
	class myCloseListener implements QrCodeCloseListener{
		@Override
		public void closeListner() {
			if(!ListUtil.isEmpty(views)){
				((UserInfoCouponsView) views.get(lastSelectPosition)).requestUpdateData();
			}
		}
	}
}

/*
 * Activity that hosts the order tabs: a ViewPager of pages, one per order type, with a
 * PagerSlidingTabStrip linked to it. onCreate calls initCategoryList after super.onCreate, and
 * setPagerAdapter uses the ViewPager and tab strip right away, so initViews must already have
 * found them by then. getBundle reads currentItemNum, which is used directly as the starting tab
 * position. The strip's scroll callbacks show or hide the left and right shade images.
 */
package com.syvafen.znj.ui.userinfo.order;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.userinfo.UserInfoUtil;
import com.syvafen.znj.ui.userinfo.order.adapter.UserOrderPagerQueryAdapter;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.TitlePopupWindow;
import com.syvafen.znj.widget.hvpview.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单主界面Activity
 */
public class UserOrderQueryNewActivity extends BaseActivity implements View.OnClickListener{


	private ViewPager user_order_viewpager;
	private PagerSlidingTabStrip user_order_title_indicator;
	/**
	 * A tab position, not an order type, because setCurrentItem uses it directly; for example, 2
	 * opens the third tab, "待发货", whose type is "4".
	 */
	private int currentItemNum = 0;
	private TitlePopupWindow popupWindow;
	private String flag;
	private View titleRightView;

	private ImageView mShadeLeft, mShadeRight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initCategoryList();
	}

	public void setPagerAdapter(List<OrderPagerItem> list) {
		// 初始化适配器
		UserOrderPagerQueryAdapter pagerAdapter = new UserOrderPagerQueryAdapter(
				getSupportFragmentManager(), list);
		user_order_viewpager.setAdapter(pagerAdapter);
		// The tab strip is linked after the current item is set, so it starts on that tab.
		user_order_viewpager.setCurrentItem(currentItemNum);
		user_order_title_indicator.setViewPager(user_order_viewpager);
	}

    private int getCurrentPosition(List<OrderPagerItem> list) {
        int position = 0;
        if (!StringUtil.isEmpty("" + currentItemNum)) {
            for (int i = 0; i < list.size(); i++) {
                OrderPagerItem item = list.get(i);
                if (item.getType().equals(currentItemNum)) {
                    position = i;
                }
            }
        }
        return position;
    }
	// 初始化标签
	private void initCategoryList() {
		ArrayList<OrderPagerItem> mCategoryItems = new ArrayList<OrderPagerItem>();

		// title and type are parallel arrays, matched by index, and their order sets the order of
		// the tabs.
		String[] title = { "全部", "未消费", "待发货", "待收货", "待评价", "已退货" };
		// 参数type 的值：全部：0；未消费：1；待发货：4；待收货：5；待评价：2；已退货：3；
		String[] type = { "0", "1", "4", "5", "2", "3" };
		for (int i = 0; i < title.length; i++) {
			mCategoryItems.add(new OrderPagerItem(title[i], type[i]));
		}
		setPagerAdapter(mCategoryItems);
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "订单",
				R.drawable.news_share_icon,
				false, false, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// With no flag the screen just closes; the flag "from_ccb_failed" goes to
						// the user info screen instead; any other flag does nothing.
						if (StringUtil.isEmpty(flag)) {
							finish();
						} else {
							if (flag.equals("from_ccb_failed")) {
								UserInfoUtil.goToUserInfoFragment(UserOrderQueryNewActivity.this);
							}
						}
					}
				});
		titleRightView = findViewById(R.id.common_title_right);
		popupWindow = new TitlePopupWindow(mContext, new TitlePopupWindow.onViewClickListener() {
			@Override
			public void onSearchViewClick() {

			}

			@Override
			public void onMineViewClick() {

			}

			@Override
			public void onHomeViewClick() {

			}
		});
		user_order_viewpager = (ViewPager) findViewById(R.id.user_order_viewpager);
		user_order_title_indicator = (PagerSlidingTabStrip) findViewById(R.id.all_order_tabs);

		mShadeLeft = (ImageView) findViewById(R.id.all_order_left_shade);
		// The left shade starts hidden; after that the strip's scroll callbacks switch both
		// shades.
		mShadeLeft.setVisibility(View.GONE);
		mShadeRight = (ImageView) findViewById(R.id.all_order_right_shade);
	}

	@Override
	public void bindListener() {
		titleRightView.setOnClickListener(this);
		user_order_title_indicator.setOnScrollChangeListener(new PagerSlidingTabStrip.OnScrollChangeListener() {
			@Override
			public void showOrHideLeftShade(int visible) {
				setVisibility(mShadeLeft, visible);
			}

			@Override
			public void showOrHideRightShade(int visible) {
				setVisibility(mShadeRight, visible);
			}
		});
	}

	@Override
	public int getActivityLayout() {
		return R.layout.user_order_query_new_activity;
	}

	@Override
	public void initAdapter() {

	}

	@Override
	public void getBundle() {
		if (getIntent() != null) {
			flag = getIntent().getStringExtra("flag");
			// If the extra is missing, the first tab, at position 0, opens.
			currentItemNum = getIntent().getIntExtra("currentItemNum", 0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.common_title_right:
				// The popup opens below the title bar, not below the button that was tapped.
				popupWindow.showAsDropDown(findViewById(R.id.common_title_layout));
				break;
		}
	}

	/**
	 * Does nothing on a null view, and calls setVisibility only when the state actually changes.
	 */
	protected void setVisibility(View view, int code) {
		if (view != null) {
			if (view.getVisibility() != code) {
				view.setVisibility(code);
			}
		}
	}
}

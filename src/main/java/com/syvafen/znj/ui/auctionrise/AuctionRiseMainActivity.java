/*
 * Shows the auction screen as two indicator tabs, one for live auctions and one for past auctions,
 * each backed by its own fragment, under a common title bar. The title's right button opens the
 * user's own auctions page, but only when LoginUtil.isLogin returns true.
 */
package com.syvafen.znj.ui.auctionrise;

import android.content.Intent;
import android.view.View;

import com.syvafen.znj.R;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.widget.indicator.IndicatorFragmentActivity;

import java.util.List;

/**
 * @Description: (拍卖主页面)
 */
public class AuctionRiseMainActivity extends IndicatorFragmentActivity {
	public static final int FRAGMENT_ONE = 0;
	public static final int FRAGMENT_TWO = 1;

	@Override
	protected int supplyTabs(List<TabInfo> tabs) {
		tabs.add(new TabInfo(FRAGMENT_ONE,
				getString(R.string.under_auction),
				UnderAuctionRiseFragment.class));// 拍卖中
		tabs.add(new TabInfo(FRAGMENT_TWO,
				getString(R.string.history_auction),
				HistoryAuctionRiseFragment.class));// 历史拍卖
		return 0;
	}

	@Override
	protected int setType() {
		return 1;
	}

	@Override
	protected void initViews() {
		super.initViews();
		CommonTitleUtil.initCommonTitle(this, "拍卖",  "我的竞拍",
				false, false);
		findViewById(R.id.common_title_right).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Navigation happens only when isLogin returns true, and the true argument
						// is passed through to it.
						if (LoginUtil.isLogin(AuctionRiseMainActivity.this, true)) {
							Intent intent = new Intent(
									AuctionRiseMainActivity.this,
									MyAuctionRiseActivity.class);
							startActivity(intent);
						}
					}
				});
	}

}

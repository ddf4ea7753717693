/*
 * Tabbed screen with two fragments, current and past auctions, built through the base class's
 * supplyTabs hook. It also adds a title bar whose right-hand button opens the help page for the
 * auction module.
 */
package com.syvafen.znj.ui.auction;

import android.content.Intent;
import android.view.View;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.auction.fragment.HistoryAuctionFragment;
import com.syvafen.znj.ui.auction.fragment.UnderActionFragment;
import com.syvafen.znj.ui.shake.HelpActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.widget.indicator.IndicatorFragmentActivity;

import java.util.List;

public class AuctionMainActivity extends IndicatorFragmentActivity {
	/** 正在竞买 */
	public static final int FRAGMENT_ONE = 0;
	/** 历史竞买 */
	public static final int FRAGMENT_TWO = 1;
	public static final int FRAGMENT_THREE = 2;

	@Override
	protected int supplyTabs(List<TabInfo> tabs) {
		// The numbers in each TabInfo match the FRAGMENT_ONE and FRAGMENT_TWO indexes.
		tabs.add(new TabInfo(0, "正在竞买", UnderActionFragment.class));
		tabs.add(new TabInfo(1, "历史竞买", HistoryAuctionFragment.class));
		// The return value is the index of the tab selected first, which here is the
		// current-auctions tab.
		return FRAGMENT_ONE;
	}

	@Override
	protected int setType() {
		return 0;
	}

	@Override
	protected void initViews() {
		super.initViews();
		// super.initViews runs first so the base class's views exist before the title is set and
		// common_title_right is looked up.
		CommonTitleUtil.initCommonTitle(this, "竞买", R.drawable.question, false, false);
		View rightLayout = findViewById(R.id.common_title_right);
		rightLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(AuctionMainActivity.this, HelpActivity.class);
				// The "module" extra tells HelpActivity which help content to show, here
				// "AUCTION".
				it.putExtra("module", "AUCTION");
				startActivity(it);
			}
		});
	}
}

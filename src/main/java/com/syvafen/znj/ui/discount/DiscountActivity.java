/*
 * Discount home page: reuses the parent's paged goods list with no category filter, and also
 * fetches the category list once in onCreate. When the categories arrive, all of them are kept in
 * the inherited headList and the first eight go to the grid. The parent's "all categories" button
 * can then pass the full list on.
 */
package com.syvafen.znj.ui.discount;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.discount.module.DiscountMainHeadModuleItem;
import com.syvafen.znj.ui.discount.module.DiscountMainHeadResp;
import com.syvafen.znj.ui.discount.view.DiscountCategoryPagerView;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.widget.NetHandler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 优惠首页：上方分类格子（前 8 个，"全部分类"看全部），下方全部优惠商品。
 */
public class DiscountActivity extends DiscountListActivity {

	/** 格子里显示的分类数 */
	private static final int HEAD_COUNT = 8;

	private DiscountCategoryPagerView mCategoryView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The category request runs alongside the goods request that the parent's onCreate has
		// already sent, and each response has its own handler.
		HttpRequestUtil.sendHttpPostRequest(mContext, "benefitGoodApp/category",
				new HashMap<String, Object>(), DiscountMainHeadResp.class, categoryHandler);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.discount_activity;
	}

	@Override
	public void getBundle() {
		// A null cateId makes sendDiscountListRequest leave out catid, so goods from every
		// category are listed.
		cateId = null;
		cateName = "优惠";
	}

	@Override
	public void initViews() {
		super.initViews();
		mCategoryView = (DiscountCategoryPagerView) findViewById(R.id.discount_main_category_view);
		// 分类格子与"全部分类"只在优惠首页显示（布局与"该商家的全部优惠"共用）
		findViewById(R.id.discount_main_header).setVisibility(View.VISIBLE);
	}

	private NetHandler categoryHandler = new NetHandler(this) {
		@Override
		public void onSuccess(Message msg) {
			if (msg.obj instanceof DiscountMainHeadResp) {
				ArrayList<DiscountMainHeadModuleItem> all = ((DiscountMainHeadResp) msg.obj).headList;
				if (!ListUtil.isEmpty(all)) {
					// Clearing first means a repeated response replaces headList instead of
					// doubling it.
					headList.clear();
					headList.addAll(all);
					// Example: with 5 categories the grid gets all 5, and with 12 it gets the
					// first 8, while headList keeps all 12.
					ArrayList<DiscountMainHeadModuleItem> head = new ArrayList<DiscountMainHeadModuleItem>(
							all.subList(0, Math.min(HEAD_COUNT, all.size())));
					mCategoryView.setList(head, headList);
				}
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
		}
	};
}

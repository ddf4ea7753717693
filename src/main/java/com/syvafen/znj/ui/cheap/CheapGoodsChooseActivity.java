/*
 * Shows a titled spec-and-quantity selection page from a fixed layout. It binds no listeners,
 * reads no extras, and its click handler ignores every view.
 */
package com.syvafen.znj.ui.cheap;

import android.view.View;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;

public class CheapGoodsChooseActivity extends BaseActivity implements
		View.OnClickListener {

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		default:
			break;
		}
		
	}
	
	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this,"规格以及数量选择",0,false,true);
	}

	@Override
	public void bindListener() {	
	}

	@Override
	public int getActivityLayout() {
		return R.layout.cheap_goods_choose_activity;
	}

	@Override
	public void initAdapter() {
		
	}
	@Override
	public void getBundle() {
	}

}

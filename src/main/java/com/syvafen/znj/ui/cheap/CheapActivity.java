/*
 * Featured-goods home screen: it shows the goods list with no category filter and its own title.
 */
package com.syvafen.znj.ui.cheap;

/**
 * 淘便宜(精选)首页：全部精选商品，不分分类。
 */
public class CheapActivity extends CheapGoodsListActivity {

	@Override
	public void getBundle() {
		// Ignores any catid extra. With catid null, sendListRequest leaves out the catid key and
		// the server returns all goods.
		catid = null;
	}

	@Override
	protected String getTitleText() {
		return "淘便宜";
	}
}

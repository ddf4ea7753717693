package com.syvafen.znj.ui.classpopwindow;

/**
 * 分类弹窗选中二级分类时的回调
 */
public interface IShopClassCallBack {
	/**
	 * @param index 一级分类的位置
	 * @param position 二级分类的位置
	 */
	void onItemClick(int index, int position);
}

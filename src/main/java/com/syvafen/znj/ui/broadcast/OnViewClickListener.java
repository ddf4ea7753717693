/*
 * A callback that gets the chosen popup option's text as a plain string.
 */
package com.syvafen.znj.ui.broadcast;

/**
 * 弹窗选项点击回调，参数是点中的选项文字（如 "回复"、"删除"、"举报"）。
 */
public interface OnViewClickListener {
	void OnPopItemClick(String str);
}

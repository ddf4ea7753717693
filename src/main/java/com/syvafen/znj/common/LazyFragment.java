/*
 * Calls fetchData only when two conditions both hold: the view exists (set in onActivityCreated)
 * and the user-visible hint is true. onResume and setUserVisibleHint each run the same check, so
 * whichever happens last triggers the load. isDataInitiated stops a repeat load until
 * onDestroyView clears both flags, or until a caller passes forceUpdate.
 */
package com.syvafen.znj.common;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * 懒加载Fragment：只有界面已创建且对用户可见时才调用fetchData()，且只加载一次（除非强制刷新）。
 * 用于ViewPager里的页面，切换到该页时才请求数据。首次加载在onResume里（先调resume()），之后由切换页面触发。
 */
public abstract class LazyFragment extends Fragment {

	protected Activity activity;

	/** 界面是否已创建 */
	protected boolean isViewInitiated;
	/** 数据是否已加载过 */
	protected boolean isDataInitiated;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return getLayoutView(inflater, container);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Set here, after onCreateView has returned, so fetchData can safely touch the views built
		// by getLayoutView.
		isViewInitiated = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs before prepareFetchData so a subclass can prepare its state (for example, read
		// arguments) before the first fetch.
		resume();
		prepareFetchData();
	}

	/**
	 * 每次onResume时、加载数据之前调用（如从参数里读出要加载的内容）
	 */
	protected void resume() {
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// This can arrive before the view exists; isViewInitiated is still false then, so nothing
		// loads and the later onResume retries.
		prepareFetchData();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// 界面重建后需要重新加载
		isViewInitiated = false;
		// Clearing this makes a recreated view load its data again when it is next visible.
		isDataInitiated = false;
	}

	/** 创建界面 */
	protected abstract View getLayoutView(LayoutInflater inflater, ViewGroup container);

	/** 加载数据 */
	public abstract void fetchData();

	public boolean prepareFetchData() {
		return prepareFetchData(false);
	}

	/**
	 * 界面已创建且可见时加载数据。
	 *
	 * @param forceUpdate 已加载过时是否仍重新加载（下拉刷新）
	 * @return 是否调用了fetchData
	 */
	public boolean prepareFetchData(boolean forceUpdate) {
		// Example: visible, view ready, already loaded, forceUpdate false gives false and no
		// fetch; the same state with forceUpdate true fetches again and returns true.
		if (getUserVisibleHint() && isViewInitiated && (!isDataInitiated || forceUpdate)) {
			fetchData();
			isDataInitiated = true;
			return true;
		}
		return false;
	}

	public void showToast(String msg) {
		// activity is null before onAttach, so early calls do nothing, and empty or null messages
		// are skipped.
		if (activity != null && msg != null && msg.length() > 0) {
			Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
		}
	}

	public void showToast(int resId) {
		if (activity != null) {
			showToast(activity.getString(resId));
		}
	}
}

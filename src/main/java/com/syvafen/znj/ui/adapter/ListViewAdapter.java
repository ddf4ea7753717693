package com.syvafen.znj.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 列表适配器的基类：持有数据列表mList，子类只需实现getView。
 * 
 * @param <T> 列表项类型
 */
public abstract class ListViewAdapter<T> extends BaseAdapter {

	protected Context mContext;

	protected LayoutInflater mInflater;

	protected ArrayList<T> mList = new ArrayList<T>();

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/** 列表接口返回的附加数据（如各条目的浏览数、评论数），按条目名称取值 */
	protected JSONObject otherJson;

	/** 适配器所在的ListView，供需要测量高度的界面使用 */
	protected ListView mListView;

	public ListViewAdapter(Context context) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * 替换数据列表并刷新界面 (调用方多数只调 setList, 如社区关注页)。传null时清空列表。
	 */
	public void setList(ArrayList<T> list) {
		if (list == null) {
			this.mList = new ArrayList<T>();
		} else {
			this.mList = list;
		}
		notifyDataSetChanged();
	}

	public ArrayList<T> getList() {
		return mList;
	}

	public void setListView(ListView listView) {
		this.mListView = listView;
	}

	public ListView getListView() {
		return mListView;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		if (mList == null || position < 0 || position >= mList.size()) {
			return null;
		}
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void showToast(String msg) {
		if (msg != null && msg.length() > 0) {
			Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
		}
	}

	public void showToast(int resId) {
		showToast(mContext.getString(resId));
	}
}

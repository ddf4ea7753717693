/*
 * Bottom popup that shows a list of strings, one text row per entry. The list constructor inflates
 * the popup layout and finds the ListView. It then makes the bottom area close the popup, attaches
 * an adapter over the list, and sizes the ListView to its rows. Callers add their own item click
 * handling through getListView.
 */
package com.syvafen.znj.ui.userinfo.lable;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.BasePopWindow;

import java.util.List;

public class StringListPop extends BasePopWindow implements View.OnClickListener{
	private Context context;
	private List<String> list;
	private ListView mListView;
	/**
	 * Only hands the layout to the base class; list, context and mListView stay unset, so
	 * getListView returns null when built this way.
	 */
	public StringListPop(Context context, int layoutid) {
		super(context, layoutid);
	}
	public StringListPop(Context mContext, List<String> list){
		super(mContext, R.layout.userinfo_mark_popwindow);
		this.context=mContext;
		this.list = list;
		// Order matters: initViews must find mListView before initAdapter gives it an adapter.
		initPopupWindowWarp();
		initViews();
		bindLisener();
		initAdapter();
	}
	
	private void initAdapter(){
		MyAdapter adapter = new MyAdapter();
		mListView.setAdapter(adapter);
		// Runs after setAdapter because the height is worked out from the rows the adapter
		// supplies.
		Util.setListViewHeightBasedOnChildren(mListView);
	}
	
	private class MyAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// A null list gives an empty popup instead of an error.
			return list==null ? 0 : list.size();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is never reused, which is what
			// the lint suppression covers.
			View view = LayoutInflater.from(context).inflate(R.layout.user_info_lable_item,null);
			TextView tv = (TextView) view.findViewById(R.id.tv_user_info_lable_item_name);
			tv.setText(list.get(position));
			return view;
		}
	}
	
	@Override
	public void initViews() {
		// view is the popup root inherited from BasePopWindow, so the ids are looked up inside the
		// popup, not the activity.
		mListView = (ListView) view.findViewById(R.id.my_popwindow_listview);
	}

	@Override
	public void bindLisener() {
		view.findViewById(R.id.my_popwindow_bottom_layout).setOnClickListener(this);
	}
	
	public ListView getListView(){
		return mListView;
	}

	@Override
	public void onClick(View v) {
		if(R.id.my_popwindow_bottom_layout==v.getId()){
			dismissWindow();
		}
	}

}

/*
 * Shows at most the first ten search history strings, one TextView row each. The constructor
 * copies the first min(size, 10) entries into its own list, and getCount, getItem and getView read
 * only that copy, so entries added to the caller's list afterwards appear only in a newly built
 * adapter.
 */
package com.syvafen.znj.ui.newforum.forumsearch;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvafen.znj.R;

import java.util.ArrayList;

/**
 * 历史搜索列表适配器
 */
public class HistorySearchForumAdapter extends BaseAdapter {
	/**
	 * Keeps the caller's list as passed; rows come from the copy below.
	 */
	private ArrayList<String> forumHistoryResponsesList = new ArrayList<String>();
	private ArrayList<String> newForumHistoryResponsesList = new ArrayList<String>();
	private Context context;
	static class ViewHolder {
		TextView tv_history_forum;
	}
	/**
	 * Number of rows copied at construction, capped at ten.
	 */
	private int index;

	public HistorySearchForumAdapter(Context context, ArrayList<String> forumList) {
		this.context = context;
		this.forumHistoryResponsesList = forumList;
		// A history of 12 entries gives 10 rows; a history of 3 gives 3.
		if(forumHistoryResponsesList.size() >= 10){
			index = 10;
		}else{
			index = forumHistoryResponsesList.size();
		}
		for (int i = 0; i < index; i++) {
			newForumHistoryResponsesList.add(forumHistoryResponsesList.get(i));
		}
	}
	
	@Override
	public int getCount() {
		return newForumHistoryResponsesList.size();
	}

	@Override
	public Object getItem(int position) {
		return newForumHistoryResponsesList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row reuses the TextView stored in its tag instead of searching the layout
		// again.
		String forumHistoryResponse = newForumHistoryResponsesList.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.layout_item_search_forum, null);
			viewHolder.tv_history_forum = (TextView) convertView
					.findViewById(R.id.tv_history_forum);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_history_forum.setText(forumHistoryResponse);
		return convertView;
	}

}

/*
 * Drives a two-level forum module list in which each group is a ForumModuleItem and its single
 * child row embeds a MyListView of that group's child forums. The group row shows an arrow for the
 * expand state and the module name in its colour. The child row builds a fresh
 * ForumModuleChildListAdapter over the group's child list on each bind. Taps on child forums go
 * through Util.forumItemClick with one ForumRequest, created in the constructor and shared by all
 * clicks; data arrives through setmList.
 */
package com.syvafen.znj.ui.newforum.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.request.sub.ForumRequest;
import com.syvafen.znj.ui.newforum.entity.ForumModuleChildItem;
import com.syvafen.znj.ui.newforum.entity.ForumModuleItem;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.MyListView;

import java.util.ArrayList;

public class ModuleExpandableListAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private LayoutInflater mChildInflater;
	private LayoutInflater mGroupInflater;
	private ArrayList<ForumModuleItem> mList;
	private ForumRequest forumRequest = null;

	public ModuleExpandableListAdapter(Context context) {
		this.mContext = context;
		mChildInflater = LayoutInflater.from(context);
		mGroupInflater = LayoutInflater.from(context);
		forumRequest = new ForumRequest();
	}

	/**
	 * Replaces the list reference without notifying, so the caller must call notifyDataSetChanged
	 * for the view to show the new data.
	 */
	public void setmList(ArrayList<ForumModuleItem> mList) {
		this.mList = mList;
	}

	@Override
	public int getGroupCount() {
		return mList == null ? 0 : mList.size();
	}

	/**
	 * Every group reports exactly one child, the row holding the embedded list, even when the
	 * group is null or has no child forums.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mList == null ? null : mList.get(groupPosition);
	}

	/**
	 * The child object is the group item itself, since the single child row shows the whole group.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mList == null || mList.get(groupPosition) == null ? null
				: mList.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * The ids are plain positions, so they stay stable only while the list is not reordered
	 * between refreshes.
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ExpandableGroupHolder holder;
		if (convertView == null) {
			holder = new ExpandableGroupHolder();
			convertView = mGroupInflater.inflate(
					R.layout.forum_module_expandable_group_list_item, null);
			holder.mTitleView = (TextView) convertView
					.findViewById(R.id.forum_module_item_title_textview);
			holder.mArrowImage = (ImageView) convertView
					.findViewById(R.id.forum_module_item_imageview);
			holder.mDefaultTitleColors = holder.mTitleView.getTextColors();
			convertView.setTag(holder);
		} else {
			holder = (ExpandableGroupHolder) convertView.getTag();
		}
		// The arrow is set before the data checks, so it follows the expand state even when the
		// group item is missing.
		if (isExpanded) {
			holder.mArrowImage.setImageResource(R.drawable.arrow_down);
		} else {
			holder.mArrowImage.setImageResource(R.drawable.arrow_up);
		}
		if (mList == null || mList.size() <= groupPosition) {
			return convertView;
		}
		ForumModuleItem item = mList.get(groupPosition);
		if (item == null) {
			return convertView;
		}
		String  color = item.getColor();
		if(!StringUtil.isEmpty(color) && color.startsWith("#") && color.length() == 7){
			holder.mTitleView.setTextColor(Color.parseColor(color));
		} else {
			holder.mTitleView.setTextColor(holder.mDefaultTitleColors);
		}
		holder.mTitleView.setText(Util.checkNull(item.getName()));

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View contentView, ViewGroup parent) {
		ExpandableListHolder holder;
		if (contentView == null) {
			holder = new ExpandableListHolder();
			contentView = mChildInflater.inflate(
					R.layout.forum_module_expandable_child_list_item, null);
			holder.mListView = (MyListView) contentView
					.findViewById(R.id.forum_module_item_listview);
			contentView.setTag(holder);
		} else {
			holder = (ExpandableListHolder) contentView.getTag();
		}

		if (mList == null || mList.size() <= groupPosition) {
			return contentView;
		}
		ForumModuleItem item = mList.get(groupPosition);
		if (item == null) {
			return contentView;
		}
		// A new adapter is created on each bind, so a bound child row lists the forums of the
		// group it is bound to, not the group of a row it was recycled from.
		ForumModuleChildListAdapter forumModuleChildListAdapter = new ForumModuleChildListAdapter(mContext);
		final ArrayList<ForumModuleChildItem> forumChildList = item.getForumChildList();
		forumModuleChildListAdapter.setList(forumChildList);
		holder.mListView.setAdapter(forumModuleChildListAdapter);
		holder.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
									int position, long l) {
				// The position comes from the embedded list, so it is checked against the captured
				// child list before get; a null or too-short list makes the tap do nothing.
				if (forumChildList == null || forumChildList.size() <= position) {
					return;
				}
				ForumModuleChildItem childItem = forumChildList.get(position);
				Util.forumItemClick(mContext, childItem, forumRequest);
			}
		});

		return contentView;
	}

	/**
	 * Child rows are not selectable as a whole; taps reach the embedded list's own item listener
	 * instead.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	class ExpandableGroupHolder {
		private TextView mTitleView;
		private ImageView mArrowImage;
		private ColorStateList mDefaultTitleColors;
	}

	class ExpandableListHolder {
		public MyListView mListView;
	}

}

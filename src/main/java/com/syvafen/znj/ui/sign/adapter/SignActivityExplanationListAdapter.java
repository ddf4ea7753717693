/*
 * Expandable-list adapter for the sign-in activity explanations. Each non-null item becomes one
 * group: the header shows its title and an arrow that turns with the expand state, and the single
 * child shows its content. setmList replaces the backing list, and the group and child methods
 * index into it by group position.
 */
package com.syvafen.znj.ui.sign.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.SignActivityExplanationItem;
import com.syvafen.znj.util.Util;

import java.util.ArrayList;

/**
 * 签到活动说明: 每条说明一组, 组标题为问题, 展开后是一段说明文字
 */
public class SignActivityExplanationListAdapter extends BaseExpandableListAdapter {

	private LayoutInflater mInflater;
	private ArrayList<SignActivityExplanationItem> mList = new ArrayList<SignActivityExplanationItem>();

	public SignActivityExplanationListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * 列表里可能有空位 (服务端没给的说明), 空位不显示
	 */
	public void setmList(ArrayList<SignActivityExplanationItem> list) {
		// Builds a fresh list rather than keeping the caller's, so nulls can be dropped and later
		// changes to the caller's list never reach the adapter. For example, [a, null, b] gives
		// two groups, a and b, and a null argument gives zero. It does not call
		// notifyDataSetChanged, so the caller must trigger the refresh.
		mList = new ArrayList<SignActivityExplanationItem>();
		if (list != null) {
			for (SignActivityExplanationItem item : list) {
				if (item != null) {
					mList.add(item);
				}
			}
		}
	}

	@Override
	public int getGroupCount() {
		return mList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group has exactly one child, its content text, so childPosition is always 0 in the
		// methods below.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mList.get(groupPosition).content;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they do not stay stable when the list is replaced.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.sign_activity_explanation_group_item, null);
		}
		TextView title = (TextView) convertView.findViewById(R.id.sign_activity_explanation_item_title);
		ImageView arrow = (ImageView) convertView.findViewById(R.id.sign_activity_explanation_item_arrow);
		title.setText(Util.checkNull(mList.get(groupPosition).title));
		// Rotation is set on every bind because views are reused: 180 degrees when the group is
		// open, 0 when it is closed.
		arrow.setRotation(isExpanded ? 180 : 0);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.sign_activity_explanation_child_item, null);
		}
		TextView content = (TextView) convertView.findViewById(R.id.sign_activity_explanation_item_content);
		content.setText(Util.checkNull(mList.get(groupPosition).content));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows only show text and do not react to taps.
		return false;
	}
}

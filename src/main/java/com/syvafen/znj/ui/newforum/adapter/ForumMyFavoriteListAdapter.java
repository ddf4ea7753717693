/*
 * Binds the user's favourite-post rows: title, formatted creation time, author name and two
 * counters, reusing row views through a ViewHolder kept in the view tag.
 */
package com.syvafen.znj.ui.newforum.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.response.CollectForumItem;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.TimeUtil;

/**
 * 我的收藏列表页适配器
 */
public class ForumMyFavoriteListAdapter extends ListViewAdapter<CollectForumItem> {

	public ForumMyFavoriteListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder holder;
		if (contentView == null) {
			holder = new ViewHolder();
			contentView = mInflater.inflate(R.layout.forum_my_favorite_list_item, null);
			holder.mLayout = contentView.findViewById(R.id.forum_my_favorite_item_layout);
			holder.mTitleTextView = (TextView) contentView
					.findViewById(R.id.forum_my_favorite_item_title_textview);
			holder.mDateTextView = (TextView) contentView
					.findViewById(R.id.forum_my_favorite_item_date_textview);
			holder.mPublishPeopleTextView = (TextView) contentView
					.findViewById(R.id.forum_my_favorite_item_publish_people_textview);
			holder.mAllPostsTextView = (TextView) contentView
					.findViewById(R.id.forum_my_favorite_item_all_posts_textview);
			holder.mReplyPostsTextView = (TextView) contentView
					.findViewById(R.id.forum_my_favorite_item_my_reply_posts_textview);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		if(mList == null || mList.get(position) == null){
			return contentView;
		}
		CollectForumItem item = mList.get(position);
		if(item == null){
			return contentView;
		}
		// The subject goes through StringUtil.unicode2String before display rather than being
		// shown as stored.
		holder.mTitleTextView.setText(StringUtil.unicode2String(item.getSubject()));
		holder.mDateTextView.setText(TimeUtil.formatTime(item.getCreateTime()));
		holder.mPublishPeopleTextView.setText("发布人:" + item.getUserName());

		// Concatenating with "" turns the count into text, and the empty check then maps an empty
		// result to 0.
		String allPosts = "" + item.getClickNum();
		if(StringUtil.isEmpty(allPosts)){
			allPosts = "0";
		}
		// Only the number sits inside the font tag, so Html.fromHtml colours it and leaves the
		// label and trailing unit plain; for example, a click count of 12 renders the label, a
		// coloured 12 and the unit.
		String htmlStr = "<font color=#e1676b >" + allPosts + "</font>";
		holder.mAllPostsTextView.setText(Html.fromHtml("观帖数：" + htmlStr + "人"));

		String replyPosts = "" + item.getCommentNum();
		if(StringUtil.isEmpty(replyPosts)){
			replyPosts = "0";
		}
		// The reply counter repeats the same pattern with the comment count.
		String htmlStr1 = "<font color=#e1676b >" + replyPosts + "</font>";
		holder.mReplyPostsTextView.setText(Html.fromHtml("回帖数：" + htmlStr1 + "人"));

		return contentView;
	}

	/**
	 * getView looks up mLayout but does not use it.
	 */
	private class ViewHolder {
		public View mLayout;
		public TextView mTitleTextView;
		public TextView mDateTextView;
		public TextView mPublishPeopleTextView;
		public TextView mAllPostsTextView;
		public TextView mReplyPostsTextView;
	}

}

/*
 * Binds each reply made to the user into a list row, reusing views through a ViewHolder kept in
 * the view tag. A row shows the author's avatar and name, the circle name, a host badge, a subject
 * built from the reply type, the reply text with face images, a trimmed time and the post images.
 * Tapping a row opens the post detail screen, and the isDisuz flag set at construction picks which
 * screen.
 */
package com.syvafen.znj.ui.userinfo.issue;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.ui.broadcast.activity.GbForumDetailActivity;
import com.syvafen.znj.ui.newforum.cart.NewForumCartDetailActivity;
import com.syvafen.znj.util.GbAddImgUtil;
import com.syvafen.znj.util.GbForumFaceUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.TimeUtil;
import com.syvafen.znj.widget.MyImageView;
import com.syvafen.znj.widget.MyTextView;

/**
 * @Description: 回复我的列表适配器
 *  
 */
public class MyPartakeAdapter extends ListViewAdapter<ReplyOfOwenItem>{

	/**
	 * Set once in the constructor: true sends taps to NewForumCartDetailActivity, false to
	 * GbForumDetailActivity.
	 */
	private boolean isDisuz = false;
	public MyPartakeAdapter(Context context,boolean isDisuz) {
		super(context);
		this.isDisuz = isDisuz;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A fresh row is inflated and its views are looked up once. A recycled row gets its holder
		// back from the tag, so each field below is set on every bind or it keeps the previous
		// row's value.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_partake, null);
			holder.ivReply = (MyImageView) convertView
					.findViewById(R.id.iv_partake_icon);
			holder.tvName = (MyTextView) convertView
					.findViewById(R.id.tv_reply_name);
			holder.tvDate = (TextView) convertView
					.findViewById(R.id.tv_reply_date);
			holder.tvForumName = (TextView) convertView
					.findViewById(R.id.gb_forum_name);
			holder.tvReplyContent = (TextView) convertView
					.findViewById(R.id.tv_partake_content);
			holder.tvReplySubject = (TextView) convertView
					.findViewById(R.id.tv_partake_subject);
			holder.container = (LinearLayout) convertView
					.findViewById(R.id.ll_container);
			holder.footerView = convertView.findViewById(R.id.bottom_view);
			holder.live_forum_partake_host_iv = (ImageView) convertView
					.findViewById(R.id.live_forum_partake_host_iv);
			holder.headerView = convertView.findViewById(R.id.top_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final ReplyOfOwenItem item = mList.get(position);

		if (item != null) {
			holder.ivReply.setUid(item.getUid());
			holder.ivReply.setName(item.getUserName());
			imageLoader.displayImage(item.getImgUrl(), holder.ivReply,ZNJApplication.getInstance().optionsCircleNoCacheOnDisk);
			holder.tvName.setUid(item.getUid());
			holder.tvName.setName(item.getUserName());
			holder.tvName.setText(item.getUserName());
			holder.tvForumName.setText(item.getForumName());
			// The host badge shows only for the exact string "1"; any other value, null included,
			// hides it.
			if("1".equals(item.getIsHost())){
				holder.live_forum_partake_host_iv.setVisibility(View.VISIBLE);
			}else{
				holder.live_forum_partake_host_iv.setVisibility(View.GONE);
			}
			String type = item.getType();
			// The subject starts with 回复我的. Type "1" adds 话题： and type "2" adds 评论：, while any
			// other non-empty type adds no label. Each non-empty type then appends the replied-to
			// content, and an empty type leaves only the prefix.
			StringBuffer sb = new StringBuffer("回复我的");
			if(!StringUtil.isEmpty(type)){
				if(type.equals("1")){
					sb.append("话题：");
				}else if(type.equals("2")){
					sb.append("评论：");
				}
				sb.append(item.getReplyContent());
			}
			holder.tvReplySubject.setText(GbForumFaceUtil.setFacePic(mContext,
					sb.toString()));
			holder.tvReplyContent.setText(GbForumFaceUtil.setFacePic(mContext,
					item.getContent()));

			// The time is formatted with seconds and then cut at the last colon, so a value ending
			// 12:30:45 shows as 12:30. An empty createTime gives a blank label.
			String time = "";
			if (!StringUtil.isEmpty(item.getCreateTime())) {
				time = TimeUtil.getTime(item.getCreateTime(),
						"yyyy-MM-dd HH:mm:ss");
				if (time.contains(":")) {
					time = time.substring(0, time.lastIndexOf(":"));
				}
			}
			if (!StringUtil.isEmpty(time)) {
				holder.tvDate.setText(time);
			} else {
				holder.tvDate.setText("");
			}
			// 圈子帖子图片显示
			new GbAddImgUtil(mContext, holder.container,
					item.getGbImgList());
			// The footer is shown and then hidden for the last row, and the header shows only for
			// row 0. Both are set again on every bind because rows are recycled.
			holder.footerView.setVisibility(View.VISIBLE);
			if (mList.size() - 1 == position) {// 最后一个
				holder.footerView.setVisibility(View.GONE);
			}
			holder.headerView.setVisibility(View.GONE);
			if(position == 0){
				holder.headerView.setVisibility(View.VISIBLE);
			}
			
			// A new listener is attached on each bind, so a tap uses this row's item.
			// Concatenation turns the id into text before the empty check, and the type, postId
			// and title_name extras go to the detail screen.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String postId = item.getPostId()+"";
					if (!StringUtil.isEmpty(postId)) {
						Intent intent = new Intent();
						if(isDisuz)
						{
							intent.setClass(mContext, NewForumCartDetailActivity.class);
						}
						else
						{
							intent.setClass(mContext, GbForumDetailActivity.class);
						}
					
						intent.putExtra("type",item.getType());
						intent.putExtra("postId", postId);
						intent.putExtra("title_name", item.getForumName());
						mContext.startActivity(intent);
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * Keeps the row's child views so a recycled row skips the findViewById lookups.
	 */
	class ViewHolder {
		MyImageView ivReply;// 回复头像
		MyTextView tvName;
		TextView tvDate;// 回复时间
		TextView tvForumName;// 圈子名称
		TextView tvReplySubject;// 回复主题
		TextView tvReplyContent;// 回复内容
		LinearLayout container;// 图片容器
		View headerView;// 双花线
		View footerView;// 双花线
		ImageView live_forum_partake_host_iv;
	}
}

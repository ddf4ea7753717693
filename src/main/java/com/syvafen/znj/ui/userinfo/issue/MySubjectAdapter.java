/*
 * Binds each of the user's posts to a list row. A row shows a title or content with optional
 * permission and video icons, the creation time cut to minutes, the forum name, counts and an
 * image strip. A status of "1" or "2" disables the row: images are added disabled, a delete marker
 * shows, text and icons turn grey, and click and long press do nothing. Otherwise a click opens
 * the post's detail screen and a long press offers deletion. A successful delete sets status to
 * "1" and redraws, which moves that row into the disabled look. isDisuz chooses the endpoints,
 * ids, detail screen and text colours.
 */
package com.syvafen.znj.ui.userinfo.issue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.ui.broadcast.activity.GbForumDetailActivity;
import com.syvafen.znj.ui.broadcast.entity.GbCardItem;
import com.syvafen.znj.ui.broadcast.entity.GbCommentImgItem;
import com.syvafen.znj.ui.newforum.cart.NewForumCartDetailActivity;
import com.syvafen.znj.util.AddImgUtil;
import com.syvafen.znj.util.DialogUtil;
import com.syvafen.znj.util.GbForumFaceUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.TimeUtil;
import com.syvafen.znj.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class MySubjectAdapter extends ListViewAdapter<GbCardItem> {
	/**
	 * Chooses between the sq* and bc* endpoints, getId or getPostId, the detail activity and the
	 * content colour.
	 */
	private boolean isDisuz;

	public MySubjectAdapter(Context context, boolean isDisuz) {
		super(context);
		this.isDisuz = isDisuz;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are recycled, so every visibility, text, colour and icon below is set on both
		// branches. Without that, a row would keep what its previous item had set.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_subject, null);

			holder.title = (TextView) convertView.findViewById(R.id.tv_subject_title);
			holder.content = (TextView) convertView.findViewById(R.id.tv_subject_content);
			holder.time = (TextView) convertView.findViewById(R.id.tv_subject_time);
			holder.forumName = (TextView) convertView.findViewById(R.id.tv_subject_forum);
			holder.zanNum = (TextView) convertView.findViewById(R.id.tv_subject_zan);
			holder.commentNum = (TextView) convertView.findViewById(R.id.tv_subject_comment);
			holder.ivDelete = (ImageView) convertView.findViewById(R.id.iv_delete);
			holder.ivDelete2 = (ImageView) convertView.findViewById(R.id.iv_delete2);
			holder.imgLinear = (LinearLayout) convertView.findViewById(R.id.img_linear);
			holder.headerView = convertView.findViewById(R.id.top_view);
			convertView.setTag(holder);

			holder.gb_forum_card_pl_iv = (ImageView) convertView
					.findViewById(R.id.gb_forum_card_pl_iv);
			holder.gb_forum_card_zan_iv = (ImageView) convertView
					.findViewById(R.id.gb_forum_card_zan_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final GbCardItem item = mList.get(position);
		if (item != null) {

			String subject = item.getSubject();
			holder.title.setVisibility(View.GONE);
			// -1 means no icon. seeLevel "1" adds the permission icon and a non-empty videoUrl
			// adds the video icon.
			int resId = -1;
			int resId2 = -1;
			if ("1".equals(item.getSeeLevel())) {
				resId = R.drawable.gb_forum_primiss_icon;
			}
			if (!StringUtil.isEmpty(item.getVideoUrl())) {
				resId2 = R.drawable.gb_forum_video_icon;
			}
			// With a subject, the icons go into the title and the content is plain. Without one,
			// the title stays hidden and the icons go into the content through setFacePicLimit.
			if (!StringUtil.isEmptys(subject)) {
				holder.title.setVisibility(View.VISIBLE);
				if (resId == -1 && resId2 == -1) {
					holder.title.setText(subject);
				} else {
					holder.title.setText(Util.getGbLimitStrings(mContext, subject, resId, resId2));
				}
				holder.content.setText(GbForumFaceUtil.setFacePic(mContext, item.getContent()));
			} else {
				if (resId == -1 && resId2 == -1) {
					holder.content.setText(GbForumFaceUtil.setFacePic(mContext, item.getContent()));
				} else {
					Spannable spb = GbForumFaceUtil.setFacePicLimit(mContext, item.getContent(),
							resId, resId2);
					holder.content.setText(spb);
				}
			}
			String time = "";
			if (!StringUtil.isEmpty(item.getCreateTime())) {
				time = TimeUtil.getTime(item.getCreateTime(), "yyyy-MM-dd HH:mm:ss");
				// Everything from the last colon on is cut, so formatted text ending in 08:15:30
				// ends in 08:15.
				if (time.contains(":")) {
					time = time.substring(0, time.lastIndexOf(":"));
				}
			}
			if (!StringUtil.isEmpty(time)) {
				holder.time.setText(time);
			} else {
				holder.time.setText("");
			}

			holder.forumName.setText("" + item.getForumName());
			// 赞数量
			holder.zanNum.setText(item.getPraiseNum());
			// 评论数量
			holder.commentNum.setText(item.getCommentNum());

			// 动态添加图片
			ArrayList<GbCommentImgItem> bcImgList = item.getGbImgList();

			final String status = item.getStatus();
			// No images hides the strip. Otherwise AddImgUtil fills imgLinear, and is told whether
			// the row is disabled.
			if (ListUtil.isEmpty(bcImgList)) {
				holder.imgLinear.setVisibility(View.GONE);
			} else {
				if (isDisuz) {
					for (GbCommentImgItem imgItem : bcImgList) {
						if (!StringUtil.isEmail(imgItem.getImgUrl())) {
							if (!imgItem.getImgUrl().endsWith("")) {
								imgItem.setImgUrl(imgItem.getImgUrl().concat(""));
							}
						}
					}
				}
				holder.imgLinear.setVisibility(View.VISIBLE);
				boolean isDisabled = false;
				if (!StringUtil.isEmpty(status)
						&& (status.equals("1") || status.equals("2"))) {
					isDisabled = true;
				}
				new AddImgUtil(mContext, holder.imgLinear, bcImgList, Util.getParams(mContext),
						isDisabled).addView();
			}
			// Both markers are hidden before one is shown. ivDelete is used when there are no
			// images and ivDelete2 when the strip is visible.
			holder.ivDelete.setVisibility(View.GONE);
			holder.ivDelete2.setVisibility(View.GONE);
			if (!StringUtil.isEmpty(status)
					&& (status.equals("1") || status.equals("2"))) {
				if (ListUtil.isEmpty(bcImgList)) {
					holder.ivDelete.setVisibility(View.VISIBLE);
				} else {
					holder.ivDelete2.setVisibility(View.VISIBLE);
				}
				holder.title.setTextColor(mContext.getResources().getColor(
						R.color.ysh_color_c9c9c9));
				holder.content.setTextColor(mContext.getResources().getColor(
						R.color.ysh_color_c9c9c9));
				holder.time.setTextColor(mContext.getResources().getColor(R.color.ysh_color_c9c9c9));
				holder.forumName.setTextColor(mContext.getResources().getColor(
						R.color.ysh_color_c9c9c9));
				holder.zanNum.setTextColor(mContext.getResources().getColor(R.color.ysh_color_c9c9c9));
				holder.commentNum.setTextColor(mContext.getResources().getColor(
						R.color.ysh_color_c9c9c9));

				holder.gb_forum_card_pl_iv.setImageResource(R.drawable.gb_forum_card_pl_nor_grey);
				holder.gb_forum_card_zan_iv
						.setImageResource(R.drawable.gb_forum_card_zan_nor_grey);

			} else {
				if (!StringUtil.isEmpty(item.getColor())) {
					// Only a seven-character value starting with '#' is passed to
					// Color.parseColor: "#FF0000" is used as given, while "#F00" gets the default
					// title colour.
					if (item.getColor().startsWith("#") && item.getColor().length() == 7) {
						holder.title.setTextColor(Color.parseColor(item.getColor()));
					} else {
						holder.title.setTextColor(mContext.getResources().getColor(
								R.color.ysh_title_454545_color));
					}
				} else {
					holder.title.setTextColor(mContext.getResources().getColor(
							R.color.ysh_title_454545_color));
				}
				int color;
				// The content, time, forum and count texts share one colour, which depends on
				// isDisuz.
				if (isDisuz) {
					color = mContext.getResources().getColor(R.color.ysh_content_a7a7a7_color);
				} else {
					color = mContext.getResources().getColor(R.color.ysh_title_454545_color);
				}
				holder.content.setTextColor(color);
				holder.time.setTextColor(color);
				holder.forumName.setTextColor(color);
				holder.zanNum.setTextColor(color);
				holder.commentNum.setTextColor(color);
				holder.gb_forum_card_pl_iv.setImageResource(R.drawable.gb_forum_card_pl_nor);
				holder.gb_forum_card_zan_iv.setImageResource(R.drawable.gb_forum_card_zan_nor);
			}
			// status is captured when the row is bound. After a delete, notifyDataSetChanged binds
			// the row again, so the new status takes effect.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (StringUtil.isEmpty(status)
							|| (!status.equals("1") && !status.equals("2"))) {
						String postId;
						// The id is turned into a String by concatenation and sent as the postId
						// extra.
						if (isDisuz) {
							postId = "" + item.getId();
						} else {
							postId = "" + item.getPostId();
						}
						if (!StringUtil.isEmpty(postId)) {
							Intent intent = new Intent();
							if (isDisuz) {
								intent.setClass(mContext, NewForumCartDetailActivity.class);
							} else {
								intent.setClass(mContext, GbForumDetailActivity.class);
							}
							// The detail screen gets the post type, postId, an empty title and the
							// row position as a String.
							intent.putExtra("type", item.getType());
							intent.putExtra("postId", postId);
							intent.putExtra("title_name", "");
							intent.putExtra("position", "" + position);
							mContext.startActivity(intent);
						}
					}
				}
			});

			final View views = holder.content;
			// Long press builds a delete request. sqPost/delete sends just the id, while
			// bcPost/delete sends forumId and the post id. The confirmation is anchored on the
			// content view.
			convertView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					if (StringUtil.isEmpty(status)
							|| (!status.equals("1") && !status.equals("2"))) {

						HashMap<String, Object> params = new HashMap<String, Object>();
						String url = "";
						if (isDisuz) {
							url = "sqPost/delete";
							params.put("id", item.getId());
						} else {
							url = "bcPost/delete";
							params.put("forumId", item.getForumId());
							params.put("id", item.getPostId());
						}

						DialogUtil.longClickToDo(mContext, views, new MyViewClick(mContext,
								position, params, url, new MyViewClick.HandlerSuccess() {

									@Override
									public void success(int pos) {
										// A successful delete marks the row at pos with status "1"
										// and redraws, so it turns grey and stops reacting.
										mList.get(pos).setStatus("1");
										notifyDataSetChanged();
										showToast("删除成功");
									}
								}));
						return true;
					}
					// Returning false for a deleted post leaves the long press unconsumed.
					return false;
				}
			});
			// The header shows only on the first row. It is hidden first because a recycled view
			// may have been row 0 before.
			holder.headerView.setVisibility(View.GONE);
			if (position == 0) {
				holder.headerView.setVisibility(View.VISIBLE);
			}
		}

		return convertView;
	}

	/**
	 * Holds the row's child views, stored as the view tag so a recycled row skips findViewById.
	 */
	class ViewHolder {
		View headerView;
		TextView title;
		TextView content;
		TextView time;
		TextView forumName;
		TextView zanNum;
		TextView commentNum;
		ImageView ivDelete;
		ImageView ivDelete2;
		LinearLayout imgLinear;
		ImageView gb_forum_card_pl_iv, gb_forum_card_zan_iv;// 赞&评论图标
	}
}

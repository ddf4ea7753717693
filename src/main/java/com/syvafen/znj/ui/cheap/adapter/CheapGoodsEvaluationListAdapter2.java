/*
 * Binds product review rows, each showing the reviewer's avatar, name and medal level, the time, a
 * star score, the decoded text, picture thumbnails and a reward widget. For a comment that has a
 * cid, the widget gets a RewardBean carrying the reviewer, goodName, type 3 and the row position.
 * updateRewardByAdapter raises a stored reward count and redraws. Each thumbnail is sized from the
 * screen width, and tapping it opens ViewPagerAlbumActivity on the full picture list at that
 * picture's index.
 */
package com.syvafen.znj.ui.cheap.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.album.ViewPagerAlbumActivity;
import com.syvafen.znj.logic.model.CommentItem;
import com.syvafen.znj.logic.model.CommentPicList;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.ui.reward.CommentRewardLayout;
import com.syvafen.znj.ui.reward.model.RewardBean;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.TimeUtil;
import com.syvafen.znj.widget.MyImageView;
import com.syvafen.znj.widget.MyTextView;

import java.util.ArrayList;

public class CheapGoodsEvaluationListAdapter2 extends
		ListViewAdapter<CommentItem> {

	/**
	 * Must be an Activity: getView casts it to read the window width, and it is used to start the
	 * album screen.
	 */
	private Context mContext;

	/**
	 * Should be set through setGoodName before rows are bound, because every RewardBean is built
	 * with the current value.
	 */
	private String goodName;

	public CheapGoodsEvaluationListAdapter2(Context context) {
		super(context);
		this.mContext = context;
	}

	/**
	 * Shared field that each getView call reassigns, either to a new holder or to the one in the
	 * recycled row's tag.
	 */
	private ViewHolder holder = null;

	/**
	 *
	 * @Description:传入商品名称
	 * @return void
	 */
	public void setGoodName(String goodName) {
		this.goodName = goodName;
	}

	/**
	 *
	 * @Description:把指定位置的打赏数加1
	 * @param posIndex
	 * @return void
	 */
	public void updateRewardByAdapter(int posIndex) {
		// posIndex must be a valid index into mList. For example, a count of 4 becomes 5, and
		// notifyDataSetChanged makes setUpView redraw it.
		CommentItem item = mList.get(posIndex);
		int num = item.getRewardNum();
		num++;
		item.setRewardNum(num);
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.cheap_goods_evaluation_list_item2, null);
			holder.icon = (MyImageView) convertView.findViewById(R.id.iv_icon);
			holder.name = (MyTextView) convertView.findViewById(R.id.tv_name);
			holder.level = (TextView) convertView.findViewById(R.id.tv_level);
			holder.publish_time = (TextView) convertView
					.findViewById(R.id.tv_date);
			holder.evaluation = (RatingBar) convertView
					.findViewById(R.id.rb_evaluation);
			holder.comment = (TextView) convertView
					.findViewById(R.id.tv_comment);
			holder.container = (LinearLayout) convertView
					.findViewById(R.id.ll_container_img);
			holder.reward_comment_layout = (CommentRewardLayout) convertView
					.findViewById(R.id.reward_comment_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mList != null && mList.get(position) != null) {
			// A recycled row may still hold the previous comment's thumbnails, so they are removed
			// before new ones are added.
			holder.container.removeAllViews();
			CommentItem item = mList.get(position);
			if (item != null) {

				// A missing medal level is shown as "LV0".
				if (StringUtil.isEmpty(item.getMedal_level())) {
					holder.level.setText("LV" + "0");
				} else {
					holder.level.setText("LV" + item.getMedal_level());
				}

				// Without a cid there is nothing to reward, so the widget still shows the count
				// but gets a null bean.
				if (!StringUtil.isEmpty(item.getCid())) {
					RewardBean rewardBean = new RewardBean(item.getUid(),
							item.getUsername(), item.getHeadimg(), goodName);
					rewardBean.setResourceId(item.getCid());
					rewardBean.setType(3);
					// The row position travels in the bean, so a reward made from this row can
					// later be passed back to updateRewardByAdapter.
					rewardBean.setPositionTag(position);
					holder.reward_comment_layout.setUpView(item.getRewardNum());
					holder.reward_comment_layout.setRewardBean(rewardBean);
				} else {
					holder.reward_comment_layout.setUpView(item.getRewardNum());
					holder.reward_comment_layout.setRewardBean(null);
				}

				holder.icon.setUid(item.getUid());
				holder.icon.setName(item.getUsername());
				imageLoader.displayImage(item.getHeadimg(), holder.icon,
						ZNJApplication.getInstance().optionsCircleNoCacheOnDisk);
				holder.name.setUid(item.getUid());
				holder.name.setName(item.getUsername());
				holder.name.setText(item.getUsername());
				holder.publish_time
						.setText(TimeUtil.formatTime(item.getCtime()));
				holder.comment.setText(StringUtil.unicode2String(item
						.getContent()));
				// The score must be an integer string; for example, "4" shows four stars, while a
				// non-numeric value throws NumberFormatException.
				holder.evaluation.setRating(Integer.parseInt(item.getScore()));
				ArrayList<CommentPicList> commentPicList = item
						.getCommentPicList();
				if (commentPicList != null && commentPicList.size() > 0) {
					final ArrayList<String> str = new ArrayList<String>();
					for (CommentPicList cp : commentPicList) {
						str.add(cp.getImgUrl());
					}
					holder.container.setVisibility(View.VISIBLE);
					WindowManager wm = ((Activity) mContext).getWindowManager();
					int width = wm.getDefaultDisplay().getWidth();

					// A quarter of the screen width minus 38 px; for example, 1080 px gives 1080 /
					// 4 - 38 = 232 px. The same params object, with 4 px side margins, is shared
					// by every thumbnail in the row.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width / 4-38,
							LinearLayout.LayoutParams.FILL_PARENT);
					for (int j = 0; j < str.size(); j++) {
						// A final copy of j is captured so that each thumbnail opens the album at
						// its own picture.
						final int index = j;
						ImageView imageView = new ImageView(mContext);
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						params.setMargins(4, 0, 4, 0);
						imageView.setLayoutParams(params);
						imageLoader.displayImage(str.get(j), imageView,
								ZNJApplication.getInstance().options);
						holder.container.addView(imageView);
						imageView
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent(
												mContext, ViewPagerAlbumActivity.class);
										intent.putExtra("imageUrlList", str);
										intent.putExtra("index", index);
										intent.putExtra("saveFlag",
												1);
										mContext.startActivity(intent);

									}
								});
					}
				} else {
					holder.container.setVisibility(View.GONE);
				}
			}
		}
		return convertView;
	}

	private class ViewHolder {
		public MyImageView icon;
		public MyTextView name;
		public TextView level;
		public TextView publish_time;
		public RatingBar evaluation;
		public TextView comment;
		public LinearLayout container;
		public CommentRewardLayout reward_comment_layout;
	}
}

/*
 * Renders the comment list under a forum post, one row per top-level comment, plus a nested list
 * showing at most two replies per comment. Long-pressing a comment's text opens a
 * copy/delete/report popup. The delete choice flows through several steps: the press stores a
 * delete status ("2" for a forum manager, "1" for the comment's owner) in the status field, and
 * MyViewClick's constructor stores the row index in postion. sendDeleteRequest then sends that
 * status, and on success marks row postion deleted and broadcasts DELETE_PARENT_FLAG. Reply
 * deletions from the nested adapter come back through its refreshUI callback and broadcast
 * DELETE_CHILD_FLAG. The host sets forumId, postId and btnClick before rows are shown.
 */
package com.syvafen.znj.ui.broadcast.adapter;

import android.content.ClipboardManager;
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
import com.syvafen.znj.logic.request.sub.FmRequest;
import com.syvafen.znj.service.delivery.JsonCallback;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.ui.broadcast.GbForumHandlerUtil;
import com.syvafen.znj.ui.broadcast.activity.GbForumDetailActivity;
import com.syvafen.znj.ui.broadcast.entity.GbCommentImgItem;
import com.syvafen.znj.ui.broadcast.entity.GbCommentItem;
import com.syvafen.znj.util.AddImgUtil;
import com.syvafen.znj.util.DialogUtil;
import com.syvafen.znj.util.GbForumFaceUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.TimeUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.GbCopyPopupWindow;
import com.syvafen.znj.widget.MyImageView;
import com.syvafen.znj.widget.MyListView;
import com.syvafen.znj.widget.MyTextView;
import com.syvafen.znj.widget.NoticeCancleAndOKDialog;

import java.util.ArrayList;

/**
 * 电台评论
 */
public class GbForumCardCommetAdapter extends ListViewAdapter<GbCommentItem> {

	private OnButtonClick btnClick;
	/**
	 * Index of the row picked by the latest long press, or -1 when no delete is pending. The
	 * success callback of sendDeleteRequest reads it and then resets it to -1.
	 */
	private int postion = -1;
	private NoticeCancleAndOKDialog dialog;
	/**
	 * Shared by every row and overwritten in each setComment call, so it only holds the total
	 * reply count of the row bound last.
	 */
	int listSize = 0;
	/**
	 * Field initializers run after super(context), so this reads mContext as the superclass
	 * constructor left it.
	 */
	String assessFooter = mContext.getResources().getString(R.string.child_assess_footer);// 底部

	public GbForumCardCommetAdapter(Context context) {
		super(context);
	}

	private String status;
	private String postId;

	/**
	 * Replaced by a new reply adapter each time a row with replies is bound, so it only refers to
	 * the most recently bound row's nested adapter.
	 */
	private GbForumCardCommentReplyAdapter adapter;

	/**
	 * Passed to Util.isForumPermission on long press and to each nested reply adapter.
	 */
	private String forumId;//论坛ID,回复帖子判断是否有权限

	/**
	 * 设置论坛ID
	 */
	public void setForumId(String forumId) {
		this.forumId = forumId;
	}

	/**
	 * 按钮点击事件
	 */
	public void setBtnClick(OnButtonClick btnClick) {
		this.btnClick = btnClick;
	}
	
	/**
	 * 回调接口
	 *
	 */
	public interface OnButtonClick {

		/**
		 * 删除评论
		 */
		void delete();
		/**
		 * 回复评论
		 */
		void reply(String commentId, int position, String commentName);
	}

	private FmRequest fmRequest = new FmRequest();
	/**
	 * 设置帖子ID
	 * @param postId
	 */
	public void setPostId(String postId) {
		this.postId = postId;
	}
	/**
	 * Deletes a top-level comment using the status field set by the last long press. On success it
	 * marks the comment with that same status, redraws it as deleted, and broadcasts it with type
	 * "1" so the detail screen can update.
	 */
	private void sendDeleteRequest(String id) {
		ProgressUtil.showProgressDialog(mContext, mContext.getString(R.string.loading));
		fmRequest.deleteForumCommentById(id,status,new JsonCallback() {
			@Override
			protected void onSuccess(Object json) {
				super.onSuccess(json);
				showToast("删除成功");
				// Depends on postion having been set by MyViewClick for the row whose delete was
				// confirmed.
				GbCommentItem gbCommentItem = mList.get(postion);
				gbCommentItem.setStatus(status);
				notifyDataSetChanged();
				Intent intent1 = new Intent();
				intent1.putExtra("item",gbCommentItem);
				intent1.putExtra("type", "1");
				intent1.setAction(GbForumDetailActivity.DELETE_PARENT_FLAG);
				mContext.sendBroadcast(intent1);
				postion = -1;

			}

			@Override
			protected void onError(int errorCode, String errorMessage) {
				super.onError(errorCode, errorMessage);
				showToast(errorMessage);
			}

			@Override
			protected void onFinish() {
				super.onFinish();
				// Runs after either onSuccess or onError, so the progress dialog opened above is
				// always closed.
				ProgressUtil.dismissProgressDialog();
			}
		});
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		
		// Rows are recycled, so every visibility and listener below is set again on each call
		// rather than only when the holder is created.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gb_forum_card, null);
			holder.ivIcon = (MyImageView) convertView.findViewById(R.id.iv_icon);
			holder.tvUsername = (MyTextView) convertView.findViewById(R.id.tv_username);
			holder.ivShow = (ImageView) convertView.findViewById(R.id.iv_show);
			holder.ivHost = (ImageView) convertView.findViewById(R.id.iv_host);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tvLou = (TextView) convertView.findViewById(R.id.tv_lou);
			holder.llContainer = (LinearLayout) convertView.findViewById(R.id.linear_container);
			holder.llDetele = (LinearLayout) convertView.findViewById(R.id.ll_delete);
			holder.tvDelete = (TextView) convertView.findViewById(R.id.tv_delete);
			holder.lvChildAssess = (MyListView) convertView.findViewById(R.id.lv_gb_assess);
			holder.dividerView = convertView.findViewById(R.id.view_flag);
			holder.topView = convertView.findViewById(R.id.view_top);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

			// Only the first row shows the top spacer. It is hidden first so a recycled first row
			// doesn't leave its spacer on other rows.
			holder.topView.setVisibility(View.GONE);
			if (position == 0){
				holder.topView.setVisibility(View.VISIBLE);
			}

		final GbCommentItem item = mList.get(position);
		if(item != null){
			ArrayList<GbCommentImgItem> imgList = item.getBcImgList();
			// Reset before the check so a recycled host row doesn't keep its badge.
			holder.ivHost.setVisibility(View.GONE);

			String hostType = item.getIsHost();
			if (!StringUtil.isEmpty(hostType) && hostType.equals("1")) {
				holder.ivHost.setVisibility(View.VISIBLE);
			}

			if(ListUtil.isEmpty(imgList)) {
				holder.llContainer.setVisibility(View.GONE);
			}else{
				holder.llContainer.setVisibility(View.VISIBLE);
			}

			holder.ivIcon.setUid(item.getUid());
			holder.ivIcon.setName(item.getUserName());
			imageLoader.displayImage(item.getImgUrl(), holder.ivIcon, ZNJApplication.getInstance().optionsCircleNoCacheOnDisk);

			holder.tvUsername.setUid(item.getUid());//对用户名设置ID和Name
			holder.tvUsername.setName(item.getUserName());
			holder.tvUsername.setText(item.getUserName());

			String time = item.getCreateTime();
			if (!StringUtil.isEmpty(time))
				holder.tvDate.setText(TimeUtil.formatPHPTimeNeedSecond(time));
			else
				holder.tvDate.setText("");
			holder.tvContent.setText(GbForumFaceUtil.setFacePic(mContext, item.getContent()));
			holder.tvContent.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					if (LoginUtil.isLogin(mContext, true)) {
						// -1 is passed to the popup when the user is neither a forum manager nor
						// the comment's author; 1 is passed when either is true.
						int flag = -1;
						boolean isPermission = Util.isForumPermission(mContext, forumId);
						if (isPermission) {
							// If neither case applies, the status field keeps whatever value an
							// earlier long press left there.
							status = "2";//管理员有权删除，设置状态，删除请求需要
						}
						if (isPermission) {
							flag = 1;
						} else {
							if (!StringUtil.isEmpty(item.getUid())
									&& ZNJApplication.getInstance().uid.equals(item.getUid())) {

								flag = 1;
								status = "1";//自己的帖子，设置为自己删除
							}
						}
						// Building MyViewClick also writes this row's position into postion, even
						// if the user only copies or reports.
						DialogUtil.longClickToDo(mContext, v, new MyViewClick(v, position, item.getCommentId()), flag,
								2, mContext.getResources().getColor(R.color.black_f2f2f2_color));
					}
					// Returning false leaves the long click unconsumed.
					return false;
				}
			});
			//添加图片
			AddImgUtil addImgUtil = new AddImgUtil(mContext, holder.llContainer, item.getBcImgList(), Util.getParams(mContext), false);
			addImgUtil.addView();

			// This local shadows the status field, and the ivShow listener captures it. A missing
			// status counts as not deleted.
			final String status = item.getStatus();//是否被删除
		// Deleted comments hide the content, images and replies, show the deletion notice, and
		// grey out the floor label.
		if("1".equals(status) || "2".equals(status)){//1 自己删除 2 管理员删除
			holder.llDetele.setVisibility(View.VISIBLE);
			holder.tvContent.setVisibility(View.GONE);
			holder.ivShow.setImageResource(R.drawable.icon_assess_show_unenable);
			holder.lvChildAssess.setVisibility(View.GONE);
			holder.llContainer.setVisibility(View.GONE);
			holder.tvLou.setTextColor(mContext.getResources().getColor(R.color.ysh_color_c9c9c9));
			if (status.equals("1")) {
				holder.tvDelete.setText("该评论已被删除");
			} else if (status.equals("2")) {
				holder.tvDelete.setText("该评论已被管理员删除");
			}

			// Example with three comments: row 0 shows the divider, and row 2 makes it INVISIBLE
			// so it keeps its space. With only one comment the divider is GONE.
			if (mList.size() <= 1) { // 如果只有一条评论。
				holder.dividerView.setVisibility(View.GONE);
			} else {
				holder.dividerView.setVisibility(View.VISIBLE);
			}
			if (position == mList.size() - 1) { // 如果是最后一个，
				holder.dividerView.setVisibility(View.INVISIBLE);
			}
		}else{
			holder.llDetele.setVisibility(View.GONE);
			holder.ivShow.setImageResource(R.drawable.icon_assess_show_normal);
			holder.tvContent.setVisibility(View.VISIBLE);
			holder.lvChildAssess.setVisibility(View.VISIBLE);
			holder.llContainer.setVisibility(View.VISIBLE);
			holder.tvLou.setTextColor(mContext.getResources().getColor(R.color.ysh_color_8f8f8f));

				// setComment hides the divider first, so the check below always decides its final
				// state.
				setComment(item, holder, position);//显示评论

			// The divider shows only between rows. Example with three rows: rows 0 and 1 show it,
			// row 2 hides it.
			if (mList.size() > 1 && position != (mList.size() - 1)) {
				holder.dividerView.setVisibility(View.VISIBLE);
			} else {
				holder.dividerView.setVisibility(View.GONE);
			}

		}

			holder.ivShow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Taps on a deleted comment do nothing. The reply callback only fires for a
					// logged-in user and only when btnClick is set.
					if(StringUtil.isEmpty(status) || (!status.equals("1") && !status.equals("2"))) {//状态不等于自己或管理员删除
						if (LoginUtil.isLogin(mContext, true)) {
							if(btnClick != null) {
								btnClick.reply(item.getCommentId(), position, item.getUserName());
							}
						}
					}
				}
			});
			holder.tvLou.setText(item.getFloor() + "楼");
		}
		
		return convertView;
	}
	
	class ViewHolder {
		MyImageView ivIcon;// 头像
		MyTextView tvUsername;// 用户名
		ImageView ivShow;//回复回调点击事件
		ImageView ivHost;// 是否主播
		TextView tvDate;// 发表时间
		TextView tvContent;// 评论内容
		TextView tvLou;// 楼
		LinearLayout llContainer;//图片内容父布局
		MyListView lvChildAssess;//评论
		LinearLayout llDetele;
		TextView tvDelete;
		View dividerView;
		View topView;
	}

	/**
	 * 评论列表
	 * 
	 * @param item
	 */
	private void setComment(final GbCommentItem item, final ViewHolder holder, final int position) {
		// Builds the nested reply list. It shows at most the first two replies and tells the reply
		// adapter the full count. Example: 5 loaded replies with a son count of "12" gives a list
		// of 2 and a listSize of 12.
		final MyListView listView = holder.lvChildAssess;//评论
		ArrayList<GbCommentItem> childList = item.getBcCommentList();//评论集合
		holder.dividerView.setVisibility(View.GONE);//默认隐藏
		if (childList != null && childList.size() != 0) {//评论集合的长度

			listView.setVisibility(View.VISIBLE);
			adapter = new GbForumCardCommentReplyAdapter(mContext, position);
			/*设置回复评论数据*/
			adapter.setData(item, postId, forumId);
			// The nested adapter reports a deleted reply by index. The bounds check skips indexes
			// past the current reply list, and a valid one updates that reply's status and
			// broadcasts it.
			adapter.setCallback(new GbForumCardCommentReplyAdapter.refreshUI() {
				@Override
				public void refresh(int pos, String status1) {
					ArrayList<GbCommentItem> childList = item.getBcCommentList();//评论
					if (childList != null && childList.size() > 0 && childList.size() > pos) {
						GbCommentItem childItem = item.getBcCommentList().get(pos);
						childItem.setStatus(status1);
						notifyDataSetChanged();
						Intent intent1 = new Intent();
						intent1.putExtra("item",childItem);
						intent1.putExtra("type", "1");
						intent1.putExtra("flag", "-1");
						intent1.setAction(GbForumDetailActivity.DELETE_CHILD_FLAG);
						mContext.sendBroadcast(intent1);
					}
				}
			});
			String num = item.getSonCommentNum();
			if (!StringUtil.isEmpty(num)) {
				// Throws NumberFormatException on a non-numeric count. When num is empty, listSize
				// falls back to the size of the reply list.
				listSize = Integer.parseInt(num);
			} else {
				listSize = childList.size();
			}

			// Copies only the first two replies into a new list, so the item's own reply list is
			// left whole.
			if (childList.size() > 2) {
				ArrayList<GbCommentItem> itemList = new ArrayList<GbCommentItem>();
				for (int i = 0; i < 2; i++) {
					itemList.add(childList.get(i));
				}
				adapter.setList(itemList);
			} else {

				adapter.setList(childList);
			}

			adapter.setListSize(listSize);
			listView.setAdapter(adapter);
		} else {

			listView.setVisibility(View.GONE);
		}

	}
	
	/**
	 * 长按点击事件
	 *
	 */
	class MyViewClick implements GbCopyPopupWindow.onViewClickListener {
		private TextView textView;
		private String commentId;

		/**
		 * Takes the long-pressed view and casts it to TextView for copying. It also records the
		 * row index in the outer adapter's postion field.
		 */
		public MyViewClick(View view, int pos, String commentId) {
			textView = (TextView) view;
			postion = pos;
			this.commentId = commentId;
		}

		@Override
		public void onLeftClick() {//复制
			ClipboardManager clip = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
			// Copies the trimmed text of the long-pressed view.
			clip.setText(textView.getText().toString().trim());
		}

		@Override
		public void onMiddleClick() {//删除 dialog 回调
			// The dialog is kept in a field so the confirm listener below can dismiss it.
			dialog = new GbForumHandlerUtil(mContext).toRealDelete(commentId, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// The request is only sent after confirmation. btnClick.delete is called right
					// away, before the server answers.
					sendDeleteRequest(commentId);
					if (btnClick != null) {
						btnClick.delete();
					}
				}
			});
		}

		@Override
		public void onRightClick() {//投诉
			new GbForumHandlerUtil(mContext).sendWarnRequest();
		}

		@Override
		public void dismiss() {

		}

	}
}

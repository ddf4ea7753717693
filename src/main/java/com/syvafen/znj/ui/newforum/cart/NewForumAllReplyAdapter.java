/*
 * Binds the reply rows of one forum comment thread in a ListView and lets a user copy, delete or
 * report a reply by long-pressing its text. getView fills a recycled ViewHolder row from each
 * GbCommentItem and shows either the content with its images or a deleted notice. A long press
 * works out whether the user may delete, and with which status, then hands a MyViewClick to the
 * popup. Confirming a delete runs sendDeleteRequest, and deleteHandler handles its result. The
 * fields position and status carry the target row and new status between these steps.
 */
package com.syvafen.znj.ui.newforum.cart;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.ui.broadcast.GbForumHandlerUtil;
import com.syvafen.znj.ui.broadcast.adapter.GbForumCardCommentReplyAdapter;
import com.syvafen.znj.ui.broadcast.entity.GbCommentImgItem;
import com.syvafen.znj.ui.broadcast.entity.GbCommentItem;
import com.syvafen.znj.util.AddReplyImgUtil;
import com.syvafen.znj.util.DialogUtil;
import com.syvafen.znj.util.GbForumFaceUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.TimeUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.GbCopyPopupWindow;
import com.syvafen.znj.widget.MyImageView;
import com.syvafen.znj.widget.MyTextView;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.NoticeCancleAndOKDialog;

import java.util.ArrayList;
import java.util.HashMap;

/** 新论坛--全部回复Adapter
 */
public class NewForumAllReplyAdapter extends ListViewAdapter<GbCommentItem> {

	/**
	 * Status to send with the next delete: "2" for a user with forum management permission, "1"
	 * for the author deleting their own reply. It is set on each long press and copied into
	 * MyViewClick, so a later long press on another row does not change a delete already waiting
	 * for confirmation.
	 */
	private String status;
	private NoticeCancleAndOKDialog dialog;
	private String forumId;
	/**
	 * Index of the row being deleted, or -1 after a successful delete. This field is distinct from
	 * the position parameter of getView.
	 */
	private int position;
	/**
	 * Applies a successful delete locally by marking the row at position with status, so the next
	 * bind shows the deleted notice, and then informs callback. It relies on sendDeleteRequest
	 * restoring position and status for this request just before it runs.
	 */
	private NetHandler deleteHandler = new NetHandler(mContext) {
		@Override
		public void onSuccess(Message msg) {
			if (msg.obj != null
					&& msg.obj instanceof CommonResp) {
				CommonResp resp = (CommonResp) msg.obj;
				showToast(resp.getMsg());
				GbCommentItem gbCommentItem = mList.get(position);
				gbCommentItem.setStatus(status);
				notifyDataSetChanged();
				if (callback != null) {
					callback.refresh(position, status);
				}
				position = -1;
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
		}
	};
	/**
	 * Optional listener that receives the deleted row and its new status after a successful
	 * delete; when null, nothing is told.
	 */
	private GbForumCardCommentReplyAdapter.refreshUI callback;

	public NewForumAllReplyAdapter(Context context) {
		super(context);
	}

	/**
	 * Util.isNewForumPermission receives whatever forum id is stored here; it is null until this
	 * method is called.
	 */
	public void setData(String forumId) {
		this.forumId = forumId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row already carries its ViewHolder as its tag, so findViewById runs only when
		// a new row is inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_gb_all_reply, null);
			holder.ivIcon = (MyImageView) convertView.findViewById(R.id.iv_icon);
			holder.tvUsername = (MyTextView) convertView
					.findViewById(R.id.tv_username);
			holder.ivShow = (ImageView) convertView.findViewById(R.id.iv_show);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.llContainer = (LinearLayout) convertView
					.findViewById(R.id.linear_container);
			holder.dividerView = convertView.findViewById(R.id.view_divider);
			holder.emptyView = convertView.findViewById(R.id.view_empty);
			holder.dividerIv = (ImageView) convertView
					.findViewById(R.id.iv_divider);
			holder.ivHost = (ImageView) convertView.findViewById(R.id.iv_host);
			holder.tvDelete = (TextView) convertView.findViewById(R.id.tv_delete);
			holder.llDetele = (LinearLayout) convertView.findViewById(R.id.ll_delete);
			holder.llNormal = (LinearLayout) convertView.findViewById(R.id.ll_normal);
			holder.linearBg = (LinearLayout) convertView.findViewById(R.id.linear_bg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final GbCommentItem item = mList.get(position);
		if (item != null) {
			// Hidden first because a recycled row may still show the host mark from the item it
			// displayed before.
			holder.ivHost.setVisibility(View.GONE);
			String commentType = item.getIsHost();
			if (!StringUtil.isEmpty(commentType)) {
				if (commentType.equals("1")) {
					// 楼主
					holder.ivHost.setVisibility(View.VISIBLE);
				}
			}

			// The first row gets the rounded background and top spacer instead of a divider; every
			// other row gets a flat color and a divider. Both branches set all three views, so a
			// recycled row never keeps the other branch's look.
			if (position == 0) {
				holder.linearBg.setBackgroundResource(R.drawable.gb_forum_reply_bg);
				holder.emptyView.setVisibility(View.VISIBLE);
				holder.dividerView.setVisibility(View.GONE);
			} else {
				holder.linearBg.setBackgroundColor(mContext.getResources().getColor(R.color.personal_page_signture_null_textcolor));
				holder.emptyView.setVisibility(View.GONE);
				holder.dividerView.setVisibility(View.VISIBLE);
			}
			String mStatus = item.getStatus();
			holder.ivIcon.setUid(item.getUid());
			holder.ivIcon.setName(item.getUserName());
			imageLoader.displayImage(item.getImgUrl(), holder.ivIcon,
					ZNJApplication.getInstance().optionsCircleNoCacheOnDisk);

			holder.tvUsername.setUid(item.getUid());
			holder.tvUsername.setName(item.getUserName());
			holder.tvUsername.setText(item.getUserName());

			String assessTime = item.getCreateTime();
			if (!StringUtil.isEmpty(assessTime)) {
				holder.tvDate
						.setText(TimeUtil.formatPHPTimeNeedSecond(assessTime));
			} else {
				// Cleared explicitly so a recycled row does not keep the date of its previous
				// item.
				holder.tvDate.setText("");
			}

			// "1" means deleted by the author and "2" by a manager. In both cases the text and
			// images are hidden.
			if ("1".equals(mStatus) || "2".equals(mStatus)) {
				holder.tvContent.setVisibility(View.GONE);
				holder.llDetele.setVisibility(View.VISIBLE);
				holder.llContainer.setVisibility(View.GONE);
				if (mStatus.equals("1")) {
					// 用户删除
					holder.tvDelete.setText("该评论已被删除");
				} else if (mStatus.equals("2")) {
					// 管理员删除
					holder.tvDelete.setText("该评论已被管理员删除");
				}
			} else {
				holder.tvContent.setVisibility(View.VISIBLE);
				holder.llDetele.setVisibility(View.GONE);
				holder.llContainer.setVisibility(View.VISIBLE);
				// 设置表情
				holder.tvContent.setText(GbForumFaceUtil.setFacePic(mContext, item.getContent()));
				// 处理图片
				ArrayList<GbCommentImgItem> imgList = item.getBcImgList();
				if (imgList != null) {
					for (GbCommentImgItem gbCommentImgItem : imgList) {
						String imgUrl = gbCommentImgItem.getImgUrl();
						if(!imgUrl.contains("")){
							imgUrl = imgUrl.concat("");
							gbCommentImgItem.setImgUrl(imgUrl);
						}
					}
				}
				// A new AddReplyImgUtil fills llContainer on every bind.
				AddReplyImgUtil addReplyImgUtil = new AddReplyImgUtil(mContext,
						holder.llContainer, imgList, Util.getParams(mContext));
				addReplyImgUtil.addView();
			}

			// The listener is replaced on every bind so that it captures this row's item and
			// position.
			holder.tvContent.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// The menu opens only when LoginUtil.isLogin returns true; the call passes
					// true as its second argument.
					if (LoginUtil.isLogin(mContext, true)) {
						// 删除 0-不可删除 1-可删除
						int isDetele = 0;
						// A manager may delete any reply, with status "2". Otherwise only the
						// author, whose uid matches the logged-in uid, may delete, with status
						// "1". If neither applies, isDetele stays 0 and status keeps whatever
						// value it held before.
						boolean isPermission = Util.isNewForumPermission(mContext, forumId);
						if (isPermission) {
							// 管理团队有权限删除
							isDetele = isPermission ? 1 : 0;
							status = "2";
						} else {
							// 本人有权限删除
							if (StringUtil.isEmpty(item.getUid())
									|| !ZNJApplication.getInstance().uid.equals(item.getUid())) {
								isDetele = 0;
							} else {
								isDetele = 1;
								status = "1";
							}
						}
						// status set above is kept by MyViewClick and sent by sendDeleteRequest
						// when this row's delete is confirmed.
						DialogUtil.longClickToDo(mContext, v,
								new MyViewClick(v, position, item.getCommentId()),
								isDetele, 2, mContext.getResources().getColor(R.color.mine_bg_selected));
					}
					// Returning false leaves the long press unconsumed.
					return false;
				}
			});
		}
		return convertView;
	}

	class ViewHolder {
		MyImageView ivIcon;
		MyTextView tvUsername;
		ImageView ivShow;
		TextView tvDate, tvContent, tvDelete;
		LinearLayout llContainer, llDetele, llNormal,linearBg;
		View dividerView, emptyView;
		ImageView dividerIv, ivHost;
	}

	/**
	 * Popup actions for one row: the left action copies the text, the middle action asks for
	 * confirmation before deleting, and the right action sends a report. The constructor snapshots
	 * status and the row index, so confirming acts on this row even if other rows are long-pressed
	 * in the meantime.
	 */
	class MyViewClick implements GbCopyPopupWindow.onViewClickListener {
		private TextView textView;
		private String commentId;
		private int pos;
		private String delStatus;

		public MyViewClick(View v, int pos, String commentId) {
			this.commentId = commentId;
			this.pos = pos;
			this.delStatus = status;
			position = pos;
			textView = (TextView) v;
		}

		@Override
		public void onLeftClick() {
			ClipboardManager clip = (ClipboardManager) mContext
					.getSystemService(Context.CLIPBOARD_SERVICE);
			// Puts the trimmed text of the long-pressed TextView on the clipboard.
			clip.setText(textView.getText().toString().trim());
		}

		@Override
		public void onMiddleClick() {
			dialog = new GbForumHandlerUtil(mContext).toRealDelete(commentId, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Writes this row's index and status back into the shared fields just before
					// sendDeleteRequest reads them.
					position = pos;
					status = delStatus;
					sendDeleteRequest(commentId);

				}
			});
		}

		@Override
		public void onRightClick() {
			new GbForumHandlerUtil(mContext).sendWarnRequest();
		}

		@Override
		public void dismiss() {

		}

	}

	/** 删除评论
	 * @param commentId
	 */
	private void sendDeleteRequest(String commentId) {
		// Posts the comment id, plus status when StringUtil.isEmptys reports it non-empty, to
		// sqComment/delete. For example, a manager deleting row 3 sends status "2"; on success row
		// 3 is marked "2" and shows the manager-deleted notice.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", commentId);
		if (!StringUtil.isEmptys(status)) {
			// 删除理由
			params.put("status", status);
		}
		// The row and status are captured at send time and written back in onSuccess. This way
		// deleteHandler updates the row this request was for, even if the fields changed while the
		// request was in flight.
		final int targetPos = position;
		final String targetStatus = status;
		HttpRequestUtil.sendHttpPostRequest(mContext, "sqComment/delete",
				params, CommonResp.class, new NetHandler(mContext) {
					@Override
					public void onSuccess(Message msg) {
						position = targetPos;
						status = targetStatus;
						deleteHandler.onSuccess(msg);
					}

					@Override
					public void onFailed(String errCode, String errMsg, Message msg) {
						// A failure only shows errMsg; the row and its status are left unchanged.
						deleteHandler.onFailed(errCode, errMsg, msg);
					}
				});
	}

	public void setCallback(GbForumCardCommentReplyAdapter.refreshUI callback) {
		this.callback = callback;
	}

	public interface deleteListener {
		public void delete(String postId, GbCommentItem item);
	}
}

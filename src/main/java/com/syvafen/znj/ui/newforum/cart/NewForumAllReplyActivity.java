/*
 * Shows every reply under one forum comment. The comment passed in the intent is drawn as a list
 * header, and its replies are fetched from "sqComment/list" ten per page and added to commentList,
 * which feeds the adapter. Pulling down starts again from page 1, pulling up asks for the next
 * page, and a failed request steps the page back. Long-pressing the header text opens a copy,
 * report or delete menu. A confirmed delete posts to "sqComment/delete", broadcasts
 * DELETE_PARENT_FLAG to the detail screen and closes this screen.
 */
package com.syvafen.znj.ui.newforum.cart;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.broadcast.GbForumHandlerUtil;
import com.syvafen.znj.ui.broadcast.adapter.GbForumCardCommentReplyAdapter;
import com.syvafen.znj.ui.broadcast.entity.GbCommentImgItem;
import com.syvafen.znj.ui.broadcast.entity.GbCommentItem;
import com.syvafen.znj.ui.broadcast.entity.GbCommentListResp;
import com.syvafen.znj.util.AddImgUtil;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.DialogUtil;
import com.syvafen.znj.util.GbForumFaceUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.TimeUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.GbCopyPopupWindow;
import com.syvafen.znj.widget.MyImageView;
import com.syvafen.znj.widget.MyTextView;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.NoticeCancleAndOKDialog;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class NewForumAllReplyActivity extends BaseActivity {
	/**
	 * Taken from the passed comment in getBundle. It serves both as the filter for the reply list
	 * and as the id sent when deleting.
	 */
	private String commentId;
	/**
	 * Set during the long-press: "2" when the user has forum permission, "1" when the user wrote
	 * the comment. It is sent as the delete status and then written back into commentItem.
	 */
	private String mStatus;
	private String postId;
	private NewForumAllReplyAdapter replyAdapter;
	private ArrayList<GbCommentItem> commentList;
	/**
	 * One-based page index, sent with a fixed page size of 10.
	 */
	private int currentPage = 1;
	private View headerView;
	private PullToRefreshListView refreshLayout;
	private ListView reply_listview;
	private String forumId;
	private GbCommentItem commentItem;
	private NoticeCancleAndOKDialog dialog;

	/**
	 * Created here so the handlers can call addAll and clear on it before any view setup.
	 */
	public NewForumAllReplyActivity() {
		commentList = new ArrayList<GbCommentItem>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sent right after super.onCreate. The response handler uses refreshLayout,
		// reply_listview, replyAdapter and headerView, so these must be set before the reply
		// arrives.
		sendCommentListRequest();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Fills the header from commentItem. When commentItem is null the header is inflated but left
	 * unbound.
	 */
	private void initHeaderView() {
		headerView = LayoutInflater.from(this).inflate(R.layout.layout_gb_item_forum_card, null);
		// 头像
		MyImageView ivIcon = (MyImageView) headerView.findViewById(R.id.iv_icon);
		// 用户昵称
		MyTextView tvUsername = (MyTextView) headerView.findViewById(R.id.tv_username);
		ImageView ivShow = (ImageView) headerView.findViewById(R.id.iv_show);
		ImageView ivHost = (ImageView) headerView.findViewById(R.id.iv_host);
		// 发表日期
		TextView tvDate = (TextView) headerView.findViewById(R.id.tv_date);
		// 用户发表的内容
		TextView tvContent = (TextView) headerView.findViewById(R.id.tv_content);
		// 第几楼内容
		TextView tvLou = (TextView) headerView.findViewById(R.id.tv_lou);
		// 添加评论图片的容器
		LinearLayout llContainer = (LinearLayout) headerView.findViewById(R.id.linear_container);
		// 删除内容的容器
		LinearLayout llDetele = (LinearLayout) headerView.findViewById(R.id.ll_delete);
		// 删除了评论没有了
		TextView tvDelete = (TextView) headerView.findViewById(R.id.tv_delete);
		headerView.findViewById(R.id.view_top).setVisibility(View.VISIBLE);

		// Placeholder listener that does not consume the press. It is replaced further down
		// whenever commentItem is present.
		tvContent.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return false;
			}
		});


		if (commentItem != null) {
			ArrayList<GbCommentImgItem> bcImgList = commentItem.getBcImgList();
			ivHost.setVisibility(View.GONE);
			String commentType = commentItem.getIsHost();
			// An isHost value of "1" marks the main post and shows the host icon.
			if (!StringUtil.isEmpty(commentType) && commentType.equals("1")) {// 主贴
				ivHost.setVisibility(View.VISIBLE);
			}
			// 先判断图片是否为空
			if (ListUtil.isEmpty(bcImgList)) {
				llContainer.setVisibility(View.GONE);
			} else {
				llContainer.setVisibility(View.VISIBLE);
			}
			ivIcon.setUid(commentItem.getUid());
			ivIcon.setName(commentItem.getUserName());
			imageLoader.displayImage(commentItem.getImgUrl(), ivIcon, ZNJApplication.getInstance().optionsCircleNoCacheOnDisk);
			tvUsername.setUid(commentItem.getUid());
			tvUsername.setName(commentItem.getUserName());
			tvUsername.setText(commentItem.getUserName());
			String assessTime = commentItem.getCreateTime();
			if (!StringUtil.isEmpty(assessTime)) {
				tvDate.setText(TimeUtil.formatPHPTimeNeedSecond(assessTime));
			}
			tvContent.setText(GbForumFaceUtil.setFacePic(mContext, commentItem.getContent()));
			final String status = commentItem.getStatus();
			tvContent.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// Nothing happens unless LoginUtil.isLogin passes. flag becomes 1 when the
					// user has forum permission or wrote the comment, and stays -1 otherwise. For
					// example, a plain user pressing someone else's comment gets -1 and mStatus is
					// left unchanged.
					if (LoginUtil.isLogin(mContext, true)) {
						int flag = -1;
						boolean forumPermission = Util.isNewForumPermission(mContext, forumId);
						if (forumPermission) {
							mStatus = "2";
							if (forumPermission) {
								flag = 1;
							} else {
								flag = 0;
							}
						} else {
							if (!StringUtil.isEmpty(commentItem.getUid()) && ZNJApplication.getInstance().uid.equals(commentItem.getUid())) {
								flag = 1;
								mStatus = "1";
							}
						}
						DialogUtil.longClickToDo(mContext, v, new MyViewClick(v, commentItem.getCommentId()), flag, 1,
								mContext.getResources().getColor(R.color.black_f2f2f2_color));
					}
					// Returning false leaves the long-press unconsumed.
					return false;
				}
			});
			ArrayList<GbCommentImgItem> imgList = commentItem.getBcImgList();
			if (imgList != null) {
				for (GbCommentImgItem imgItem : imgList) {
					String imgUrl = imgItem.getImgUrl();
					if (!imgUrl.contains("")) {
						imgItem.setImgUrl(imgUrl.concat(""));
					}
				}
			}
			new AddImgUtil(mContext, llContainer, imgList, Util.getParams(mContext), false).addView();
			ivShow.setVisibility(View.GONE);
			// Status "1" or "2" swaps the text and images for a deleted notice: "1" shows the
			// user-deleted message, "2" the admin-deleted message, and the floor label turns grey.
			if ("1".equals(status) || "2".equals(status)) {
				llDetele.setVisibility(View.VISIBLE);
				tvContent.setVisibility(View.GONE);
				llContainer.setVisibility(View.GONE);
				tvLou.setTextColor(mContext.getResources().getColor(R.color.ysh_color_c9c9c9));
				if (status.equals("1")) {
					tvDelete.setText("该评论已被删除");
				} else if (status.equals("2")) {
					tvDelete.setText("该评论已被管理员删除");
				}
			} else {
				llDetele.setVisibility(View.GONE);
				tvContent.setVisibility(View.VISIBLE);
				// For a live comment the image container is shown again only if the comment has
				// images.
				llContainer.setVisibility(ListUtil.isEmpty(bcImgList) ? View.GONE : View.VISIBLE);
				tvLou.setTextColor(mContext.getResources().getColor(R.color.ysh_color_8f8f8f));
			}

			tvLou.setText(commentItem.getFloor() + "楼");
		}
	}

	/**
	 * Always sends the comment id. status is added only when mStatus is not empty by
	 * StringUtil.isEmptys.
	 */
	private void sendDeleteRequest() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", commentId);
		if (!StringUtil.isEmptys(mStatus)) {
			params.put("status", mStatus);
		}
		HttpRequestUtil.sendHttpPostRequest(mContext, "sqComment/delete", params, CommonResp.class, deleteHandler);
	}

	/**
	 * Requests the current page of replies to commentId with type "3". The progress dialog opened
	 * here is closed by both outcomes of commentListHandler.
	 */
	private void sendCommentListRequest() {
		ProgressUtil.showProgressDialog(this, getString(R.string.loading));
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("postId", postId);
		params.put("type", "3");
		params.put("commentId", commentId);
		params.put("currentPage", currentPage);
		params.put("pageSize", "10");
		HttpRequestUtil.sendHttpPostRequest(this, "sqComment/list", params, GbCommentListResp.class, commentListHandler);
	}

	/**
	 * On success it shows the server message and copies mStatus into commentItem. It then
	 * broadcasts type "2" with the item, status and floor so the detail screen can update, and
	 * finishes. A failure only shows a toast.
	 */
	private NetHandler deleteHandler = new NetHandler(mContext) {

		@Override
		public void onSuccess(Message msg) {
			if (msg.obj != null && msg.obj instanceof CommonResp) {
				CommonResp resp = (CommonResp) msg.obj;
				showToast(resp.getMsg());
				commentItem.setStatus(mStatus);
				Intent intent = new Intent();
				intent.putExtra("type", "2");
				intent.putExtra("item",commentItem);
				intent.putExtra("status", mStatus);
				intent.putExtra("floor",commentItem.getFloor());
				intent.setAction(NewForumCartDetailActivity.DELETE_PARENT_FLAG);
				mContext.sendBroadcast(intent);
				finish();
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
		}

	};

	/**
	 * New replies are appended to the list, not swapped in, so several pages build up. The header
	 * is added only while the list holds exactly one header view, which keeps later pages from
	 * adding it again.
	 */
	private NetHandler commentListHandler = new NetHandler(this) {

		@Override
		public void onSuccess(Message msg) {
			// UI更新
			ProgressUtil.dismissProgressDialog();
			refreshLayout.onRefreshComplete();
			if (msg.obj != null && msg.obj instanceof GbCommentListResp) {
				GbCommentListResp resp = (GbCommentListResp) msg.obj;
				if (!ListUtil.isEmpty(resp.getCommentList())) {
					commentList.addAll(resp.getCommentList());
				}
				replyAdapter.setList(commentList);
				if (reply_listview.getHeaderViewsCount() == 1) {
					reply_listview.addHeaderView(headerView);
				}
				replyAdapter.notifyDataSetChanged();
				if (ListUtil.isEmpty(resp.getCommentList())) {
					// An empty page only triggers the "no more content" toast. The list and page
					// number stay as they are.
					showToast("没有内容了");
				}
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			ProgressUtil.dismissProgressDialog();
			refreshLayout.onRefreshComplete();
			// Steps back the increment made on pull-up. For example, a failing page 3 returns to
			// 2, so the next pull-up asks for 3 again. Page 1 never drops below 1.
			if (currentPage > 1) {
				currentPage--;
			}
			showToast(errMsg);
		}

	};

	/**
	 * Handles the long-press popup. Left copies the pressed view's trimmed text, so that view must
	 * be a TextView. Right sends a report, and middle asks for confirmation before deleting.
	 */
	class MyViewClick implements GbCopyPopupWindow.onViewClickListener {
		private TextView textView;
		private String commentId;

		public MyViewClick(View view, String commentId) {
			this.textView = (TextView) view;
			this.commentId = commentId;

		}

		@Override
		public void onLeftClick() {
			// 得到剪贴板管理器
			ClipboardManager clip = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
			clip.setText(textView.getText().toString().trim());
		}

		@Override
		public void onRightClick() {
			GbForumHandlerUtil gbForumHandlerUtil = new GbForumHandlerUtil(mContext);
			gbForumHandlerUtil.sendWarnRequest();
		}

		@Override
		public void onMiddleClick() {
			GbForumHandlerUtil gbForumHandlerUtil = new GbForumHandlerUtil(mContext);
			// Kept in the activity field so the confirm listener can dismiss it. The request then
			// uses the activity's commentId, which comes from the same comment as this one.
			dialog = gbForumHandlerUtil.toRealDelete(commentId, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					sendDeleteRequest();
				}
			});

		}

		@Override
		public void dismiss() {

		}

	}

	@Override
	public int getActivityLayout() {
		return R.layout.activity_new_forum_all_reply;
	}

	@Override
	public void initViews() {
		// The layout id points at the pull-to-refresh wrapper. The plain ListView inside it
		// receives the header and the adapter.
		refreshLayout = (PullToRefreshListView) findViewById(R.id.reply_listview);
		reply_listview = refreshLayout.getRefreshableView();
		CommonTitleUtil.initCommonTitle(this, "全部回复", null, false, true);
		refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Clearing before the request makes page 1 replace the old results rather than add
				// to them.
				currentPage = 1;
				commentList.clear();
				sendCommentListRequest();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Incremented before sending; onFailed undoes it.
				currentPage++;
				sendCommentListRequest();
			}
		});

	}

	@Override
	public void getBundle() {
		postId = getIntent().getStringExtra("postId");
		// The commentItem extra is required, because its id is read directly on the next line.
		commentItem = (GbCommentItem) getIntent().getSerializableExtra("commentItem");
		commentId = commentItem.getCommentId();
		forumId = getIntent().getStringExtra("forumId");
	}

	@Override
	public void bindListener() {

	}

	@Override
	public void initAdapter() {
		// The header is built before the adapter but attached to the list only on the first
		// successful load.
		initHeaderView();
		replyAdapter = new NewForumAllReplyAdapter(mContext);
		replyAdapter.setData(forumId);
		// Broadcasts DELETE_CHILD_FLAG with the parent floor, the position as a string, the status
		// and flag "-1". This happens only for positions 0 or 1; a position such as 2 sends
		// nothing.
		replyAdapter.setCallback(new GbForumCardCommentReplyAdapter.refreshUI() {
			@Override
			public void refresh(int pos, String status) {
				if (pos <= 1) {
					Intent intent = new Intent();
					intent.putExtra("type", "2");
					intent.putExtra("floor",commentItem.getFloor() );
					intent.putExtra("position",""+pos );
					intent.putExtra("status", status);
					intent.putExtra("flag","-1");
					intent.setAction(NewForumCartDetailActivity.DELETE_CHILD_FLAG);
					mContext.sendBroadcast(intent);
				}
			}
		});
		reply_listview.setAdapter(replyAdapter);
	}

}

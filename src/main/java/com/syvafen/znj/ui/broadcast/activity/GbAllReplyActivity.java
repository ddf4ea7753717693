/*
 * Shows one forum comment as a list header, followed by its replies, which load page by page with
 * pull-to-refresh. getBundle reads the post id, the serialized comment and the forum id from the
 * intent, and initHeaderView fills the header card from that comment. Long-pressing the comment
 * text opens a copy, delete and report menu. The delete path asks for confirmation, sends the
 * delete request, broadcasts the change to GbForumDetailActivity and then finishes. Replies
 * accumulate in commentList while currentPage tracks the last page asked for, and reply-level
 * changes reported by the adapter are also forwarded by broadcast.
 */
package com.syvafen.znj.ui.broadcast.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.request.sub.FmRequest;
import com.syvafen.znj.service.delivery.JsonCallback;
import com.syvafen.znj.ui.broadcast.GbForumHandlerUtil;
import com.syvafen.znj.ui.broadcast.adapter.GbAllReplyAdapter;
import com.syvafen.znj.ui.broadcast.adapter.GbForumCardCommentReplyAdapter;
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
import com.syvafen.znj.widget.MyTextView;
import com.syvafen.znj.widget.NoticeCancleAndOKDialog;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 广播论坛全部回复
 */
public class GbAllReplyActivity extends GbPlayBaseActivity {
	
	private String postId;
	private String commentId;
	private FmRequest fmRequest;
	private View headerView;
	private GbCommentItem commentItem;
	private String forumId;
	/**
	 * Status sent with a delete: "2" when the user has forum permission and "1" when deleting
	 * their own comment. It is set on long-press, before the menu opens.
	 */
	private String mStatus;
	private NoticeCancleAndOKDialog dialog;
	private GbAllReplyAdapter replyAdapter;
	/**
	 * All replies loaded so far across pages; only a pull-down refresh clears it.
	 */
	private ArrayList<GbCommentItem> commentList = new ArrayList<GbCommentItem>();
	/**
	 * Last page requested, starting at 1; it is stepped back when a later page fails or comes back
	 * empty.
	 */
	private int currentPage = 1;
	private PullToRefreshListView refreshLayout;
	private ListView reply_listview;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fmRequest = new FmRequest();
		// The response callback uses replyAdapter, reply_listview, refreshLayout and headerView,
		// so initViews and initAdapter must have run before any response arrives.
		sendCommentListRequest();
		
		receiver = new AnimationChangedReceiver1();
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction("com.znj.animation.start");   //开始播放
		filter1.addAction("com.znj.animation.stop");     //结束播放
		registerReceiver(receiver,filter1);
	}
	
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}
	
	private void initHeaderView(){
		headerView = LayoutInflater.from(this).inflate(R.layout.layout_gb_item_forum_card, null);
		MyImageView ivIcon = (MyImageView) headerView.findViewById(R.id.iv_icon);
		MyTextView tvUsername = (MyTextView) headerView.findViewById(R.id.tv_username);
		ImageView ivShow = (ImageView) headerView.findViewById(R.id.iv_show);
		ImageView ivHost = (ImageView) headerView.findViewById(R.id.iv_host);
		TextView tvDate = (TextView) headerView.findViewById(R.id.tv_date);
		TextView tvContent = (TextView) headerView.findViewById(R.id.tv_content);
		TextView tvLou = (TextView) headerView.findViewById(R.id.tv_lou);
		LinearLayout llContainer = (LinearLayout) headerView.findViewById(R.id.linear_container);
		LinearLayout llDetele = (LinearLayout) headerView.findViewById(R.id.ll_delete);
		TextView tvDelete = (TextView) headerView.findViewById(R.id.tv_delete);
		View view_top = headerView.findViewById(R.id.view_top);
		view_top.setVisibility(View.VISIBLE);
		// Placeholder listener; when commentItem is set, it is replaced below by the listener that
		// opens the menu.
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
			// Only the exact value "1" marks the author as host; null, empty or any other value
			// keeps the host badge hidden.
			if (!StringUtil.isEmpty(commentType) && commentType.equals("1")) {
				ivHost.setVisibility(View.VISIBLE);
			}
			if (ListUtil.isEmpty(bcImgList)){//如果没有图片
				llContainer.setVisibility(View.GONE);
			}else{
				llContainer.setVisibility(View.VISIBLE);
			}
			ivIcon.setUid(commentItem.getUid());//默认头像
			ivIcon.setName(commentItem.getUserName());//默认头像
			tvUsername.setUid(commentItem.getUid());
			tvUsername.setName(commentItem.getUserName());
			imageLoader.displayImage(commentItem.getImgUrl(), ivIcon, ZNJApplication.getInstance().optionsCircleNoCacheOnDisk);//用户头像
			tvUsername.setText(commentItem.getUserName());//用户名
			
			String assessTime = commentItem.getCreateTime();
			if (!StringUtil.isEmpty(assessTime)) {
				tvDate.setText(TimeUtil.formatPHPTimeNeedSecond(assessTime));//评论时间
			}
			
			tvContent.setText(GbForumFaceUtil.setFacePic(mContext, commentItem.getContent()));//帖子内容
			final String status = commentItem.getStatus();
			
			tvContent.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (LoginUtil.isLogin(mContext, true)) {
						// flag tells the menu whether deleting is allowed. It is 1 for a user with
						// forum permission or for the commenter's own comment, and otherwise -1.
						// For example, a user without permission who long-presses someone else's
						// comment gets -1, and mStatus keeps its previous value.
						int flag = -1;
						boolean forumPermission = Util.isForumPermission(mContext, forumId);
						if (forumPermission) {
							mStatus = "2";
							flag = (forumPermission ? 1 : 0);
						} else {
							if(!StringUtil.isEmpty(commentItem.getUid())){
								if (ZNJApplication.getInstance().uid.equals(commentItem.getUid())) {
									flag = 1;
									mStatus = "1";
								}
							}
						}
						DialogUtil.longClickToDo(mContext, v, new MyViewClick(v, commentItem.getCommentId()), flag, 1,mContext.getResources().getColor(R.color.black_f2f2f2_color));
					}
					return false;
				}
			});
			// Adds the comment's images into llContainer; the status check below may hide the
			// container again for a deleted comment.
			new AddImgUtil(mContext, llContainer, commentItem.getBcImgList(), Util.getParams(mContext), false).addView();
			ivShow.setVisibility(View.GONE);
			// Status "1" or "2" marks the comment as deleted, by its author or by an
			// administrator, as the two notices say. The deletion notice then replaces the text
			// and images and the floor label turns grey; any other status shows the content
			// normally.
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
				llContainer.setVisibility(View.VISIBLE);
				tvLou.setTextColor(mContext.getResources().getColor(R.color.ysh_color_8f8f8f));
			}
			tvLou.setText(commentItem.getFloor() + "楼");
		}
	}
	
	/**
	 * Handles the three long-press menu buttons for the header comment: copy its text, delete it
	 * after confirmation, or report it.
	 */
	class MyViewClick implements GbCopyPopupWindow.onViewClickListener {
		private TextView textView;
		private String commentId;
		
		public MyViewClick(View view, String commentId) {
			// The view passed in is the long-pressed content TextView, so the cast holds for the
			// header's listener.
			textView = (TextView) view;
			this.commentId = commentId;	
		}

		@Override
		public void onLeftClick() {
			ClipboardManager clip = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);  
			clip.setText(textView.getText().toString().trim());
		}

		@Override
		public void onMiddleClick() {
			GbForumHandlerUtil gbForumHandlerUtil = new GbForumHandlerUtil(mContext);
			// The confirm button reads the dialog field so it can close the dialog before starting
			// the delete.
			dialog = gbForumHandlerUtil.toRealDelete(commentId, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					sendDeleteRequest();
				}
			});
		}

		@Override
		public void onRightClick() {
			GbForumHandlerUtil gbForumHandlerUtil = new GbForumHandlerUtil(mContext);
			gbForumHandlerUtil.sendWarnRequest();
		}

		@Override
		public void dismiss() {
			
		}
	
	}
	
	
	
	
	
	
	
	/**
	 * Deletes commentId with the status chosen on long-press. On success the local item takes that
	 * status, and a DELETE_PARENT_FLAG broadcast carries the item, status and floor so the detail
	 * screen can update; then this screen closes. An error only shows its message, and onFinish
	 * dismisses the progress dialog.
	 */
	private void sendDeleteRequest(){
		ProgressUtil.showProgressDialog(mContext,mContext.getString(R.string.loading));
		fmRequest.deleteForumCommentById(commentId, mStatus, new JsonCallback() {
			@Override
			protected void onSuccess(Object result) {
				super.onSuccess(result);
				showToast("成功");
				commentItem.setStatus(mStatus);
				Intent intent = new Intent();
				intent.putExtra("type", "2");
				intent.putExtra("item", commentItem);
				intent.putExtra("status", mStatus);
				intent.putExtra("floor", commentItem.getFloor());
				intent.setAction(GbForumDetailActivity.DELETE_PARENT_FLAG);
				mContext.sendBroadcast(intent);
				finish();
			}
			@Override
			protected void onFinish() {
				super.onFinish();
				ProgressUtil.dismissProgressDialog();
			}
			@Override
			protected void onError(int code, String errorMsg) {
				super.onError(code, errorMsg);
				showToast(errorMsg);
			}
		});
	}
	
	
	
	private void sendCommentListRequest(){
		ProgressUtil.showProgressDialog(this, getString(R.string.loading));//加载框
		fmRequest.getGbAllForumCommentList(postId, "3", commentId, currentPage, new JsonCallback<List<GbCommentItem>>() {
			@Override
			protected void onSuccess(List<GbCommentItem> result) {
				super.onSuccess(result);
				if(!ListUtil.isEmpty(result)){
					commentList.addAll(result);
				}
				
				replyAdapter.setList(commentList);
				// Adds the header card only while the list has exactly one header. It is therefore
				// inserted on the first response, and later pages skip it once the count becomes
				// two.
				if (reply_listview.getHeaderViewsCount() == 1) {
					reply_listview.addHeaderView(headerView);
				}
				
				replyAdapter.notifyDataSetChanged();
				// An empty page means there is nothing more to load. currentPage steps back so the
				// next pull-up asks for the same page again: if page 3 comes back empty, the page
				// returns to 2 and the next pull-up requests 3.
				if (ListUtil.isEmpty(result)) {
					showToast("没有内容了");
					if (currentPage > 1) {
						currentPage--;
					}
				}
			}
			@Override
			protected void onFinish() {
				super.onFinish();
				ProgressUtil.dismissProgressDialog();
				// Ends the pull-to-refresh animation together with the progress dialog.
				refreshLayout.onRefreshComplete();
			}
			@Override
			protected void onError(int code, String errorMsg) {
				super.onError(code, errorMsg);
				showToast(errorMsg);
				// A failed later page is rolled back the same way; the page never drops below 1.
				if (currentPage > 1) {
					currentPage--;
				}
			}
		});
	}
	

	@Override
	public int getActivityLayout() {
		return R.layout.activity_all_reply;
	}

	@Override
	public void initViews() {
		refreshLayout = (PullToRefreshListView) findViewById(R.id.reply_listview);
		reply_listview = refreshLayout.getRefreshableView();
		initCommonTitle(this, "全部回复", false, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, false, null, true, null);
		
		refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Pull-down starts over: the page resets to 1 and the old replies are dropped
				// before the request, so results are not appended twice.
				currentPage = 1;
				commentList.clear();
				sendCommentListRequest();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				currentPage++;
				sendCommentListRequest();
			}
		});
	}

	@Override
	public void getBundle() {
		postId = getIntent().getStringExtra("postId");
		commentItem = (GbCommentItem) getIntent().getSerializableExtra("commentItem");
		// commentItem must be present in the intent. Its id names the comment whose replies are
		// listed and the comment the menu deletes.
		commentId = commentItem.getCommentId();
		forumId = getIntent().getStringExtra("forumId");
	}

	@Override
	public void initAdapter() {
		// The header is built here, before the adapter is attached, so it already exists when the
		// first response adds it to the list.
		initHeaderView();
		replyAdapter = new GbAllReplyAdapter(mContext);
		replyAdapter.setData(forumId);
		replyAdapter.setCallback(new GbForumCardCommentReplyAdapter.refreshUI() {
			@Override
			public void refresh(int pos, String status) {
				// Only changes at positions 0 and 1 are forwarded. The DELETE_CHILD_FLAG broadcast
				// carries this comment's floor, the position as a string, the new status and flag
				// -1 for the detail screen.
				if (pos <= 1) {
					Intent intent = new Intent();
					intent.putExtra("type", "2");
					intent.putExtra("floor", commentItem.getFloor());//修改位楼
					intent.putExtra("position", pos + "");//修改为上下楼
					intent.putExtra("status", status);//修改状态
					intent.putExtra("flag", "-1");//修改点击事件，左边头像不能点击，但是用户名可以点击
					intent.setAction(GbForumDetailActivity.DELETE_CHILD_FLAG);
					mContext.sendBroadcast(intent);
				}
			}
		});
		reply_listview.setAdapter(replyAdapter);
	}

	@Override
	public void bindListener() {
		
	}

	
}

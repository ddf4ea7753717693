/*
 * Binds forum comments to list rows. Each row shows the avatar, name, time, text with face images,
 * attached images, a floor label and up to two nested replies through a
 * NewForumCardCommentReplyAdapter. A long press on a comment's text opens a popup handled by
 * MyViewClick. Its delete path stores the row in postion and the status chosen at long press,
 * posts to sqComment/delete, and deleteHandler applies that status to the row and broadcasts it.
 * Rows whose status is "1" or "2" are drawn as deleted, hide their text, images and replies, and
 * ignore the reply button. postId is read while rows bind and forumId at long press, so both are
 * set through their setters.
 */
package com.syvafen.znj.ui.newforum.cart;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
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
import com.syvafen.znj.ui.broadcast.activity.GbForumDetailActivity;
import com.syvafen.znj.ui.broadcast.entity.GbCommentImgItem;
import com.syvafen.znj.ui.broadcast.entity.GbCommentItem;
import com.syvafen.znj.util.AddImgUtil;
import com.syvafen.znj.util.DialogUtil;
import com.syvafen.znj.util.GbForumFaceUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.TimeUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.GbCopyPopupWindow;
import com.syvafen.znj.widget.MyImageView;
import com.syvafen.znj.widget.MyListView;
import com.syvafen.znj.widget.MyTextView;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.NoticeCancleAndOKDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class NewForumCardCommetAdapter extends ListViewAdapter<GbCommentItem>{
	/**
	 * Row index of the comment being deleted, with -1 meaning none; it is set only when a delete
	 * is confirmed and reset after a successful response.
	 */
	private int postion = -1;
	private OnButtonClick btnClick;
	private String postId;
	private String forumId;
	/**
	 * Holds only the reply adapter built for the most recently bound row that has replies.
	 */
	private NewForumCardCommentReplyAdapter adapter;
	/**
	 * Delete status sent with the request and applied on success: "2" when the user has forum
	 * permission, "1" when they own the comment. The long-press listener, sendDeleteRequest and
	 * deleteHandler share it, and a long press matching neither case keeps the previous value.
	 */
	private String status;
	/**
	 * Kept in a field so the confirm listener created along with it can dismiss it.
	 */
	private NoticeCancleAndOKDialog dialog;
    String childAssessFooter = mContext.getResources().getString(
            R.string.child_assess_footer);
    
	public NewForumCardCommetAdapter(Context context) {
		super(context);
	}
	
	public void setForumId(String id){
		this.forumId = id;
	}
	
	public void setBtnClick(OnButtonClick btnClick) {
		this.btnClick = btnClick;
	}
	
	public void setPostId(String id){
		this.postId = id;
	}
	

	/**
	 * delete() is called as soon as the delete request is sent, not after the response; reply()
	 * gets the comment id, row and author name when the reply icon is tapped.
	 */
	public interface OnButtonClick {
		/** 点击了删除按钮 */
		void delete();
		/** 点击回复按钮 */
		void reply(String itemId, int currentPosition, String userName);
	}

	/**
	 * On success, marks the comment at postion with the status sent in the request, refreshes the
	 * list, and broadcasts the changed item. postion must still hold the row set by the last
	 * confirmed MyViewClick, or get() throws for -1.
	 */
	private NetHandler deleteHandler = new NetHandler(mContext) {
		@Override
		public void onSuccess(Message msg) {
			if (msg.obj != null && msg.obj instanceof CommonResp) {
				CommonResp response = (CommonResp) msg.obj;
				showToast(response.getMsg());
				GbCommentItem item = mList.get(postion);
				item.setStatus(status);
				notifyDataSetChanged();
				Intent intent = new Intent();
				intent.putExtra("item", item);
				intent.putExtra("type", "1");
				intent.setAction(GbForumDetailActivity.DELETE_PARENT_FLAG);
				mContext.sendBroadcast(intent);
				postion = -1;
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
		}
	};

	/**
	 * The id is always sent and status only when non-empty. deleteHandler reads postion and status
	 * when the response arrives, so both must keep their values until then.
	 */
	private void sendDeleteRequest(String commentId) {
		HashMap<String, Object> httpParams = new HashMap<String, Object>();
		httpParams.put("id", commentId);
		if(!StringUtil.isEmptys(status)){
			httpParams.put("status", status);
		}
		HttpRequestUtil.sendHttpPostRequest(mContext, "sqComment/delete",
				httpParams, CommonResp.class, deleteHandler);
	}

	/**
	 * Reply total for the row being bound, reset and reparsed by each setComment call.
	 */
	int listSize = 0;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext)
					.inflate(R.layout.item_gb_forum_card, null);

			viewHolder.ivIcon = (MyImageView) convertView
					.findViewById(R.id.iv_icon);
			viewHolder.tvUsername = (MyTextView) convertView
					.findViewById(R.id.tv_username);
			viewHolder.ivShow = (ImageView) convertView
					.findViewById(R.id.iv_show);
			viewHolder.ivHost = (ImageView) convertView
					.findViewById(R.id.iv_host);
			viewHolder.tvDate = (TextView) convertView
					.findViewById(R.id.tv_date);
			viewHolder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_content);
			viewHolder.tvLou = (TextView) convertView
					.findViewById(R.id.tv_lou);
			viewHolder.llContainer = (LinearLayout) convertView.findViewById(R.id.linear_container);
			viewHolder.llDetele = (LinearLayout) convertView.findViewById(R.id.ll_delete);
			viewHolder.tvDelete = (TextView) convertView.findViewById(R.id.tv_delete);
			viewHolder.lvChildAssess = (MyListView) convertView.findViewById(R.id.lv_gb_assess);
			viewHolder.dividerView = convertView.findViewById(R.id.view_flag);
			viewHolder.topView = convertView.findViewById(R.id.view_top);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Reset first because convertView may be a recycled row; only the first row shows the top
		// view.
		viewHolder.topView.setVisibility(View.GONE);
		if(position == 0){
			viewHolder.topView.setVisibility(View.VISIBLE);
		}
		final GbCommentItem item = mList.get(position);
		if (item != null) {
			ArrayList<GbCommentImgItem> bcImgList = item.getBcImgList();
			// Hidden by default so a recycled row never keeps another author's host mark; only
			// isHost "1" shows it.
			viewHolder.ivHost.setVisibility(View.GONE);
			String commentType = item.getIsHost();
			if (!StringUtil.isEmpty(commentType)) {
				if (commentType.equals("1")) {
					viewHolder.ivHost.setVisibility(View.VISIBLE);
				}
			}
			// The status branch below overrides this: deleted rows hide the container and all
			// other rows show it.
			if (ListUtil.isEmpty(bcImgList)) {
				viewHolder.llContainer.setVisibility(View.GONE);
			} else {
				viewHolder.llContainer.setVisibility(View.VISIBLE);
			}
			viewHolder.ivIcon.setUid(item.getUid());
			viewHolder.ivIcon.setName(item.getUserName());
			imageLoader.displayImage(item.getImgUrl(), viewHolder.ivIcon,
					ZNJApplication.getInstance().optionsCircleNoCacheOnDisk);
			viewHolder.tvUsername.setUid(item.getUid());
			viewHolder.tvUsername.setName(item.getUserName());
			viewHolder.tvUsername.setText(item.getUserName());
			String assessTime = item.getCreateTime();
			if (!StringUtil.isEmpty(assessTime)) {
				viewHolder.tvDate.setText(TimeUtil
						.formatPHPTimeNeedSecond(assessTime));
			} else {
				viewHolder.tvDate.setText("");
			}
			viewHolder.tvContent.setText(GbForumFaceUtil.setFacePic(
					mContext, item.getContent()));
			// 长按复制
			viewHolder.tvContent
					.setOnLongClickListener(new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {
							// The login check runs with true. flag stays -1 unless the user has
							// forum permission or owns the comment, and only then is status set,
							// to "2" or "1" respectively. The status used here is the field,
							// because the local declared further down is not yet in scope.
							if (LoginUtil.isLogin(mContext, true)) {
								int flag = -1;
								boolean isPermission = Util
										.isNewForumPermission(mContext,
												forumId);
								if (isPermission) {
									status = "2";
								}
								if (isPermission) {
									flag = 1;
								} else {
									if (!StringUtil.isEmpty(item.getUid())
											&& ZNJApplication.getInstance().uid
													.equals(item.getUid())) {
										flag = 1;
										status = "1";
									}
								}
								DialogUtil
										.longClickToDo(
												mContext,
												v,
												new MyViewClick(
														v,
														position,
														item.getCommentId()),
												flag, 2, mContext
														.getResources()
														.getColor(
																R.color.black_f2f2f2_color));
							}
							// Returning false leaves the long press unconsumed.
							return false;
						}
					});

			// 加载图片
			ArrayList<GbCommentImgItem> imgList = item.getBcImgList();
			if(imgList != null){
				for(GbCommentImgItem imgItem : imgList){
					String imgUrl = imgItem.getImgUrl();
					if(!imgUrl.contains("")){
						imgUrl = imgUrl.concat("");
						imgItem.setImgUrl(imgUrl);
					}
				}
			}
			// Runs for every row, including rows whose image container was just hidden.
			new AddImgUtil(mContext, viewHolder.llContainer,
					imgList, Util.getParams(mContext),false)
					.addView();
			
			// This local shadows the status field; the reply click listener below captures it, so
			// each row's button checks its own item's status.
			String status = item.getStatus();
			if ("1".equals(status) || "2".equals(status)) {// 删除
				viewHolder.llDetele.setVisibility(View.VISIBLE);
				viewHolder.tvContent.setVisibility(View.GONE);
				viewHolder.ivShow.setImageResource(R.drawable.icon_assess_show_unenable);
				viewHolder.lvChildAssess.setVisibility(View.GONE);
				viewHolder.llContainer.setVisibility(View.GONE);
				viewHolder.tvLou.setTextColor(mContext.getResources().getColor(R.color.ysh_color_c9c9c9));
				if (status.equals("1")) {
					viewHolder.tvDelete.setText("该评论已被删除");
				} else if (status.equals("2")) {
					viewHolder.tvDelete.setText("该评论已被管理员删除");
				}
				// For a deleted row the divider is hidden when the list has one item and shown
				// otherwise, except that the last row gets INVISIBLE. With three items, row 2 is
				// INVISIBLE and rows 0 and 1 are VISIBLE.
				if(mList.size() <= 1){
					viewHolder.dividerView.setVisibility(View.GONE);
				}else{
					viewHolder.dividerView.setVisibility(View.VISIBLE);
				}
				if(position == mList.size() - 1){
					viewHolder.dividerView.setVisibility(View.INVISIBLE);
				}
			} else {
				viewHolder.llDetele.setVisibility(View.GONE);
				viewHolder.ivShow.setImageResource(R.drawable.icon_assess_show_normal);
				viewHolder.tvContent.setVisibility(View.VISIBLE);
				viewHolder.lvChildAssess.setVisibility(View.VISIBLE);
				viewHolder.llContainer.setVisibility(View.VISIBLE);
				viewHolder.tvLou.setTextColor(mContext.getResources().getColor(R.color.ysh_color_8f8f8f));
				
				// setComment first hides the divider. The block below then sets its final state:
				// visible on every row except the last, and gone when the list has only one item.
				setComment(item,viewHolder,position);
				
				if (mList.size() > 1) {
					if(position != mList.size() - 1){
						viewHolder.dividerView.setVisibility(View.VISIBLE);
					}else{
						viewHolder.dividerView.setVisibility(View.GONE);
					}
				} else {
					viewHolder.dividerView.setVisibility(View.GONE);
				}
			}

			viewHolder.ivShow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A reply is offered only for rows not marked deleted, and only after a login
					// check.
					if (StringUtil.isEmpty(status)
							|| (!status.equals("1") && !status.equals("2"))) {
						if (LoginUtil.isLogin(mContext, true)) {
							if (btnClick != null) {
								btnClick.reply(item.getCommentId(), position,
										item.getUserName());
							}
						}
					}
				}
			});
			viewHolder.tvLou.setText(item.getFloor() + "楼");
		}
		return convertView;
	}
	
	/**
	 * Fills the nested reply list from the item's sqCommentList, creating a new reply adapter each
	 * time. Only the first two replies are handed over, while the count from getSonCommentNum goes
	 * to setListSize. For example, five replies with sonCommentNum "5" give a list of two and a
	 * size of 5. A non-numeric count makes Integer.parseInt throw NumberFormatException.
	 */
	private void setComment(GbCommentItem item,ViewHolder viewHolder,final int position){
		MyListView lvChildAssess = viewHolder.lvChildAssess;
		ArrayList<GbCommentItem> list = item.getSqCommentList();
		viewHolder.dividerView.setVisibility(View.GONE);
		if(list != null && list.size() != 0){
			lvChildAssess.setVisibility(View.VISIBLE);
			adapter = new NewForumCardCommentReplyAdapter(mContext,position);
			adapter.setData(item,postId,forumId);
			adapter.setCallback(new NewForumCardCommentReplyAdapter.refreshUI() {
				
				@Override
				public void refresh(int childPosition, String status) {
					// The status is applied only when childPosition exists in the row's reply
					// list. The list then redraws and the changed child is broadcast with
					// DELETE_CHILD_FLAG and flag "-1".
					ArrayList<GbCommentItem> sqCommentList = item.getSqCommentList();
					if(sqCommentList != null && sqCommentList.size() > 0){
						if(sqCommentList.size() > childPosition){
							GbCommentItem child = item.getSqCommentList().get(childPosition);
							child.setStatus(status);
							notifyDataSetChanged();
							Intent intent = new Intent();
							intent.putExtra("item", child);
							intent.putExtra("type", "1");
							intent.putExtra("flag","-1");
							intent.setAction(GbForumDetailActivity.DELETE_CHILD_FLAG);
							mContext.sendBroadcast(intent);
						}
					}
				}
			});
			String sonCommentNum = item.getSonCommentNum();
			listSize = 0;
			if(!StringUtil.isEmpty(sonCommentNum)){
				listSize = Integer.parseInt(sonCommentNum);
			}
			// 最多显示前两条回复
			if(list.size() > 2){
				ArrayList<GbCommentItem> totalList = new ArrayList<GbCommentItem>();
				for(int index = 0; index < 2; index++){
					totalList.add(list.get(index));
				}
				adapter.setList(totalList);
			}else{
				adapter.setList(list);
			}
			adapter.setListSize(listSize);
			lvChildAssess.setAdapter(adapter);
		} else {
			lvChildAssess.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Popup handler for one comment: left copies the text, middle asks to confirm a delete, right
	 * sends a report. Confirming a delete records the row in postion for the delete response.
	 */
	class MyViewClick implements GbCopyPopupWindow.onViewClickListener{
    	private String commentId;
    	private TextView textView;
    	private int currentPosition;
    	public MyViewClick(View v,int currentPosition,String id){
    		// The view is the long-pressed content text, so copying takes its displayed text.
    		textView = (TextView) v;
    		this.currentPosition = currentPosition;
    		commentId = id;
    	}
		@Override
		public void onLeftClick() {
			ClipboardManager clip = (ClipboardManager) mContext
					.getSystemService(Context.CLIPBOARD_SERVICE);
			clip.setText(textView.getText().toString().trim());
		}
		@Override
		public void onMiddleClick() {
			dialog= new GbForumHandlerUtil(mContext).toRealDelete(commentId, new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// postion is stored before sending so that deleteHandler updates the row that
					// was confirmed.
					postion = currentPosition;
					sendDeleteRequest(commentId);
					if (btnClick != null) {
						btnClick.delete();
					} 
				}
			});
		}
		@Override
		public void onRightClick() {
			// Report sends a warning request through GbForumHandlerUtil, with no comment id
			// passed.
			new GbForumHandlerUtil(mContext).sendWarnRequest();
		}
		@Override
		public void dismiss() {
			
		}
    }

	/**
	 * Caches the row's child views in the convertView tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		MyImageView ivIcon;
		MyTextView tvUsername;
		ImageView ivShow;
		ImageView ivHost;
		TextView tvDate;
		TextView tvContent;
		TextView tvLou;
		LinearLayout llContainer;
		LinearLayout llDetele;
		TextView tvDelete;
		MyListView lvChildAssess;
		View dividerView;
		View topView;
	}
	
}

/*
 * Binds forum post cards into a list and handles each card's actions: praise toggling, copy or
 * delete through a long press, and opening the post on a tap. getView builds a row once per
 * position, caches it, and then refills it from the GbCardItem at that position. The praise and
 * delete clicks store the clicked position in shared fields (zanPosition, deletePosition,
 * praiseFlag) and then send a POST request. The matching NetHandler reads those fields when the
 * reply arrives to update mList, broadcast the change and refresh the list. Only one position is
 * remembered per action, so each reply is applied to whichever row was clicked last.
 */
package com.syvafen.znj.ui.newforum.cart;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.logic.request.sub.ForumRequest;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.ui.broadcast.entity.GbCardItem;
import com.syvafen.znj.ui.broadcast.entity.GbCommentImgItem;
import com.syvafen.znj.util.AddImgUtil;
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
import com.syvafen.znj.widget.MyZanPopWindow;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.NoticeCancleAndOKDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter over GbCardItem rows; mList, mContext and imageLoader come from ListViewAdapter.
 */
public class NewForumListAdapter extends ListViewAdapter<GbCardItem>{


	//用于保存View,优化listview
	private HashMap<Integer, View> maps = new HashMap<Integer, View>();
	/**
	 * Set to 0 when a click adds a praise and to 1 when it removes one. zanHandler.onSuccess reads
	 * it to choose between incrementing and decrementing the count; it stays -1 until the first
	 * praise click.
	 */
	private int praiseFlag=-1;
	private MyZanPopWindow popwindow;
	/**
	 * Reused by every praise request and cleared before each use, so keys from an earlier call
	 * never leak into the next one.
	 */
	private HashMap<String,Object> paramHashMap = new HashMap<String,Object>();
	/**
	 * Row of the most recent praise click. The reply handler indexes mList with it, so it must
	 * still be a valid position when the response arrives.
	 */
	private int zanPosition=-1;
	/**
	 * Row of the most recent long press. It is written before the login check and reset to -1 only
	 * after a successful delete.
	 */
	private int deletePosition =-1;
	/**
	 * When this is 1, each card shows its forum name label; any other value hides it.
	 */
	private int fromFlag=0;
	private String name;
	private String forumId;
	/**
	 * Passed to the subject and content text builders on every bind; stays null until setKeyWord
	 * is called.
	 */
	private String keyWord=null;
	private ForumRequest forumRequest=null;
	/**
	 * The single ForumRequest is shared by every row's tap handler through Util.forumItemClick.
	 */
	public NewForumListAdapter(Context context) {
		super(context);
		forumRequest = new ForumRequest();
	}

	@Override
	public void setList(ArrayList<GbCardItem> list) {
		// Replacing the list triggers an immediate redraw. The position-keyed view cache is kept,
		// and getView rebinds each cached row from the new data.
		super.setList(list);
		notifyDataSetChanged();
	}
	public void setTiTleName(String name){
		this.name=name;
	}
	public void setForumId(String forumId){
		this.forumId=forumId;
	}

	public void setKeyWord(String keyWord){
		this.keyWord=keyWord;
	}

	public void setFromFlag(int fromFlag) {
		this.fromFlag=fromFlag;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Each position inflates its view once and then reuses it from maps for the adapter's
		// lifetime; the convertView passed in by the list is replaced in both branches.
		if(maps.get(pos) == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_forum_list_card_item, null);

			holder.ll_is_top = (LinearLayout) convertView.findViewById(R.id.ll_is_top);
			holder.gb_top_line_v = convertView.findViewById(R.id.gb_top_line_v);
			holder.tv_card_item_top = (TextView) convertView.findViewById(R.id.tv_card_item_top);
			holder.tv_card_item_top_title = (TextView) convertView.findViewById(R.id.tv_card_item_top_title);
			holder.rel_no_top = (RelativeLayout) convertView.findViewById(R.id.rel_no_top);
			holder.new_forum_card_item_tv = (TextView)convertView.findViewById(R.id.new_forum_card_item_tv);
			holder.new_forum_card_subject_tv=(TextView)convertView.findViewById(R.id.new_forum_subject_item_tv);
			holder.new_forum_report_tv = (TextView)convertView.findViewById(R.id.new_forum_report_tv);
			holder.new_forum_item_zan_ll = (LinearLayout)convertView.findViewById(R.id.new_forum_item_zan_ll);
			holder.new_forum_item_zan_click = convertView.findViewById(R.id.new_forum_item_zan_click);
			holder.new_forum_item_zan_iv = (ImageView)convertView.findViewById(R.id.new_forum_item_zan_iv);
			holder.new_forum_card_item_img_layout=(LinearLayout)convertView.findViewById(R.id.new_forum_card_item_img_layout);
			holder.new_forum_top_host_iv1 = (ImageView)convertView.findViewById(R.id.new_forum_top_host_iv1);
			holder.new_forum_username_tv = (MyTextView)convertView.findViewById(R.id.new_forum_username_tv);
			holder.new_forum_date_tv = (TextView)convertView.findViewById(R.id.new_forum_date_tv);
			holder.new_forum_user_pic_iv = (MyImageView)convertView.findViewById(R.id.new_forum_user_pic_iv);
			holder.new_forum_comment_num_tv = (TextView)convertView.findViewById(R.id.new_forum_comment_num_tv);
			holder.new_forum_item_zanNum_tv = (TextView)convertView.findViewById(R.id.new_forum_item_zanNum_tv);
			holder.new_forum_card_item_plate_tv = (TextView)convertView.findViewById(R.id.new_forum_card_item_plate_tv);
			holder.iv_recommend = (ImageView)convertView.findViewById(R.id.iv_recommend);
			// Stored with its holder as the tag, so the else branch can recover the holder without
			// calling findViewById again.
			maps.put(pos, convertView);
			convertView.setTag(holder);
		}else {
			convertView = maps.get(pos);
			holder = (ViewHolder) convertView.getTag();
		}
		final int currentPosition = pos;
		final GbCardItem item = mList.get(currentPosition);
		if(item != null ){
			// -1 means no badge. The paid-level badge is used only when seeLevel is "1", and the
			// video badge only when the video URL is non-empty.
			int resId=-1;
			int videoId=-1;
			if("1".equals(item.getSeeLevel())){
				resId = R.drawable.gb_forum_primiss_icon;
			}
			if(!StringUtil.isEmpty(item.getVideoUrl())){
				videoId = R.drawable.gb_forum_video_icon;

			}
			holder.new_forum_card_item_plate_tv.setText(item.getForumName());
			if(fromFlag==1){
				holder.new_forum_card_item_plate_tv.setVisibility(View.VISIBLE);
			}else {
				holder.new_forum_card_item_plate_tv.setVisibility(View.GONE);
			}
				// The pinned-post area is always hidden, and every card uses the normal layout.
				holder.ll_is_top.setVisibility(View.GONE);
				holder.rel_no_top.setVisibility(View.VISIBLE);

			if ("1".equals(item.getIsHost())) {
				holder.new_forum_top_host_iv1.setVisibility(View.VISIBLE);
			} else {
				holder.new_forum_top_host_iv1.setVisibility(View.GONE);
			}
			// A cached row may still hold images from an earlier bind, so they are cleared before
			// the row is refilled.
			if(holder.new_forum_card_item_img_layout!=null&&holder.new_forum_card_item_img_layout.getChildCount()>0){
				holder.new_forum_card_item_img_layout.removeAllViews();
			}
			// Both getters must return non-null strings, since trim is called directly on them.
			String subject = item.getSubject().trim();
			// Multiline regex that removes blank or whitespace-only lines, for example "a\n\n
			// \nb" becomes "a\nb".
			String contentStr = item.getContent().trim().replaceAll("(?m)^\\s*$(\\n|\\r\\n)", "");
			if(!StringUtil.isEmpty(subject)){
				holder.new_forum_card_subject_tv.setVisibility(View.VISIBLE);
				String color = item.getColor();
				if(!StringUtil.isEmpty(color)){
					// Only a '#' plus six characters is applied, for example "#FF0000"; anything
					// else falls back to black. A seven-character value must still be valid hex
					// for Color.parseColor.
					if(color.startsWith("#")&&color.length()==7){
						int parseColor = Color.parseColor(color);
						holder.new_forum_card_subject_tv.setTextColor(parseColor);
					}else{
						holder.new_forum_card_subject_tv.setTextColor(mContext.getResources().getColor(R.color.black));
					}
				}else{
					holder.new_forum_card_subject_tv.setTextColor(mContext.getResources().getColor(R.color.black));
				}
				// With a subject present, the badges go on the subject line and the content gets
				// only face and keyword processing.
				holder.new_forum_card_subject_tv.setText(Util.getGbLimitStrings(mContext,subject, resId, videoId, keyWord,holder.new_forum_card_subject_tv));
				holder.new_forum_card_item_tv.setText(GbForumFaceUtil.setFacePic(mContext, contentStr, keyWord,holder.new_forum_card_item_tv));
			} else{
				holder.new_forum_card_subject_tv.setVisibility(View.GONE);
				// Without a subject, the badges move onto the content line. The badge version is
				// used only when at least one badge id is set.
				Spannable spb = GbForumFaceUtil.setFacePicLimit(mContext, contentStr, resId, videoId, keyWord,holder.new_forum_card_item_tv);
				if(resId==-1&&videoId==-1){
					holder.new_forum_card_item_tv.setText(GbForumFaceUtil.setFacePic(mContext, contentStr, keyWord,holder.new_forum_card_item_tv));
				}else{
					holder.new_forum_card_item_tv.setText(spb);
				}
			}
			holder.new_forum_user_pic_iv.setUid(item.getUid());
			holder.new_forum_user_pic_iv.setName(item.getUserName());
			// The avatar loads with the application's circular display options and no disk cache.
			imageLoader.displayImage(item.getImgUrl(), holder.new_forum_user_pic_iv, ZNJApplication.getInstance().optionsCircleNoCacheOnDisk,null);
			holder.new_forum_username_tv.setUid(item.getUid());
			holder.new_forum_username_tv.setName(item.getUserName());
			holder.new_forum_username_tv.setText(item.getUserName());
			holder.new_forum_date_tv.setText(TimeUtil.formatPHPTimeToSecond(item.getCreateTime()));
			// Empty comment and praise counts display as "0", which matches how onSuccess parses
			// an empty praise count.
			if(!StringUtil.isEmpty(item.getCommentNum()))
				holder.new_forum_comment_num_tv.setText(item.getCommentNum());
			else
				holder.new_forum_comment_num_tv.setText("0");
			if(!StringUtil.isEmpty(item.getPraiseNum()))
				holder.new_forum_item_zanNum_tv.setText(item.getPraiseNum());
			else
				holder.new_forum_item_zanNum_tv.setText("0");
			// The icon reflects isPraise, which onSuccess updates before calling
			// notifyDataSetChanged.
			if ("1".equals(item.getIsPraise())) {
				//## 是否被点赞（0 否 1 是）
				holder.new_forum_item_zan_iv.setImageResource(R.drawable.gb_forum_card_zan);
			} else {
				holder.new_forum_item_zan_iv.setImageResource(R.drawable.gb_forum_card_zan_nor);
			}
			// The image container was already emptied above, so a post without images shows none.
			if (!ListUtil.isEmpty(item.getGbImgList())) {
				addView(holder,item.getGbImgList());
			}
			String isRec = item.getIsRec();
			if(!StringUtil.isEmpty(isRec)&&isRec.equals("1")){
				holder.iv_recommend.setVisibility(View.VISIBLE);
			}else{
				holder.iv_recommend.setVisibility(View.GONE);
			}
			holder.new_forum_report_tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Toast.makeText(mContext, "举报成功", Toast.LENGTH_SHORT).show();
				}
			});

			// Final copy so the click listener can anchor the +1/-1 popup above the praise area.
			final View zan_ll_v = holder.new_forum_item_zan_ll;
			holder.new_forum_item_zan_click.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(LoginUtil.isLogin(mContext, true)){
						// Recorded before the request so that zanHandler knows which item to
						// update.
						zanPosition = pos;
						if(popwindow == null){
							popwindow = new MyZanPopWindow(mContext);
						}
						// An already praised post sends status 1 and pops "-1"; otherwise it sends
						// status 0 and pops "+1".
						if ("1".equals(item.getIsPraise())) {//已点赞

							popwindow.setAddOrMinus("-1");
							popwindow.showUpWindow(zan_ll_v);
							praiseFlag = 1;
							sendZanRequest(1, item.getId()+"");
						} else {
							popwindow.setAddOrMinus("+1");
							popwindow.showUpWindow(zan_ll_v);
							praiseFlag = 0;
							sendZanRequest(0, item.getId()+"");
						}
						// The popup created lazily above is shared across rows and is closed 500
						// ms after each click.
						v.postDelayed(new Runnable() {

							@Override
							public void run() {
								if (popwindow != null&&popwindow.isShowing()) {
									popwindow.dismiss();
								}
							}
						}, 500);
					}

				}
			});
			holder.new_forum_card_item_tv.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(final View v) {
					deletePosition = pos;
					if(LoginUtil.isLogin(mContext, true)){
						// The flag is 0 when the viewer owns the post or Util.isNewForumPermission
						// allows the post's forum, and 3 otherwise; DialogUtil.longClickToDo
						// receives it.
						int flag = 0;
						if(!StringUtil.isEmpty(item.getUid()) && ZNJApplication.getInstance().uid.equals(item.getUid())) {
							flag = 0;
						}else{
							boolean newForumPermission = Util.isNewForumPermission(mContext, item.getForumId());
							if(newForumPermission){
								flag = 0;
							}else{
								flag = 3;
							}
						}
						DialogUtil.longClickToDo(mContext, (TextView)v, new MyViewClick((TextView)v,item.getId()+"",item.getUserName()), flag,1,mContext.getResources().getColor(R.color.black_f2f2f2_color));
						// Returning true consumes the long press, so the tap listener below does
						// not also fire.
						return true;
					}
					return false;
				}
			});
			holder.new_forum_card_item_tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(item!=null){
						Util.forumItemClick(mContext,item,forumRequest);
					}
				}
			});
		}
		return convertView;
	}
	/**
	 * Deletion requires confirmation: sendDeleteRequest runs only from the dialog's button, after
	 * the dialog closes.
	 */
	public void toRealDelete(final String postId){
		final NoticeCancleAndOKDialog dialog = new NoticeCancleAndOKDialog(mContext);
		dialog.show();
		dialog.setMsg("确认删除吗？");
		dialog.getButton().setText("删除");
		dialog.getButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				sendDeleteRequest(postId);
			}
		});
	}
	@Override
	public int getCount() {
		// A null list is reported as zero rows.
		return mList==null?0:mList.size();
	}

	@Override
	public GbCardItem getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift whenever a row is removed.
		return position;
	}

	/**
	 * 自动添加图片
	 *
	 * @param holder
	 * @param gbImgList
	 */
	private void addView(ViewHolder holder,ArrayList<GbCommentImgItem> gbImgList) {
		// The same clearing getView performs, so this method is safe to call on its own.
		if (holder.new_forum_card_item_img_layout != null && holder.new_forum_card_item_img_layout.getChildCount() > 0) {
			holder.new_forum_card_item_img_layout.removeAllViews();
		}
		for(GbCommentImgItem imgItem:gbImgList){
			String imgUrl = imgItem.getImgUrl();
			if(!imgUrl.contains(""))imgItem.setImgUrl(imgUrl.concat(""));
		}
		// AddImgUtil fills the cleared container with the post's images, using the shared request
		// parameters from Util.getParams.
		AddImgUtil addImgUtil = new AddImgUtil(mContext, holder.new_forum_card_item_img_layout, gbImgList, Util.getParams(mContext), false);
		addImgUtil.addView();
	}
	/**
	 * Handles the long-press menu: the left action copies the card text, the right action starts
	 * delete confirmation, and middle and dismiss do nothing.
	 */
	class MyViewClick implements GbCopyPopupWindow.onViewClickListener{

		private TextView textView;
		private String postId;
		private String username;

		public MyViewClick(TextView textView,String postId,String username){
			this.textView=textView;
			this.postId=postId;
			this.username=username;
		}

		@Override
		public void onMiddleClick() {

		}

		@Override
		public void onLeftClick() {
			ClipboardManager clip = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
			// Copies the text as displayed, trimmed, so face images and badges end up in the
			// clipboard only as their underlying characters.
			clip.setText(textView.getText().toString().trim());
		}

		@Override
		public void onRightClick() {
			// postId is the id captured at long-press time, while deleteHandler removes the row at
			// deletePosition.
			toRealDelete(postId);

		}

		@Override
		public void dismiss() {

		}
	}

	/**
	 * status 0 adds a praise and 1 removes it. The progress dialog shown here is closed by
	 * zanHandler.handleMessage for every reply, success or failure.
	 */
	private void sendZanRequest(final int isPraise, final String postId) {
			ProgressUtil.showProgressDialog(mContext, "操作中...", false);
			paramHashMap.clear();
			paramHashMap.put("uid", ZNJApplication.getInstance().uid);
			paramHashMap.put("postId", postId);
			paramHashMap.put("status", isPraise);
			HttpRequestUtil.sendHttpPostRequest(mContext, "sqPraise/save", paramHashMap, CommonResp.class, zanHandler);
	}


	private NetHandler zanHandler = new NetHandler(mContext) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// This runs after super.handleMessage, so the progress dialog closes whichever
			// callback the base handler dispatched.
			ProgressUtil.dismissProgressDialog();

		}

		@Override
		public void onSuccess(Message msg) {
			CommonResp resp = (CommonResp) msg.obj;
			if (resp != null) {
				if(mList!=null&&mList.size()>0){
					// An empty praise count counts as 0, as getView shows it; otherwise it must be
					// a decimal integer string here, or parseInt throws.
					String praiseStr = mList.get(zanPosition).getPraiseNum();
					int praiseNum = StringUtil.isEmpty(praiseStr) ? 0 : Integer.parseInt(praiseStr);
					// Example: a count of "5" becomes "6" on add, while removing from "0" stays at
					// "0" rather than going negative.
					if (praiseFlag == 0) {
						Toast.makeText(mContext, "点赞成功", Toast.LENGTH_SHORT).show();
						mList.get(zanPosition).setIsPraise("1");
						mList.get(zanPosition).setPraiseNum((praiseNum+1)+"");
					}else if(praiseFlag==1){
						Toast.makeText(mContext, "取消赞成功", Toast.LENGTH_SHORT).show();
						mList.get(zanPosition).setIsPraise("0");
						if(praiseNum>=1){

							mList.get(zanPosition).setPraiseNum((praiseNum-1)+"");
						}else{
							mList.get(zanPosition).setPraiseNum("0");
						}
					}
					// Broadcast with action "zan_flag" so other screens can sync the post's praise
					// state, count and id.
					Intent it = new Intent();
					it.putExtra("status", mList.get(zanPosition).getIsPraise());
					it.putExtra("num", mList.get(zanPosition).getPraiseNum());
					it.putExtra("postId", mList.get(zanPosition).getId());
					it.setAction("zan_flag");
					mContext.sendBroadcast(it);
				}
				// Also runs for an empty list, but then nothing was changed.
				notifyDataSetChanged();
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			// The server message is shown, and the item's praise state is left as it was.
			Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * 删除帖子请求
	 */
	private void sendDeleteRequest(String postId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Only the post id is sent; the item to remove locally comes from deletePosition.
		params.put("id", postId);
		HttpRequestUtil.sendHttpPostRequest(mContext, "sqPost/delete", params, CommonResp.class, deleteHandler);

	}

	/**
	 * 删除帖子请求返回
	 */
	private NetHandler deleteHandler = new NetHandler(mContext) {

		@Override
		public void onSuccess(Message msg) {
			CommonResp resp;
			// A reply that is null or not a CommonResp is ignored, leaving the list and
			// deletePosition unchanged.
			if (msg.obj != null && msg.obj instanceof CommonResp) {
				resp = (CommonResp) msg.obj;
				showToast(resp.getMsg());
					Intent intent = new Intent();
					intent.setAction(NewForumCartDetailActivity.FORUM_CART_DELETE_ACTION);
					// The id is read before remove, because the removal shifts later rows into
					// deletePosition.
					intent.putExtra("postId",mList.get(deletePosition).getId());
					mContext.sendBroadcast(intent);
					mList.remove(deletePosition);
					notifyDataSetChanged();
				// Reset so a stale position is not reused by a later reply.
				deletePosition=-1;
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			// On failure the row stays in the list and deletePosition keeps its value.
			showToast(errMsg);
		}
	};

	/**
	 * Holds one row's child views and is stored as the tag of the cached row view.
	 */
	class ViewHolder{
		LinearLayout ll_is_top;//置顶背景区域
		View gb_top_line_v;//顶线
		TextView tv_card_item_top;//置顶图标
		TextView tv_card_item_top_title;//置顶标题
		RelativeLayout rel_no_top;//非置顶区域
		TextView new_forum_card_item_tv;//帖子内容
		TextView new_forum_card_subject_tv;//帖子标题
		ImageView new_forum_top_host_iv1;//楼主
		TextView new_forum_report_tv;//举报
		TextView new_forum_date_tv;//发布时间
		MyImageView new_forum_user_pic_iv;//用户头像
		MyTextView new_forum_username_tv;//发布者用户名
		TextView new_forum_item_zanNum_tv;//点赞次数
		TextView new_forum_comment_num_tv;//评论次数
		/**
		 * Anchor view for the +1/-1 popup.
		 */
		LinearLayout new_forum_item_zan_ll;
		/**
		 * Click target that starts a praise toggle.
		 */
		View new_forum_item_zan_click;
		ImageView new_forum_item_zan_iv;
		/**
		 * Container that addView clears and refills with post images.
		 */
		LinearLayout new_forum_card_item_img_layout;
		/**
		 * Forum name label, visible only when fromFlag is 1.
		 */
		TextView new_forum_card_item_plate_tv;
		/**
		 * Badge shown when isRec is "1".
		 */
		ImageView iv_recommend;

	}

}

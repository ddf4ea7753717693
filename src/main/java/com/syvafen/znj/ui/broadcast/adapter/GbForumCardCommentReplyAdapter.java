/*
 * Binds the reply rows under one forum comment card, each showing avatar, user name, formatted
 * time, the host badge, and either the text with images or a deletion notice. A "see more" footer
 * appears on the last row when listSize is at least 3 and opens GbAllReplyActivity with the values
 * from setData. Deletion runs across several calls: a long press on the content sets status and
 * builds a MyViewClick, whose constructor stores the row index in the shared position field. The
 * popup's delete action shows a confirmation dialog, then sendDeleteRequest sends that status and,
 * on success, marks the row deleted and notifies the refreshUI callback.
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
import com.syvafen.znj.ui.broadcast.activity.GbAllReplyActivity;
import com.syvafen.znj.ui.broadcast.entity.GbCommentItem;
import com.syvafen.znj.util.AddReplyImgUtil;
import com.syvafen.znj.util.DialogUtil;
import com.syvafen.znj.util.GbForumFaceUtil;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.TimeUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.GbCopyPopupWindow;
import com.syvafen.znj.widget.MyImageView;
import com.syvafen.znj.widget.MyTextView;
import com.syvafen.znj.widget.NoticeCancleAndOKDialog;

/**
 * 评论列表
 */
public class GbForumCardCommentReplyAdapter extends
        ListViewAdapter<GbCommentItem> {

    /**
     * Sends the delete-comment request in sendDeleteRequest.
     */
    private FmRequest fmRequest = new FmRequest();
    /**
     * Holds the confirmation dialog returned by GbForumHandlerUtil so its OK listener can dismiss
     * it before the request is sent.
     */
    private NoticeCancleAndOKDialog dialog;
    /**
     * Told the row index and status after a successful delete, so the owning screen can update its
     * own copy of the data.
     */
    private refreshUI callback;
    /**
     * The parent comment passed to GbAllReplyActivity when the footer is tapped; if setData was
     * never called, the footer click does nothing.
     */
    private GbCommentItem commentItem;
    private String postId;
    private String forumId;
    /**
     * Total reply count, which can differ from mList.size(); it alone decides whether the footer
     * shows and which count it displays.
     */
    private int listSize;
    //给删除评论或者帖子的时候做个记录
    private String status;
    /**
     * Row index written by the MyViewClick constructor, read in the delete success handler, then
     * set to -1.
     */
    private int position;

    /**
     * Index given by the creator. It is passed unchanged to GbAllReplyActivity as a string.
     */
    private int pos;

    /**
     * Call before the list is rendered or refreshed, since getView reads this value on every bind.
     */
    public void setListSize(int listSize) {
        this.listSize = listSize;
    }

    /**
     * postId and forumId are only read on footer clicks and long presses, and forumId drives the
     * admin-permission check.
     */
    public void setData(GbCommentItem commentItem, String postId, String forumId) {
        this.commentItem = commentItem;
        this.postId = postId;
        this.forumId = forumId;
    }

    public GbForumCardCommentReplyAdapter(Context context, int pos) {
        super(context);
        this.pos = pos;
    }

    public void setCallback(refreshUI callback) {
        this.callback = callback;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // No parent is given to the inflater, so the row's root layout params are not resolved
            // against the list.
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.layout_gb_item_forum_card_reply, null);
            holder.ivIcon = (MyImageView) view.findViewById(R.id.iv_icon);
            holder.tvUsername = (MyTextView) view.findViewById(R.id.tv_username);
            holder.ivShow = (ImageView) view.findViewById(R.id.iv_show);
            holder.tvDate = (TextView) view.findViewById(R.id.tv_date);
            holder.tvContent = (TextView) view.findViewById(R.id.tv_content);
            holder.llContainer = (LinearLayout) view
                    .findViewById(R.id.linear_container);
            holder.dividerView = view.findViewById(R.id.view_divider);
            holder.emptyView = view.findViewById(R.id.view_empty);
            holder.dividerIv = (ImageView) view.findViewById(R.id.iv_divider);
            holder.ivHost = (ImageView) view.findViewById(R.id.iv_host);
            holder.tvDelete = (TextView) view.findViewById(R.id.tv_delete);
            holder.llFooter = (LinearLayout) view.findViewById(R.id.ll_footer);
            holder.llDetele = (LinearLayout) view.findViewById(R.id.ll_delete);
            holder.llNormal = (LinearLayout) view.findViewById(R.id.ll_normal);
            holder.tvMore = (TextView) view.findViewById(R.id.tv_more);
            view.setTag(holder);
        } else {
            // Recycled rows reuse the holder, so every branch below must reset the visibility it
            // changes.
            holder = (ViewHolder) view.getTag();
        }

        final GbCommentItem item = mList.get(position);
        if (item != null) {
            // Hidden first because a recycled row may still show the badge; it is shown again only
            // when getIsHost() is "1".
            holder.ivHost.setVisibility(View.GONE);
            String commentType = item.getIsHost();
            if(!StringUtil.isEmpty(commentType) && commentType.equals("1")){
                holder.ivHost.setVisibility(View.VISIBLE);
            }
            // The first row gets a spacer instead of a divider line.
            if (position == 0) {
                holder.emptyView.setVisibility(View.VISIBLE);
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.emptyView.setVisibility(View.GONE);
                holder.dividerView.setVisibility(View.VISIBLE);
            }

            // Status "1" means deleted by its author and "2" deleted by an admin, as the notice
            // texts below show; any other value renders content.
            String mStatus = item.getStatus();

//          图像
            holder.ivIcon.setUid(item.getUid());
            holder.ivIcon.setName(item.getUserName());
            imageLoader.displayImage(item.getImgUrl(), holder.ivIcon,
                    ZNJApplication.getInstance().optionsCircleNoCacheOnDisk);
            //          用户名
            holder.tvUsername.setUid(item.getUid());
            holder.tvUsername.setName(item.getUserName());
            holder.tvUsername.setText(item.getUserName());
            //时间
            String assessTime = item.getCreateTime();
            if (!StringUtil.isEmpty(assessTime)) {
                holder.tvDate.setText(TimeUtil.formatPHPTimeNeedSecond(assessTime));
            } else {
                holder.tvDate.setText("");
            }
            //内容
            if ("1".equals(mStatus) || "2".equals(mStatus)) {
                // Deleted rows hide the text and the image container and show only the notice.
                holder.tvContent.setVisibility(View.GONE);
                holder.llDetele.setVisibility(View.VISIBLE);
                holder.llContainer.setVisibility(View.GONE);
                if (mStatus.equals("1")) {
                    holder.tvDelete.setText("该评论已被删除");
                } else if (mStatus.equals("2")) {
                    holder.tvDelete.setText("该评论已被管理员删除");
                }
            } else {
                holder.tvContent.setVisibility(View.VISIBLE);
                holder.llDetele.setVisibility(View.GONE);
                holder.llContainer.setVisibility(View.VISIBLE);
                holder.tvContent.setText(GbForumFaceUtil.setFacePic(mContext,
                        item.getContent()));
                // Builds the reply images into llContainer from the item's image list on each
                // bind.
                new AddReplyImgUtil(mContext, holder.llContainer, item.getBcImgList(), Util.getParams(mContext)).addView();
            }

            //查看更多
            if (listSize < 3) {
                holder.llFooter.setVisibility(View.GONE);
            } else {
                // The footer shows only on the last row; the text gets listSize - 2, so listSize 5
                // shows "3" more replies.
                if (position == mList.size() - 1) {
                    holder.llFooter.setVisibility(View.VISIBLE);
                    String footerFormat = mContext.getResources().getString(R.string.child_assess_footer);
                    String format = String.format(footerFormat, "" + (listSize - 2));
                    holder.tvMore.setText(format);
                } else {
                    holder.llFooter.setVisibility(View.GONE);
                }
            }

            // Rebound on each getView, so it always sends the current commentItem, postId and
            // forumId.
            holder.llFooter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commentItem != null) {
                        Intent intent = new Intent(mContext, GbAllReplyActivity.class);
                        intent.putExtra("commentItem", commentItem);
                        intent.putExtra("postId", postId);
                        intent.putExtra("forumId", forumId);
                        // The constructor index is sent as a string, e.g. pos 4 becomes "4".
                        intent.putExtra("pos", pos + "");
                        mContext.startActivity(intent);
                    }
                }
            });

            holder.tvContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Nothing happens for a user who is not logged in.
                    if (LoginUtil.isLogin(mContext, true)) {
                        boolean adminFlag = false;
                        adminFlag = Util.isForumPermission(mContext, forumId);
                        // flag 1 offers the delete option in the popup and 0 hides it. An admin
                        // gets status "2". A non-admin whose uid matches the item's uid gets
                        // status "1". Anyone else, including items with no uid, gets flag 0.
                        int flag = 1;
                        if(adminFlag){//管理员
                            status = "2";
                        }else{
                            if(StringUtil.isEmpty(item.getUid())){
                                flag = 0;
                            }else{
                                if(ZNJApplication.getInstance().uid.equals(item.getUid())){//评论者本人
                                    status = "1";
                                }else{
                                    flag = 0;
                                }
                            }
                        }

                        //只有评论者本人和管理员可以删除
                        DialogUtil.longClickToDo(mContext, v, new MyViewClick(v, position, item.getCommentId()),
                                flag, 2, mContext.getResources().getColor(R.color.mine_bg_selected));
                    }
                    // Returning false reports the long press as not consumed.
                    return false;
                }
            });
        }

        return view;
    }

    /**
     * 发送删除请求
     *
     * @param commentId
     */
    private void sendDeleteRequest(final String commentId) {
        // The progress dialog is closed in onFinish, which runs after both success and error.
        ProgressUtil.showProgressDialog(mContext, mContext.getString(R.string.loading));
        // status is whatever the most recent long press set: "1" for author, "2" for admin.
        fmRequest.deleteForumCommentById(commentId, status, new JsonCallback() {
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

            @Override
            protected void onSuccess(Object result) {
                super.onSuccess(result);
                showToast("删除成功");
                // Looks up the row through the position stored by the MyViewClick constructor, not
                // by commentId.
                GbCommentItem gbCommentItem = mList.get(position);
                // Setting the status makes the next bind show the matching deletion notice.
                gbCommentItem.setStatus(status);
                notifyDataSetChanged();
                if (callback != null) {
                    callback.refresh(position, status);
                }
                // Cleared so a later success cannot reuse the old index unless a new long press
                // sets it again.
                position = -1;
            }
        });
    }


    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        MyImageView ivIcon;
        MyTextView tvUsername;
        TextView tvDate;
        TextView tvContent;
        LinearLayout llContainer;
        ImageView ivShow;
        View dividerView;
        ImageView dividerIv;
        View emptyView;
        ImageView ivHost;
        TextView tvDelete;
        LinearLayout llFooter;
        LinearLayout llDetele, llNormal;
        TextView tvMore;
    }

    /**
     * Handles the popup's three actions for one long-pressed row: copy, delete and report.
     */
    class MyViewClick implements GbCopyPopupWindow.onViewClickListener {

        private TextView textView;
        private String commentId;

        public MyViewClick(View view, int pos, String commentId1) {
            this.commentId = commentId1;
            // Writes the outer adapter's position, so a newer long press replaces the index that
            // sendDeleteRequest will use.
            position = pos;
            textView = (TextView) view;
        }

        @Override
        public void onLeftClick() {
            // Copies the trimmed text of the long-pressed view, which is tvContent, to the
            // clipboard.
            ClipboardManager clip = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setText(textView.getText().toString().trim());
        }

        @Override
        public void onMiddleClick() {
            // Deletion waits for the user to confirm in this dialog; only its OK listener calls
            // sendDeleteRequest.
            dialog = new GbForumHandlerUtil(mContext).toRealDelete(commentId, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    sendDeleteRequest(commentId);
                }
            });

        }

        @Override
        public void onRightClick() {
            // The report action sends a warn request through GbForumHandlerUtil without passing
            // the comment id.
            new GbForumHandlerUtil(mContext).sendWarnRequest();
        }

        /**
         * Closing the popup needs no cleanup here.
         */
        @Override
        public void dismiss() {

        }
    }

    public interface refresh {
        public void refreshs();
    }

    /**
     * Implemented by the owner and set through setCallback; receives the deleted row's index and
     * its new status.
     */
    public interface refreshUI {
        void refresh(int pos, String status);

    }

    /**
     * A callback shape taking a comment id and its item.
     */
    public interface deleteListener {
        void delete(String id, GbCommentItem commentItem);
    }
}

/*
 * Shows the comments of a broadcast forum in a ListView and handles long presses on comment text
 * with copy, delete and report actions. A long press decides whether the viewer may delete: a
 * forum admin gets status "2" and the comment's author gets "1". That value goes into the shared
 * status field, and MyViewClick writes the row into the shared position field. Confirming the
 * delete posts the request. On success deleteHandler writes status into that row, redraws,
 * notifies the callback and resets position to -1. setData must supply forumId before a long press
 * so the admin check has a forum.
 */
package com.syvafen.znj.ui.broadcast.adapter;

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

import java.util.HashMap;

/**
 * <p>收听论坛评论适配器</p>
 *
 */
public class GbAllReplyAdapter extends ListViewAdapter<GbCommentItem> {

    /**
     * Row whose deletion is in progress. MyViewClick's constructor sets it, deleteHandler reads it
     * on success and then sets it to -1.
     */
    private int position;
    /**
     * Kept in a field so the confirm listener, created before the dialog is returned, can dismiss
     * it.
     */
    private NoticeCancleAndOKDialog dialog;
    /**
     * Deletion status from the last long press that granted permission: "1" for the author, "2"
     * for an admin. It is sent with the request and written into the item on success. A press
     * without permission leaves the earlier value in place.
     */
    private String status;
    // 回调
    private GbForumCardCommentReplyAdapter.refreshUI callback;
    /**
     * Forum whose admin rights Util.isForumPermission checks on each long press.
     */
    private String forumId;

    public GbAllReplyAdapter(Context context) {
        super(context);
    }

    /**
     * <p>设置数据</p>
     *
     * @param forumId 论坛ID
     */
    public void setData(String forumId) {
        this.forumId = forumId;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_gb_all_reply, null);
            holder.ivIcon = (MyImageView) view.findViewById(R.id.iv_icon);
            holder.tvUsername = (MyTextView) view.findViewById(R.id.tv_username);
            holder.ivShow = (ImageView) view.findViewById(R.id.iv_show);
            holder.tvDate = (TextView) view.findViewById(R.id.tv_date);
            holder.tvContent = (TextView) view.findViewById(R.id.tv_content);
            holder.llContainer = (LinearLayout) view.findViewById(R.id.linear_container);
            holder.dividerView = view.findViewById(R.id.view_divider);
            holder.emptyView = view.findViewById(R.id.view_empty);
            holder.dividerIv = (ImageView) view.findViewById(R.id.iv_divider);
            holder.ivHost = (ImageView) view.findViewById(R.id.iv_host);
            holder.tvDelete = (TextView) view.findViewById(R.id.tv_delete);
            holder.llDetele = (LinearLayout) view.findViewById(R.id.ll_delete);
            holder.llNormal = (LinearLayout) view.findViewById(R.id.ll_normal);
            holder.linearBg = (LinearLayout) view.findViewById(R.id.linear_bg);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final GbCommentItem item = mList.get(position);
        if (item != null) {
            // Reset first so a recycled row that last showed a host comment does not keep the
            // badge.
            holder.ivHost.setVisibility(View.GONE);
            String commentType = item.getIsHost();
            if (!StringUtil.isEmpty(commentType) && commentType.equals("1")) {
                holder.ivHost.setVisibility(View.VISIBLE);
            }
            // The first row gets the reply background and the top spacer and no divider. Every
            // other row gets a flat colour and a divider, and both branches set all three views so
            // recycled rows switch correctly.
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
            imageLoader.displayImage(item.getImgUrl(), holder.ivIcon, ZNJApplication.getInstance().optionsCircleNoCacheOnDisk);
            holder.tvUsername.setUid(item.getUid());
            holder.tvUsername.setName(item.getUserName());
            holder.tvUsername.setText(item.getUserName());
            String assessTime = item.getCreateTime();
            // createTime is formatted by TimeUtil.formatPHPTimeNeedSecond. An empty value clears
            // the text so a recycled row shows no stale date.
            if (!StringUtil.isEmpty(assessTime)) {
                holder.tvDate.setText(TimeUtil.formatPHPTimeNeedSecond(assessTime));
            } else {
                holder.tvDate.setText("");
            }
            // Status "1" or "2" marks a deleted comment: the text and images are hidden and a
            // notice is shown instead ("该评论已被删除" for the author, "该评论已被管理员删除" for an admin). Any
            // other status, including null, shows the content.
            if ("1".equals(mStatus) || "2".equals(mStatus)) {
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
                String content = item.getContent();
                // Content passes through GbForumFaceUtil.setFacePic before display. The item's
                // bcImgList is then laid into llContainer by AddReplyImgUtil.
                holder.tvContent.setText(GbForumFaceUtil.setFacePic(mContext, content));
                new AddReplyImgUtil(mContext, holder.llContainer, item.getBcImgList(), Util.getParams(mContext)).addView();
            }

            // Set again on every bind so the listener captures this row's item and position, not
            // those of the row the view last showed.
            holder.tvContent.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // Nothing happens unless LoginUtil.isLogin reports a login.
                    if (LoginUtil.isLogin(mContext, true)) {
                        boolean permission = false;
                        // 版主可删除评论，作者可删除自己的评论
                        boolean isAdmin = Util.isForumPermission(mContext, forumId);
                        // The admin check comes first, so an admin deleting their own comment
                        // still sends status "2".
                        if (isAdmin) {
                            boolean result = isAdmin;
                            if (result) {
                                permission = true;
                                //管理员删除
                                status = "2";
                            }
                        } else {
                            // Otherwise only the author, whose uid equals the application's uid,
                            // may delete, with status "1".
                            if (!StringUtil.isEmpty(item.getUid()) && ZNJApplication.getInstance().uid.equals(item.getUid())) {
                                permission = true;
                                //自己删除
                                status = "1";
                            }
                        }
                        // Permission goes to the popup as 1 or 0. The popup's buttons call back
                        // into a MyViewClick bound to this row and comment id.
                        DialogUtil.longClickToDo(mContext, v, new MyViewClick(v, position, item.getCommentId()),
                                permission ? 1 : 0, 2, mContext.getResources().getColor(R.color.mine_bg_selected));
                    }
                    // Returning false reports the long click as not consumed.
                    return false;
                }
            });
        }

        return view;
    }

    /**
     * Handles the popup's three buttons for one comment: left copies, middle deletes after
     * confirmation, right reports.
     */
    class MyViewClick implements GbCopyPopupWindow.onViewClickListener {
        private String commentId;
        private TextView textView;

        public MyViewClick(View view, int pos, String commentId) {
            this.commentId = commentId;
            // Writes the adapter's shared position field, not a local one, so deleteHandler later
            // updates this row.
            position = pos;
            // The view is the long-pressed tvContent, so the cast to TextView holds.
            textView = (TextView) view;
        }

        @Override
        public void dismiss() {
        }

        @Override
        public void onLeftClick() {
            // to copy
            ClipboardManager clip = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the displayed text, trimmed, which is the face-processed content rather than
            // the raw string.
            clip.setText(textView.getText().toString().trim());
        }

        @Override
        public void onMiddleClick() {
            // to delete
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
            // to warn
            new GbForumHandlerUtil(mContext).sendWarnRequest();
        }
    }

    /**
     * Child views of one comment row, found once at inflation and stored as the row's tag.
     */
    class ViewHolder {
        TextView tvDate;
        View emptyView;
        View dividerView;
        ImageView ivHost;
        MyTextView tvUsername;
        MyImageView ivIcon;
        ImageView ivShow;
        TextView tvContent;
        LinearLayout llContainer;
        ImageView dividerIv;
        TextView tvDelete;
        LinearLayout llDetele;
        LinearLayout linearBg;
        LinearLayout llNormal;
    }

    /**
     * Listener contract that receives a comment's id together with its item.
     */
    public interface deleteListener {
        void delete(String commentId, GbCommentItem item);
    }

    /**
     * On success it shows the server message, marks the row at position with status so getView
     * redraws it as a deletion notice, and passes the same position and status to the callback
     * before resetting position to -1. On failure it shows the error message and leaves the row
     * and position unchanged.
     */
    private NetHandler deleteHandler = new NetHandler(mContext) {
        @Override
        public void onSuccess(Message msg) {
            // The row is updated only when the payload is a CommonResp.
            if (msg.obj != null && msg.obj instanceof CommonResp) {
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
     * <p>发送删除请求</p>
     *
     * @param commentId 评论id
     */
    private void sendDeleteRequest(String commentId) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("id", commentId);
        // Status is added only when StringUtil.isEmptys reports it non-empty; otherwise only the
        // id is sent.
        if (!StringUtil.isEmptys(status)) {
            params.put("status", status);
        }
        // Posts to "bcComment/delete". The result arrives at deleteHandler.
        HttpRequestUtil.sendHttpPostRequest(mContext, "bcComment/delete", params, CommonResp.class, deleteHandler);
    }

    /**
     * The callback receives the row and status after each successful delete, so another view can
     * mirror the change.
     */
    public void setCallback(GbForumCardCommentReplyAdapter.refreshUI callback) {
        this.callback = callback;
    }


}

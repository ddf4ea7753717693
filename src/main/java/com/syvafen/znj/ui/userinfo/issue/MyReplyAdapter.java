/*
 * Binds each reply the user has written into a list row, reusing views through a ViewHolder kept
 * in the view tag. A row shows a subject built from the reply type, the reply text with face
 * images, a trimmed time and the circle name. A status of "1" or "2" marks the reply as removed:
 * the delete icon shows, the text turns grey, and taps and long presses are ignored. A long press
 * hands a delete request to DialogUtil.longClickToDo with a MyViewClick callback, which on success
 * marks the row as removed locally. A tap opens the post detail screen that isDisuz selects.
 */
package com.syvafen.znj.ui.userinfo.issue;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.request.sub.ForumRequest;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.ui.broadcast.activity.GbForumDetailActivity;
import com.syvafen.znj.ui.newforum.cart.NewForumCartDetailActivity;
import com.syvafen.znj.util.DialogUtil;
import com.syvafen.znj.util.GbForumFaceUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.TimeUtil;

import java.util.HashMap;

/**
 * @Description: 我的回复适配器
 *  
 */
public class MyReplyAdapter extends ListViewAdapter<ReplyOfOwenItem> {
    private ForumRequest forumRequest ;
    /**
     * Set at construction. It selects both the delete endpoint and the detail screen.
     */
    private boolean isDisuz;
    public MyReplyAdapter(Context context,boolean isDisuz) {
        super(context);
        this.isDisuz = isDisuz;
        forumRequest = new ForumRequest();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A recycled row gets its holder back from the tag, so each visible property is set on
        // every bind to clear the previous row's state.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_reply_owen, null);
            holder.replySubject = (TextView) convertView
                    .findViewById(R.id.tv_reply_subject);
            holder.replyContent = (TextView) convertView
                    .findViewById(R.id.tv_reply_content);
            holder.replyTime = (TextView) convertView
                    .findViewById(R.id.tv_reply_time);
            holder.replyForum = (TextView) convertView
                    .findViewById(R.id.tv_reply_forum);
            holder.footerView = convertView.findViewById(R.id.bottom_view);
            holder.headerView = convertView.findViewById(R.id.top_view);
            holder.ivDelete = (ImageView) convertView
                .findViewById(R.id.iv_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ReplyOfOwenItem item = mList.get(position);
        if (item != null) {

            // Type "1" gives 回复话题： and type "2" gives 回复评论：, each followed by the replied-to
            // content. Any other type leaves the subject empty.
            String type = item.getType();
            String subject = "";
            if(type.equals("1")){
                subject = "回复话题："+item.getReplyContent();
            }else if(type.equals("2")){
                subject = "回复评论：" +item.getReplyContent();
            }
            holder.replySubject.setText(GbForumFaceUtil.setFacePic(mContext,
                    subject));
            holder.replyContent.setText(GbForumFaceUtil.setFacePic(mContext,
                    item.getContent()));

            // Cut at the last colon to drop the seconds, so a time ending 08:15:59 shows as 08:15.
            // An empty createTime or an empty result leaves the label blank.
            String time = "";
            if (!StringUtil.isEmpty(item.getCreateTime())) {
                time = TimeUtil.getTime(item.getCreateTime(),
                        "yyyy-MM-dd HH:mm:ss");
                if (time.contains(":")) {
                    time = time.substring(0, time.lastIndexOf(":"));
                }
            }
            if (!StringUtil.isEmpty(time)) {
                holder.replyTime.setText(time);
            } else {
                holder.replyTime.setText("");
            }
            holder.replyForum.setText(item.getForumName());
            //帖子被封
            holder.ivDelete.setVisibility(View.GONE);
            String status = item.getStatus();
            if (!StringUtil.isEmpty(status)) {
                if(status.equals("1") || status.equals("2")){
                    holder.ivDelete.setVisibility(View.VISIBLE);
                }
            }
        }
        // The footer hides only on the last row, and the header shows only on row 0.
        holder.footerView.setVisibility(View.VISIBLE);
        if (mList.size() - 1 == position) {// 最后一个
            holder.footerView.setVisibility(View.GONE);
        }
        holder.headerView.setVisibility(View.GONE);
        if(position == 0){
            holder.headerView.setVisibility(View.VISIBLE);
        }
        // The icon and colours are first reset to the normal look, then switched to grey with the
        // icon shown when status is "1" or "2". Without the reset, a recycled row would keep the
        // grey look.
        holder.ivDelete.setVisibility(View.GONE);
        holder.replyContent.setTextColor(mContext.getResources().getColor(
                R.color.ysh_title_454545_color));
        holder.replyTime.setTextColor(mContext.getResources().getColor(
                R.color.ysh_title_454545_color));
        holder.replyForum.setTextColor(mContext.getResources().getColor(
                R.color.ysh_title_454545_color));
        // Captured as final so both listeners test the status read at bind time. After a
        // successful delete, notifyDataSetChanged rebinds the row, so new listeners see the new
        // status.
        final String status = item.getStatus();
        if (!StringUtil.isEmpty(status)) {
            if(status.equals("1") || status.equals("2")){
                holder.ivDelete.setVisibility(View.VISIBLE);
                holder.replyContent.setTextColor(mContext.getResources().getColor(
                        R.color.ysh_color_c9c9c9));
                holder.replyTime.setTextColor(mContext.getResources().getColor(
                		R.color.ysh_color_c9c9c9));
                holder.replyForum.setTextColor(mContext.getResources().getColor(
                		R.color.ysh_color_c9c9c9));
            }
        }
        // The reply content view is what DialogUtil.longClickToDo receives along with the click
        // handler.
        View views = holder.replyContent;
        convertView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // A removed reply ignores long-press. Returning false here leaves the long press
                // unconsumed.
                if(!StringUtil.isEmpty(status)){
                    if(status.equals("1") || status.equals("2")){
                        return false;
                    }
                }
                // The request carries the comment id and status "1". The endpoint is
                // sqComment/delete when isDisuz is set and bcComment/delete otherwise.
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("id", item.getCommentId());
                params.put("status", "1");
                String url;
                if(isDisuz){
                    url = "sqComment/delete";
                }else{
                    url = "bcComment/delete";
                }
                DialogUtil.longClickToDo(mContext,views, new MyViewClick(mContext,
                        position, params,url, new MyViewClick.HandlerSuccess() {
                            @Override
                            public void success(int pos) {
                                mList.get(pos).setStatus("1");
                                notifyDataSetChanged();
                                showToast("删除成功");
                            }
                        }));
                // Returning true consumes the long press, so the row's click listener does not
                // also fire.
                return true;
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(!StringUtil.isEmpty(status)){
                    if(status.equals("1") || status.equals("2")){
                        return;
                    }
                }
                String postId = item.getPostId() + "";
                if (!StringUtil.isEmpty(postId)) {
                    Intent intent = new Intent();
                    if(isDisuz){
                        intent.setClass(mContext, NewForumCartDetailActivity.class);
                    }else{
                        intent.setClass(mContext, GbForumDetailActivity.class);
                    }
                    intent.putExtra("type",item.getType());
                    intent.putExtra("postId", postId);
                    intent.putExtra("title_name", item.getForumName());
                    // Besides type, postId and title_name, this screen also receives the row
                    // position as a string.
                    intent.putExtra("position", position+"");
                	mContext.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    /**
     * Child views looked up once per inflated row and reused on every bind.
     */
    class ViewHolder {
        TextView replySubject;// 回复主题
        TextView replyContent;// 回复内容
        TextView replyTime;// 回复时间
        TextView replyForum;// 回复圈子
        View headerView;// 双线
        View footerView;// 双线

        ImageView ivDelete;
    }
}

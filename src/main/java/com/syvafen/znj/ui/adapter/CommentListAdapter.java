/*
 * Binds CommentItem rows to the comment_list_item layout, using the list, inflater and image
 * loader inherited from ListViewAdapter. Each row shows a shortened or phone-masked username, a
 * formatted time, decoded and length-capped content, and a circular avatar. When an item has no
 * avatar URL, a default picture is used instead.
 */
package com.syvafen.znj.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.CommentItem;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.TimeUtil;
import com.syvafen.znj.util.Util;

/**
 * <b>功能描述：</b>评论列表 <br>
 */
public class CommentListAdapter extends ListViewAdapter<CommentItem> {
    private Context context;
    private ReplyComment replyComment;
    public CommentListAdapter(Context context, ReplyComment replyComment) {
        super(context);
        this.context = context;
        this.replyComment = replyComment;
    }

    @Override
    public void setListView(ListView mListView) {
        super.setListView(mListView);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each row is inflated once and its child views are cached in a ViewHolder tag, so a
        // reused convertView skips findViewById.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.comment_list_item, null);
            viewHolder.mHeadImageView = (ImageView) convertView
                    .findViewById(R.id.comment_list_item_head_imageview);
            viewHolder.mUsernameView = (TextView) convertView
                    .findViewById(R.id.comment_list_item_username_textview);
            viewHolder.mTimeTextView = (TextView) convertView
                    .findViewById(R.id.comment_list_item_time_textview);
            viewHolder.mContentTextView = (TextView) convertView
                    .findViewById(R.id.comment_list_item_content_textview);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A null list or null entry leaves a recycled row showing its previous content, because
        // nothing is reset on that path.
        if (mList != null && mList.get(position) != null) {
            final CommentItem commentItem = mList.get(position);
            if (commentItem != null) {
                String username = commentItem.getUsername();
                if (!StringUtil.isEmpty(username)) {
                    // Names that Util.isPhone accepts are masked with hidePhoneMiddle4, and all
                    // other names go through subStringBigen8. An empty name clears the field, so a
                    // reused row does not keep an old name.
                    if (!Util.isPhone(username)) {
                        viewHolder.mUsernameView.setText(Util
                                .subStringBigen8(username));
                    } else {
                        viewHolder.mUsernameView.setText(Util
                                .hidePhoneMiddle4(username));
                    }
                } else {
                    viewHolder.mUsernameView.setText("");
                }

                // ctime is passed to TimeUtil.formatPHPTime exactly as stored on the item.
                viewHolder.mTimeTextView.setText(TimeUtil.formatPHPTime(commentItem.getCtime()));

                String content = StringUtil
                        .unicode2String(commentItem.getContent());
                // Text longer than 100 characters is cut to its first 95 plus an ellipsis, so 150
                // characters become 98, while exactly 100 is shown whole. The cut counts
                // characters after unicode2String decoding.
                if (content.length() > 100) {
                    content = content.substring(0, 95) + "...";
                }

                viewHolder.mContentTextView.setText(content);

                String headerUrl = commentItem.getHeadimg();
                // The default picture is set explicitly when there is no URL, so a recycled row
                // never keeps another commenter's avatar.
                if (!StringUtil.isEmpty(headerUrl)) {
                    imageLoader.displayImage(commentItem.getHeadimg(),
                            viewHolder.mHeadImageView,
                            ZNJApplication.getInstance().optionsCircle);
                } else {
                    viewHolder.mHeadImageView.setImageResource(R.drawable.ysh_default_user_pic);
                }
            }
        }

        return convertView;
    }

    /**
     * Holds the child views found once per inflated row.
     */
    private class ViewHolder {
        private ImageView mHeadImageView;
        private TextView mUsernameView;
        private TextView replyTextView;
        private TextView mTimeTextView;
        private TextView mContentTextView;
        private TextView replyContentTextView;
    }

    /**
     * Callback type taken by the constructor for replying to a given comment.
     */
    public interface ReplyComment {
        void reply(CommentItem commentItem);
    }
}

/*
 * Shows user messages as rows with a title styled by read state, a push time, body text and a
 * picture. Each UserNewsListItem supplies these fields, and rows are recycled through a ViewHolder
 * in the tag. The picture first gets a default square image, and only when an image URL is present
 * is it resized to the screen width and loaded through imageLoader. Titles go through
 * Util.getNewsTitleString, which receives the read flag.
 */
package com.syvafen.znj.ui.userinfo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.ui.userinfo.news.UserNewsListItem;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.TimeUtil;
import com.syvafen.znj.util.Util;

/**
 * 消息适配器
 * 
 *
 */
public class UserNewsAdapter extends ListViewAdapter<UserNewsListItem> {

    public UserNewsAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder holder = null;
        if (contentView == null) {
            holder = new ViewHolder();
            contentView = mInflater.inflate(R.layout.user_news_list_item, null);
            holder.title = (TextView) contentView.findViewById(R.id.tv_sys_msg_title);
            holder.date = (TextView) contentView.findViewById(R.id.tv_sys_msg_time);
            holder.content = (TextView) contentView.findViewById(R.id.tv_sys_msg_detail);
            holder.index = (ImageView) contentView.findViewById(R.id.im_sys_msg_image);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }
        if (mList != null && mList.get(position) != null) {
            UserNewsListItem item = mList.get(position);
            if (item != null) {
                boolean isRead;
                // Only the string "0" counts as unread; any other value, including null, is
                // treated as read.
                if ("0".equals(item.isRead)) {
                    isRead = false;
                } else {
                    isRead = true;
                }
                // The title is set only when content is non-empty. Otherwise the title is
                // cleared.
                if (!StringUtil.isEmpty(item.content)) {
                    holder.title.setText(Util.getNewsTitleString(mContext, isRead, item.title));
                } else {
                    holder.title.setText("");
                }
                // Appending "000" turns a push time in seconds into milliseconds as text, e.g.
                // "12" becomes "12000", before formatting to the minute.
                holder.date.setText(TimeUtil.formatJAVATimeToMin(item.pushTime + "000"));
                holder.content.setText(item.content);
                // The placeholder is set first so a recycled row never shows the previous
                // message's picture while the new one loads or when there is none.
                holder.index.setImageResource(R.drawable.lhyz_default_square);
                if (!StringUtil.isEmpty(item.subjectImg)) {
                    int screenWidth = Util.getScreenWidth(mContext);
                    // The picture is 50 px narrower than the screen with a 375:160 aspect; on a
                    // 1080 px screen width is 1030 and height is 1030 / 375 * 160, truncated to
                    // 439.
                    int width = screenWidth - 50;
                    int height = (int) (width / 375f * 160f);
                    holder.index.setLayoutParams(new LinearLayout.LayoutParams(width, height));
                    imageLoader.displayImage(item.subjectImg, holder.index, ZNJApplication.getInstance().options);
                }
            }
        }
        return contentView;
    }

    /**
     * Holds the row's title, time, body and picture views.
     */
    private class ViewHolder {
        public TextView title;
        public TextView date;
        public TextView content;
        public ImageView index;
    }
}

package com.syvafen.znj.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.ui.broadcast.entity.GbReplyForumItem;
import com.syvafen.znj.util.StringUtil;

/**
 * 节目点播（回听）列表：节目logo、标题、内容、时间.
 */
public class PlayBackAdapter extends ListViewAdapter<GbReplyForumItem> {

    public PlayBackAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_play_back, null);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_playback_icon);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GbReplyForumItem item = mList.get(position);
        if (!StringUtil.isEmpty(item.getProgramLogo())) {
            imageLoader.displayImage(item.getProgramLogo(), holder.ivIcon, ZNJApplication.getInstance().newsOptions);
        } else {
            imageLoader.cancelDisplayTask(holder.ivIcon);
            holder.ivIcon.setImageResource(R.drawable.gb_img_placeholder);
        }
        holder.tvTitle.setText(StringUtil.isEmpty(item.getSubject()) ? "" : item.getSubject());
        holder.tvContent.setText(StringUtil.isEmpty(item.getContent()) ? "" : item.getContent());
        holder.tvTime.setText(StringUtil.isEmpty(item.getCreateTime()) ? "" : item.getCreateTime());
        return convertView;
    }

    class ViewHolder {
        ImageView ivIcon;
        TextView tvTitle;
        TextView tvContent;
        TextView tvTime;
    }
}

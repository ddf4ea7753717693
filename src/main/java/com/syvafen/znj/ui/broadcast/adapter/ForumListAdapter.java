/*
 * Binds a list of forum programme entries to ListView rows, showing a logo, the name, the host's
 * name, a description and a live or replay badge. Rows are recycled: the first bind of a row
 * inflates the layout and caches its child views in a ViewHolder stored as the row's tag, and
 * later binds reuse that holder. The list, context and image loader come from ListViewAdapter.
 */
package com.syvafen.znj.ui.broadcast.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.ui.broadcast.entity.GbForumItem;
import com.syvafen.znj.util.StringUtil;

public class ForumListAdapter extends ListViewAdapter<GbForumItem> {

    public ForumListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list shows nothing instead of failing on size().
        return mList == null ? 0 : mList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // No recycled row is available, so inflate one and look up its child views once; later
        // binds of this row read them back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_forum_list, null);
            holder.ivForum = (ImageView) convertView.findViewById(R.id.iv_recommend_forum);
            holder.tvLiveFlag = (TextView) convertView.findViewById(R.id.tv_live_flag);
            holder.tvForumName = (TextView) convertView.findViewById(R.id.tv_forum_name);
            holder.tvUserName = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.tvForumDescription = (TextView) convertView.findViewById(R.id.tv_forum_description);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null item leaves the recycled row showing whatever it was last bound to.
        GbForumItem item = mList.get(position);
        if (item != null) {
            String programLogo = item.getProgramLogo();
            // An empty logo URL skips the image load and clears the reused image view.
            if (!StringUtil.isEmpty(programLogo)) {
                imageLoader.displayImage(item.getProgramLogo(), holder.ivForum, ZNJApplication.getInstance().newsOptions);
            } else {
                // Cancelling the pending load matters on a recycled row: an earlier request for
                // another item could otherwise finish later and put the wrong logo back.
                imageLoader.cancelDisplayTask(holder.ivForum);
                holder.ivForum.setImageDrawable(null);
            }
            // A null or empty host name shows the "主播：" prefix with nothing after it instead of
            // the text "null".
            String userName = "";
            if (!StringUtil.isEmpty(item.getUserName()))
                userName = item.getUserName();
            holder.tvForumName.setText(item.getName());
            holder.tvUserName.setText("主播：" + userName);
            holder.tvForumDescription.setText(item.getDescription());
            // Only the exact string "1" counts as live ("直播中"). Null, empty or any other value
            // gets the replay badge ("回听"). Both branches set the background and the text, so a
            // recycled row never keeps the previous badge.
            if (!StringUtil.isEmpty(item.getIsLive()) && item.getIsLive().equals("1")) {
                holder.tvLiveFlag.setBackgroundResource(R.drawable.corner_red_d7010d_solid);
                holder.tvLiveFlag.setText("直播中");
            } else {
                holder.tvLiveFlag.setBackgroundResource(R.drawable.corner_a08e80_solid);
                holder.tvLiveFlag.setText("回听");
            }
        }
        return convertView;
    }

    /**
     * Child views of one row, found once at inflation and stored as the row's tag.
     */
    class ViewHolder {
        ImageView ivForum;
        TextView tvLiveFlag;
        TextView tvForumName;
        TextView tvUserName;
        TextView tvForumDescription;
    }
}

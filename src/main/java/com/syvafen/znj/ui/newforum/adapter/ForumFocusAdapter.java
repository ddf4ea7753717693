/*
 * Binds followed-forum rows and sends a row tap either straight into the forum detail screen or
 * through a server permission check first. getView inflates or reuses a row, fills it from the
 * item and attaches a click listener tied to that row's item. When any of the item's four browse
 * flags is positive, the tap needs a logged-in user and calls sendCheckRequest, whose callback
 * opens the detail screen on success and hands four error codes to CommonAdUtil helpers. Both
 * routes pass the same "fid" and "title" extras.
 */
package com.syvafen.znj.ui.newforum.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.request.sub.ForumRequest;
import com.syvafen.znj.service.delivery.JsonCallback;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.ui.comment.CommonAdUtil;
import com.syvafen.znj.ui.newforum.ForumModuleDetailActivity;
import com.syvafen.znj.ui.newforum.entity.ForumModuleChildItem;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;

/**
 * 论坛关注适配器
 */
public class ForumFocusAdapter extends ListViewAdapter<ForumModuleChildItem> {

    public ForumFocusAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The holder caches the row's views in the view tag so recycled rows skip findViewById; a
        // reused convertView must have been inflated here for the cast on the tag to hold.
        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_forum_focus, null);
            holder = new ViewHolder();
            holder.ivForum = (ImageView) convertView.findViewById(R.id.iv_forum);
            holder.ivArraw = (ImageView) convertView.findViewById(R.id.iv_arrow);
            holder.tvForumName = (TextView) convertView.findViewById(R.id.tv_forum_name);
            // Read right after inflation, before any item colour is applied, so this is the
            // layout's own colour list; read from a recycled row it would carry the previous
            // item's colour.
            holder.defaultNameColors = holder.tvForumName.getTextColors();
            holder.tvForumTheme = (TextView) convertView.findViewById(R.id.tv_forum_theme);
            holder.tvForumReply = (TextView) convertView.findViewById(R.id.tv_forum_reply);
            holder.tvForumToday = (TextView) convertView.findViewById(R.id.tv_forum_today);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ForumModuleChildItem item = mList.get(position);

        if (item != null) {
            String iconUrl = item.getLogo();
            // An empty uri cancels any pending load for this view and shows the empty-uri image.
            imageLoader.displayImage(iconUrl, holder.ivForum, ZNJApplication.getInstance().optionsCircle);
            String  color = item.getColor();
            // Only strings shaped like #RRGGBB, e.g. "#e1676b", reach Color.parseColor. Forms such
            // as #AARRGGBB or colour names get the layout's default text colour.
            if(!StringUtil.isEmpty(color) && color.startsWith("#") && color.length() == 7){
                holder.tvForumName.setTextColor(Color.parseColor(color));
            } else {
                holder.tvForumName.setTextColor(holder.defaultNameColors);
            }
            holder.tvForumName.setText(item.getName());
            // The counters are appended after a fixed label prefix as the item returns them, with
            // no empty-value fallback.
            holder.tvForumReply.setText("回复" + item.getReplyNum());
            holder.tvForumTheme.setText("主题" + item.getSubjectNum());
            holder.tvForumToday.setText("今日" + item.getTodayPostNum());

            // A new listener is set on every bind, so a recycled row opens the item it currently
            // shows, not the one it was first built for.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(item != null) {
                        int isCertification = item.getIsCertificationBrowse();
                        int isSign = item.getIsSignInBrowse();
                        int userLevel = item.getUserLevelBrowse();
                        int isLLabel = item.getIsLabelBrowse();
                        // The four flags are summed, so one positive flag is enough to require the
                        // check; for example, flags 0, 1, 0, 0 give 1 and go through login and
                        // sendCheckRequest, while all zeros open the detail screen directly.
                        if (isCertification + isSign + userLevel + isLLabel > 0) {// 需要验证
                            // When isLogin returns false nothing is sent, and the tap has no
                            // further effect here.
                            if (LoginUtil.isLogin(mContext, true)) {
                                sendCheckRequest(item);
                            }
                        } else {
                            Intent intent1 = new Intent(mContext, ForumModuleDetailActivity.class);
                            intent1.putExtra("fid", item.getId());
                            intent1.putExtra("title", item.getName());
                            mContext.startActivity(intent1);
                        }
                    }

                }
            });
        }
        return convertView;
    }

    /***
     * 进入主题版块前发送判断请求
     */
    private void sendCheckRequest(final ForumModuleChildItem childItem) {
        // The dialog is shown before the request and closed in onFinish rather than in onSuccess
        // or onError, so neither outcome has to close it itself.
        ProgressUtil.showProgressDialog(mContext, mContext.getString(R.string.loading), false);
        final ForumRequest forumRequest = new ForumRequest();
        forumRequest.checkPostingPermissions(childItem.getId(), 0, 0, new JsonCallback() {
            @Override
            protected void onFinish() {
                super.onFinish();
                ProgressUtil.dismissProgressDialog();
            }

            @Override
            protected void onError(int code, String errMsg) {
                super.onError(code, errMsg);
                // These four codes lead to a follow-up screen, each given the server's message;
                // any other code gets only the base onError handling and the user stays on the
                // list.
                switch (code) {
                    case 30016:
                        CommonAdUtil.toAuthUserRealName(mContext, errMsg);
                        break;
                    case 30017:
                        CommonAdUtil.toUserSignActivity(mContext, errMsg);
                        break;
                    case 30018:
                        CommonAdUtil.toUserMedalsActivity(mContext, errMsg);
                        break;
                    case 30019:
                        CommonAdUtil.toUserLablesActivity(mContext, errMsg);
                        break;
                }
            }

            @Override
            protected void onSuccess(Object result) {
                // 进入主题社版块页面
                Intent intent1 = new Intent(mContext, ForumModuleDetailActivity.class);
                intent1.putExtra("fid", childItem.getId());
                intent1.putExtra("title", childItem.getName());
                mContext.startActivity(intent1);
            }
        });

    }

    /**
     * Per-row view cache kept in the row's tag; getView looks up ivArraw but never changes it.
     */
    class ViewHolder {
        ImageView ivForum;
        ImageView ivArraw;
        TextView tvForumName;
        ColorStateList defaultNameColors;
        TextView tvForumTheme;
        TextView tvForumReply;
        TextView tvForumToday;
    }

}

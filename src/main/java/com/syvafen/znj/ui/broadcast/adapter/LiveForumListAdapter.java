/*
 * Binds a list of forum posts to card rows, picking either a pinned or program "top" card layout
 * or a regular post card with author, counts, images and up to two comment previews. getView keeps
 * one inflated row per position and rebinds it from mList on every call, so any change to mList
 * followed by notifyDataSetChanged reaches the screen. A tap on the praise area sends a praise or
 * unpraise request through FmRequest. A long press opens a copy and delete menu whose delete path
 * asks for confirmation and then sends a delete request. Both flows store the target row in
 * adapter fields before the request goes out, and their callbacks use those fields to edit mList
 * and refresh. setForumId has to be called before the long-press permission check or a delete,
 * since both read forumId.
 */
package com.syvafen.znj.ui.broadcast.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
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
import com.syvafen.znj.logic.request.sub.FmRequest;
import com.syvafen.znj.service.delivery.JsonCallback;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.ui.broadcast.activity.GbForumDetailActivity;
import com.syvafen.znj.ui.broadcast.entity.GbCardItem;
import com.syvafen.znj.ui.broadcast.entity.GbCommentImgItem;
import com.syvafen.znj.ui.broadcast.entity.GbCommentItem;
import com.syvafen.znj.util.AddImgUtil;
import com.syvafen.znj.util.DialogUtil;
import com.syvafen.znj.util.GbForumFaceUtil;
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
import com.syvafen.znj.widget.NoticeCancleAndOKDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 论坛列表的适配器
 */
public class LiveForumListAdapter extends ListViewAdapter<GbCardItem> {

    /**
     * Holds one inflated row per list position for the adapter's lifetime. getView looks rows up
     * here instead of using the recycled view it is passed. The cache is keyed by position, not by
     * post, so after a removal the row stored at a position is rebound to whichever post now sits
     * there.
     */
    private HashMap<Integer, View> maps = new HashMap<Integer, View>();

    /**
     * Created on the first praise tap and reused for later taps. It shows the "+1" or "-1" popup
     * above the praise area.
     */
    private MyZanPopWindow popwindow;

    /**
     * Set on each praise tap: 0 means the post is being praised and 1 means the praise is being
     * withdrawn. The success callback of sendZanRequest reads it to choose how the count changes.
     */
    private int praiseFlag = -1;

    private HashMap<String, Object> paramHashMap = new HashMap<String, Object>();

    /**
     * Position of the row whose praise area was tapped last. The praise callback edits mList at
     * this index when the response arrives.
     */
    private int zanPosition = -1;

    /**
     * Position of the row that was long-pressed last. sendDeleteRequest removes this index from
     * mList on success and then resets it to -1.
     */
    private int deletePosition = -1;

    private FmRequest fmRequest;

    /**
     * Title text forwarded to the detail screen as the "title_name" extra.
     */
    private String name;

    /**
     * Forum id used by the long-press permission check and sent with the delete request.
     */
    private String forumId;

    public LiveForumListAdapter(Context context) {
        super(context);
        // One request helper, shared by the praise call and the delete call.
        fmRequest = new FmRequest();
    }

    @Override
    public void setList(ArrayList<GbCardItem> mList) {
        super.setList(mList);
    }

    public void setTiTleName(String name) {
        this.name = name;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift when rows are removed.
        return position;
    }

    /**
     * pos is final because the click, long-click and praise listeners set below capture it
     * together with item.
     */
    @Override
    public View getView(final int pos, View view, final ViewGroup parent) {
        ViewHolder holder = null;
        int currentPosition = pos;
        // The convertView argument is ignored. A row is inflated only the first time this position
        // is shown, then stored in maps and tagged with its holder. Later calls for the same
        // position take that row back.
        if (maps.get(pos) == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.live_forum_list_card_item, null);
            holder.ll_is_top = (LinearLayout) view.findViewById(R.id.ll_is_top);
            holder.live_forum_card_tv = (TextView) view.findViewById(R.id.live_forum_card_tv);
            holder.live_forum_card_time_tv = (TextView) view.findViewById(R.id.live_forum_card_time_tv);
            holder.gb_forum_top_pic_iv = (ImageView) view.findViewById(R.id.gb_forum_top_pic_iv);
            holder.gb_forum_top_text_ll = (LinearLayout) view.findViewById(R.id.gb_forum_top_text_ll);
            holder.live_forum_top_ll = (LinearLayout) view.findViewById(R.id.live_forum_top_ll);
            holder.live_forum_top_name_tv = (TextView) view.findViewById(R.id.live_forum_top_name_tv);
            holder.live_forum_top_time_tv = (TextView) view.findViewById(R.id.live_forum_top_time_tv);
            holder.live_forum_top_host_iv = (ImageView) view.findViewById(R.id.live_forum_top_host_iv);
            holder.gb_forum_top_pic_iv1 = (ImageView) view.findViewById(R.id.gb_forum_top_pic_iv1);
            holder.gb_forum_top_pic_rela = (RelativeLayout) view.findViewById(R.id.gb_forum_top_pic_rela);
            holder.gb_top_line_v = view.findViewById(R.id.gb_top_line_v);
            holder.rel_no_top = (RelativeLayout) view.findViewById(R.id.rel_no_top);
            holder.live_forum_card_item_tv = (TextView) view.findViewById(R.id.live_forum_card_item_tv);
            holder.live_forum_card_subject_tv = (TextView) view.findViewById(R.id.live_forum_subject_item_tv);
            holder.gb_forum_report_tv = (TextView) view.findViewById(R.id.gb_forum_report_tv);
            holder.gb_forum_item_zan_ll = (LinearLayout) view.findViewById(R.id.gb_forum_item_zan_ll);
            holder.gb_forum_item_zan_click = view.findViewById(R.id.gb_forum_item_zan_click);
            holder.gb_forum_item_zan_iv = (ImageView) view.findViewById(R.id.gb_forum_item_zan_iv);
            holder.live_forum_card_item_img_layout = (LinearLayout) view.findViewById(R.id.live_forum_card_item_img_layout);
            holder.live_forum_top_host_iv1 = (ImageView) view.findViewById(R.id.live_forum_top_host_iv1);
            holder.gb_forum_username_tv = (MyTextView) view.findViewById(R.id.gb_forum_username_tv);
            holder.gb_forum_date_tv = (TextView) view.findViewById(R.id.gb_forum_date_tv);
            holder.gb_forum_user_pic_iv = (MyImageView) view.findViewById(R.id.gb_forum_user_pic_iv);
            holder.gb_forum_comment_num_tv = (TextView) view.findViewById(R.id.gb_forum_comment_num_tv);
            holder.gb_forum_item_zanNum_tv = (TextView) view.findViewById(R.id.gb_forum_item_zanNum_tv);
            holder.gb_forum_item_comment_ll = (LinearLayout) view.findViewById(R.id.gb_forum_item_comment_ll);
            holder.gb_forum_item_comment_addll = (LinearLayout) view.findViewById(R.id.gb_forum_item_comment_addll);
            holder.iv_recommend = (ImageView) view.findViewById(R.id.iv_recommend);

            maps.put(pos, view);
            view.setTag(holder);
        } else {
            view = maps.get(pos);
            holder = (ViewHolder) view.getTag();
        }
        final ViewHolder finalHolder = holder;

        // Binding runs on every call, cached rows included, so changes to mList followed by
        // notifyDataSetChanged show up here.
        final GbCardItem item = mList.get(currentPosition);
        // A null entry returns the row untouched, so it keeps whatever it showed before.
        if (item == null) {
            return view;
        }
        // -1 means no icon. A drawable id set here is later passed to Util.getGbLimitStrings or
        // GbForumFaceUtil.setFacePicLimit to decorate the subject or the body. A seeLevel of "1"
        // selects the permission icon.
        int limitPic = -1;
        int videoPic = -1;
        if ("1".equals(item.getSeeLevel())) {
            limitPic = R.drawable.gb_forum_primiss_icon;
        }
        // 视频帖显示视频图标
        if (!StringUtil.isEmpty(item.getVideoUrl())) {
            videoPic = R.drawable.gb_forum_video_icon;
        }

        // titleType picks the layout: 1 for type "3" or a pinned post (isTop "1"), and 0 for other
        // posts. It stays -1 when type is empty, and then neither branch below runs and the row
        // keeps its previous contents.
        int titleType = -1;
        String type = item.getType();
        String isTop = item.getIsTop(); // 1置顶

        if (!StringUtil.isEmpty(type)) {
            if (type.equals("3") || isTop.equals("1")) {
                titleType = 1;
            } else {
                titleType = 0;
            }
        }

        if (titleType == 1) {
            finalHolder.ll_is_top.setVisibility(View.VISIBLE);
            finalHolder.rel_no_top.setVisibility(View.GONE);
            // 10 dp converted to pixels for the margins set below.
            int margin = Util.dpToPixel(mContext, 10);
            LinearLayout.LayoutParams topLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // Only a pinned post in the first position shows the header text block, with a top
            // margin and no divider. Top cards further down show the divider instead. Among those,
            // type "3" cards get 10 dp on the left, top and right, and pinned posts get no
            // margins.
            if (isTop.equals("1") && pos == 0) {
                finalHolder.gb_forum_top_text_ll.setVisibility(View.VISIBLE);
                topLayout.setMargins(0, margin, 0, 0);
                finalHolder.ll_is_top.setLayoutParams(topLayout);
                finalHolder.gb_top_line_v.setVisibility(View.GONE);
            } else {
                if ("3".equals(item.getType())) {
                    topLayout.setMargins(margin, margin, margin, 0);
                } else {
                    topLayout.setMargins(0, 0, 0, 0);
                }
                finalHolder.ll_is_top.setLayoutParams(topLayout);
                finalHolder.gb_forum_top_text_ll.setVisibility(View.GONE);
                finalHolder.gb_top_line_v.setVisibility(View.VISIBLE);
            }

            if ("1".equals(item.getIsHost())) {
                finalHolder.live_forum_top_host_iv.setVisibility(View.VISIBLE);
            } else {
                finalHolder.live_forum_top_host_iv.setVisibility(View.GONE);
            }


            // Type "3" cards show the program logo, the subject and a "(start~end)" time range,
            // and hide the author line. Other top cards show the author avatar, name and formatted
            // creation time.
            if ("3".equals(item.getType())) {
                finalHolder.gb_forum_top_pic_iv.setVisibility(View.VISIBLE);
                finalHolder.gb_forum_top_pic_rela.setVisibility(View.GONE);
                finalHolder.live_forum_card_tv.setText(item.getSubject());
                finalHolder.live_forum_card_time_tv.setText("(" + item.getStartTime() + "~" + item.getEndTime() + ")");
                finalHolder.live_forum_card_time_tv.setVisibility(View.VISIBLE);
                finalHolder.live_forum_top_ll.setVisibility(View.GONE);
                imageLoader.displayImage(item.getProgramLogo(), finalHolder.gb_forum_top_pic_iv, ZNJApplication.getInstance().newsOptions, null);
            } else {
                finalHolder.gb_forum_top_pic_iv.setVisibility(View.GONE);
                finalHolder.gb_forum_top_pic_rela.setVisibility(View.VISIBLE);
                // When either icon is set, the subject is built by Util.getGbLimitStrings with
                // both ids, and -1 marks the icon that is absent.
                if (limitPic != -1 || videoPic != -1) {
                    finalHolder.live_forum_card_tv.setText(Util.getGbLimitStrings(mContext, item.getSubject(), limitPic, videoPic));
                } else {
                    finalHolder.live_forum_card_tv.setText(item.getSubject());
                }

                finalHolder.live_forum_card_time_tv.setVisibility(View.GONE);
                finalHolder.live_forum_top_ll.setVisibility(View.VISIBLE);
                finalHolder.live_forum_top_name_tv.setText(item.getUserName());
                finalHolder.live_forum_top_time_tv.setText(TimeUtil.formatPHPTimeToSecond(item.getCreateTime()));
                imageLoader.displayImage(item.getImgUrl(), finalHolder.gb_forum_top_pic_iv1, ZNJApplication.getInstance().optionsCircleNoCacheOnDisk, null);
            }

            String subjectColor = item.getColor();
            if (!StringUtil.isEmpty(subjectColor)) {
                // Only the seven-character "#RRGGBB" form is parsed, so "#FF0000" gives red. A
                // value like "#F00" or "red", or an empty value, sets the black resource instead.
                if (subjectColor.startsWith("#") && subjectColor.length() == 7) {
                    int color = Color.parseColor(subjectColor);
                    finalHolder.live_forum_card_tv.setTextColor(color);
                } else {
                    finalHolder.live_forum_card_tv.setTextColor(mContext.getResources().getColor(R.color.black));
                }

            } else {
                finalHolder.live_forum_card_tv.setTextColor(mContext.getResources().getColor(R.color.black));
            }


        } else if (titleType == 0) {
            finalHolder.ll_is_top.setVisibility(View.GONE);
            finalHolder.rel_no_top.setVisibility(View.VISIBLE);

            if ("1".equals(item.getIsHost())) {
                finalHolder.live_forum_top_host_iv1.setVisibility(View.VISIBLE);
            } else {
                finalHolder.live_forum_top_host_iv1.setVisibility(View.GONE);
            }
            // A cached row still holds the images from its previous binding, so the image
            // container is emptied before this post's images are added.
            if (finalHolder.live_forum_card_item_img_layout != null && finalHolder.live_forum_card_item_img_layout.getChildCount() > 0) {
                finalHolder.live_forum_card_item_img_layout.removeAllViews();
            }

            // With a subject, the subject line carries the color and the icons, and the body shows
            // plain face-converted content. Without one, the subject line is hidden and the icons
            // move onto the body text through setFacePicLimit.
            String subjectStr = item.getSubject();
            if (!StringUtil.isEmpty(subjectStr)) {
                finalHolder.live_forum_card_subject_tv.setVisibility(View.VISIBLE);
                String subjectColor = item.getColor();
                if (!StringUtil.isEmpty(subjectColor)) {
                    if (subjectColor.startsWith("#") && subjectColor.length() == 7) {
                        int color = Color.parseColor(subjectColor);
                        finalHolder.live_forum_card_subject_tv.setTextColor(color);
                    } else {
                        finalHolder.live_forum_card_subject_tv.setTextColor(mContext.getResources().getColor(R.color.black));
                    }

                } else {
                    finalHolder.live_forum_card_subject_tv.setTextColor(mContext.getResources().getColor(R.color.black));
                }
                if (limitPic != -1 || videoPic != -1) {
                    finalHolder.live_forum_card_subject_tv.setText(Util.getGbLimitStrings(mContext, subjectStr, limitPic, videoPic));
                } else {
                    finalHolder.live_forum_card_subject_tv.setText(subjectStr);
                }

                // The body text is first shortened by contextDianStr to about 140 characters and
                // then passed to face conversion.
                finalHolder.live_forum_card_item_tv.setText(GbForumFaceUtil.setFacePic(mContext, contextDianStr(item.getContent())));
            } else {
                finalHolder.live_forum_card_subject_tv.setVisibility(View.GONE);
                // This result is only shown when an icon is present; otherwise the body is rebuilt
                // with setFacePic alone.
                Spannable sss = GbForumFaceUtil.setFacePicLimit(mContext, contextDianStr(item.getContent()), limitPic, videoPic);
                if (limitPic != -1 || videoPic != -1) {
                    finalHolder.live_forum_card_item_tv.setText(sss);
                } else {
                    finalHolder.live_forum_card_item_tv.setText(GbForumFaceUtil.setFacePic(mContext, contextDianStr(item.getContent())));
                }
            }


            // The avatar and name widgets receive the uid and name in addition to the image or
            // text they display.
            finalHolder.gb_forum_user_pic_iv.setUid(item.getUid());
            finalHolder.gb_forum_user_pic_iv.setName(item.getUserName());
            imageLoader.displayImage(item.getImgUrl(), finalHolder.gb_forum_user_pic_iv, ZNJApplication.getInstance().optionsCircleNoCacheOnDisk, null);

            finalHolder.gb_forum_username_tv.setUid(item.getUid());
            finalHolder.gb_forum_username_tv.setName(item.getUserName());
            finalHolder.gb_forum_username_tv.setText(item.getUserName());
            finalHolder.gb_forum_date_tv.setText(TimeUtil.formatPHPTimeToSecond(item.getCreateTime()));
            // An empty comment or praise count is shown as "0".
            if (!StringUtil.isEmpty(item.getCommentNum())) {
                finalHolder.gb_forum_comment_num_tv.setText(item.getCommentNum());
            } else {
                finalHolder.gb_forum_comment_num_tv.setText("0");
            }

            if (!StringUtil.isEmpty(item.getPraiseNum())) {
                finalHolder.gb_forum_item_zanNum_tv.setText(item.getPraiseNum());
            } else {
                finalHolder.gb_forum_item_zanNum_tv.setText("0");
            }

            // 是否点赞，1已点赞
            if ("1".equals(item.getIsPraise())) {
                finalHolder.gb_forum_item_zan_iv.setImageResource(R.drawable.gb_forum_card_zan);
            } else {
                finalHolder.gb_forum_item_zan_iv.setImageResource(R.drawable.gb_forum_card_zan_nor);
            }
            //加载图片
            if (!ListUtil.isEmpty(item.getGbImgList())) {
                addView(finalHolder, item.getGbImgList());
            }

            // Only the exact string "0" hides the comment preview. An empty count still shows the
            // section, which then stays empty if the comment list is null or has no entries.
            if ("0".equals(item.getCommentNum())) {
                finalHolder.gb_forum_item_comment_ll.setVisibility(View.GONE);
            } else {
                finalHolder.gb_forum_item_comment_ll.setVisibility(View.VISIBLE);
                // Cleared before adding, so previews from an earlier binding of this cached row do
                // not pile up.
                finalHolder.gb_forum_item_comment_addll.removeAllViews();

                ArrayList<GbCommentItem> subGbCommentsList = item.getGbCommentsList();
                final int size;
                if (subGbCommentsList != null) {
                    size = subGbCommentsList.size();
                } else {
                    size = 0;
                }
                if (subGbCommentsList != null && size > 0) {
                    int showSize;
                    // At most the first two comments are previewed, so a list of five shows two.
                    if (size > 2) {
                        showSize = 2;
                    } else {
                        showSize = size;
                    }

                    for (int i = 0; i < showSize; i++) {
                        // Inflated against parent without attaching, so the layout params resolve,
                        // and the view is then added to the comment container by hand.
                        View subView = this.mInflater.inflate(R.layout.gb_forum_card_comment_item, parent, false);
                        TextView forum_item_pl_content_tv = (TextView) subView.findViewById(R.id.forum_item_pl_content_tv);

                        // Extra top padding, 10 dp on the first preview and 5 dp on the second, is
                        // applied only when exactly two are shown. A single preview keeps the
                        // padding from its layout.
                        if (showSize == 2) {
                            if (i == 0) {
                                forum_item_pl_content_tv.setPadding(0, Util.dpToPixel(mContext, 10), 0, 0);
                            }
                            if (i == 1) {
                                forum_item_pl_content_tv.setPadding(0, Util.dpToPixel(mContext, 5), 0, 0);
                            }
                        }


                        // Each preview reads as the user name, a full-width colon, then the
                        // comment content.
                        String comment = subGbCommentsList.get(i).getUserName() + "：" + subGbCommentsList.get(i).getContent();
                        Spannable span = GbForumFaceUtil.setFacePic(mContext, comment);
                        // The color span covers the name plus the colon, that is the first
                        // name-length + 1 characters. For the name "Ann" it spans 0 to 4, which is
                        // "Ann：". An empty name gets no span.
                        if (!StringUtil.isEmpty(subGbCommentsList.get(i).getUserName())) {
                            span.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.blue_38466E_color)), 0, subGbCommentsList.get(i).getUserName().length() + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        }
                        forum_item_pl_content_tv.setText(span);

                        finalHolder.gb_forum_item_comment_addll.addView(subView);
                    }

                }

            }

            String isRec = item.getIsRec();
            // The recommendation badge shows only for an isRec of "1".
            if (!StringUtil.isEmpty(isRec) && isRec.equals("1")) {
                finalHolder.iv_recommend.setVisibility(View.VISIBLE);
            } else {
                finalHolder.iv_recommend.setVisibility(View.GONE);
            }


            // The report action only shows a toast; no request is sent from here.
            finalHolder.gb_forum_report_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(mContext, "举报成功", Toast.LENGTH_SHORT).show();
                }
            });

            // Captured so the praise listener can anchor the popup to the praise area.
            final View zan_ll_v = finalHolder.gb_forum_item_zan_ll;
            finalHolder.gb_forum_item_zan_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isLogin is called with true, and when it returns false the tap does nothing.
                    if (LoginUtil.isLogin(mContext, true)) {
                        // zanPosition and praiseFlag are adapter fields. The success callback
                        // reads whatever the most recent tap stored, not values captured at this
                        // tap.
                        zanPosition = pos;
                        if (popwindow == null) {
                            popwindow = new MyZanPopWindow(mContext);
                        }
                        // An already-praised post sends flag 1 and shows "-1". Any other post
                        // sends flag 0 and shows "+1". The popup appears before the request goes
                        // out.
                        if ("1".equals(item.getIsPraise())) { // 1已点赞
                            popwindow.setAddOrMinus("-1");
                            popwindow.showUpWindow(zan_ll_v);
                            praiseFlag = 1;
                            sendZanRequest(praiseFlag, item.getPostId() + "");
                        } else {
                            popwindow.setAddOrMinus("+1");
                            popwindow.showUpWindow(zan_ll_v);
                            praiseFlag = 0;
                            sendZanRequest(praiseFlag, item.getPostId() + "");
                        }
                        // The popup is closed 500 ms later if it is still showing, whether or not
                        // the request has finished.
                        v.postDelayed(new Runnable() {
                            public void run() {
                                if (popwindow != null && popwindow.isShowing()) {
                                    popwindow.dismiss();
                                }
                            }
                        }, 500);
                    }

                }
            });

            //长按删除
            finalHolder.live_forum_card_item_tv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Stored before the login check, so it is set even when the menu does not
                    // open.
                    deletePosition = pos;
                    if (LoginUtil.isLogin(mContext, true)) {
                        TextView textView = (TextView) v;
                        int visibilityForDeleteAndRplay = 0;
                        // The visibility value handed to the menu is 0 (shown) when the post's uid
                        // equals the current user's uid. For someone else's post, or a post with
                        // no uid, it is 0 only if Util.isForumPermission grants access for
                        // forumId, and 3 (hidden) otherwise.
                        if (StringUtil.isEmpty(item.getUid()) || !ZNJApplication.getInstance().uid.equals(item.getUid())) {
                            // 楼主和拥有权限的人都有删除权
                            boolean forumPermission = Util.isForumPermission(mContext,forumId);
                            if (forumPermission){
                                visibilityForDeleteAndRplay = 0;//页面元素可见
                            }else {
                                visibilityForDeleteAndRplay = 3;//页面元素不可见
                            }
                        } else {
                            visibilityForDeleteAndRplay = 0;
                        }
                        // MyViewClick gets the pressed text view and this post's id and author, so
                        // the menu's copy and delete actions act on this row.
                        DialogUtil.longClickToDo(mContext, textView,
                                new MyViewClick((TextView) v, item.getPostId() + "", item.getUserName()),
                                visibilityForDeleteAndRplay, 1, mContext.getResources().getColor(R.color.black_f2f2f2_color));
                    }
                    // Returning true consumes the long press so the click does not also fire.
                    return true;
                }
            });


            //跳转到帖子详情页面
            finalHolder.live_forum_card_item_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen receives the post type, the row position, the post id and
                    // the title set through setTiTleName.
                    String postId = item.getPostId() + "";
                    if (!StringUtil.isEmpty(postId)) {
                        Intent intent = new Intent(mContext, GbForumDetailActivity.class);
                        intent.putExtra("type", item.getType());
                        intent.putExtra("position", pos);
                        intent.putExtra("postId", postId);
                        intent.putExtra("title_name", name);
                        mContext.startActivity(intent);
                    }
                }
            });
        }
        return view;
    }

    //确定删除弹框
    public void toRealDelete(final String postId) {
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


    /**
     * Handles the long-press menu for one post. The left action copies the text, the right action
     * deletes after confirmation, and the middle action and dismiss do nothing.
     */
    class MyViewClick implements GbCopyPopupWindow.onViewClickListener {

        private TextView textView;
        private String postId;
        private String username;

        public MyViewClick(TextView textView, String postId, String username) {
            this.textView = textView;
            this.postId = postId;
            this.username = username;
        }

        @Override
        public void onLeftClick() {
            // Copies the view's current text, trimmed. For long posts this is the shortened
            // content ending in "......".
            ClipboardManager clip = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setText(textView.getText().toString().trim()); // 复制
        }

        @Override
        public void onMiddleClick() {

        }

        @Override
        public void onRightClick() {
            toRealDelete(postId);
        }

        @Override
        public void dismiss() {

        }
    }


    /**
     * Holds the views of both layouts at once: the top-card group under ll_is_top and the
     * regular-card group under rel_no_top. getView shows one group and hides the other.
     */
    class ViewHolder {

        //zan comment show
        ImageView gb_forum_item_zan_iv;
        TextView gb_forum_item_zanNum_tv, gb_forum_comment_num_tv, gb_forum_date_tv;
        MyTextView gb_forum_username_tv;
        MyImageView gb_forum_user_pic_iv;
        LinearLayout gb_forum_item_zan_ll;
        View gb_forum_item_zan_click;
        LinearLayout gb_forum_item_comment_ll;
        LinearLayout gb_forum_item_comment_addll;
        TextView gb_forum_report_tv, live_forum_card_item_tv, live_forum_card_subject_tv;
        LinearLayout live_forum_card_item_img_layout;


        TextView live_forum_card_tv;
        ImageView gb_forum_top_pic_iv;
        LinearLayout gb_forum_top_text_ll;

        LinearLayout live_forum_top_ll;
        TextView live_forum_top_name_tv;
        TextView live_forum_top_time_tv;
        TextView live_forum_card_time_tv;
        ImageView live_forum_top_host_iv;
        ImageView live_forum_top_host_iv1;

        ImageView gb_forum_top_pic_iv1;
        RelativeLayout gb_forum_top_pic_rela;

        LinearLayout ll_is_top;
        RelativeLayout rel_no_top;
        View gb_top_line_v;

        ImageView iv_recommend;

    }

    // 添加图片显示
    private void addView(ViewHolder finalHolder, ArrayList<GbCommentImgItem> imgList) {
        if (finalHolder.live_forum_card_item_img_layout != null && finalHolder.live_forum_card_item_img_layout.getChildCount() > 0) {
            finalHolder.live_forum_card_item_img_layout.removeAllViews();
        }

        AddImgUtil addimg = new AddImgUtil(mContext, finalHolder.live_forum_card_item_img_layout, imgList, Util.getParams(mContext), false);
        addimg.addView();

    }


    /**
     * 点赞
     */
    private void sendZanRequest(final int isPraise, String postId) {
        // The progress dialog opened here is closed in onFinish, and errors are shown as a toast
        // of the server message.
        ProgressUtil.showProgressDialog(mContext, "操作中...");
        fmRequest.updateGbForumZan(postId, isPraise + "", new JsonCallback() {
            @Override
            protected void onError(int code, String errorMsg) {
                super.onError(code, errorMsg);
                showToast(errorMsg);
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                ProgressUtil.dismissProgressDialog();
            }

            @Override
            protected void onSuccess(Object result) {
                super.onSuccess(result);
                if (mList != null && mList.size() > 0) {
                    // An empty stored praise count counts as 0. Otherwise it must parse as an integer.
                    String praiseNum = mList.get(zanPosition).getPraiseNum();
                    int num = StringUtil.isEmpty(praiseNum) ? 0 : Integer.parseInt(praiseNum);
                    // Praising a count of "5" stores "6". Withdrawing from "5" stores "4", while
                    // withdrawing from "0" stores "0" because the decrement stops at zero.
                    if (praiseFlag == 0) {
                        showToast("点赞成功");
                        mList.get(zanPosition).setIsPraise("1");
                        mList.get(zanPosition).setPraiseNum((num + 1) + "");
                    } else if (praiseFlag == 1) {
                        showToast("取消赞成功");
                        mList.get(zanPosition).setIsPraise("0");
                        if (num >= 1) {
                            mList.get(zanPosition).setPraiseNum((num - 1) + "");
                        } else {
                            mList.get(zanPosition).setPraiseNum(0 + "");
                        }
                    }
                }
                // Runs even when the list is empty. It makes getView rebind the rows with the new
                // praise icon and count.
                LiveForumListAdapter.this.notifyDataSetChanged();
            }
        });
    }

    private void sendDeleteRequest(String postId) {
        // The delete request carries the post id and forumId, and the progress dialog is closed in
        // onFinish.
        ProgressUtil.showProgressDialog(mContext, mContext.getString(R.string.loading));
        fmRequest.deletGbForum(postId,forumId, new JsonCallback() {
            @Override
            protected void onSuccess(Object result) {
                super.onSuccess(result);
                showToast("删除成功");
                // Removes the row at the stored deletePosition and then refreshes. Because rows
                // are cached by position, each later position's row now shows the next post.
                mList.remove(deletePosition);
                LiveForumListAdapter.this.notifyDataSetChanged();
                deletePosition = -1;
            }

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
        });
    }

    /**
     * Removes a row without any request. The position cache is left as it is, so the rows are
     * rebound by position on the next getView.
     */
    public void remove(int position) {
        mList.remove(position);
        this.notifyDataSetChanged();
    }

    /**
     * Shortens content longer than 140 characters and appends "......". Content of 140 characters
     * or fewer is returned unchanged.
     */
    public String contextDianStr(String mContent) {
        StringBuffer sttBuffer = new StringBuffer();

        if (mContent.length() > 140) {
            // Looks at characters 130 to 139. If a ']' is among them, the cut falls right after
            // the last one; otherwise it falls at 140. For example, in a 200-character text with
            // ']' at index 135, temp holds it at index 5, so the result is the first 136
            // characters plus "......".
            String temp = mContent.substring(130, 140);
            int tempStart = temp.lastIndexOf("]");
            if (tempStart != -1) {
                sttBuffer.append(mContent.substring(0, 130));
                sttBuffer.append(temp.substring(0, tempStart + 1));
                sttBuffer.append("......");
            } else {
                sttBuffer.append(mContent.substring(0, 140));
                sttBuffer.append("......");
            }
            mContent = sttBuffer.toString();
        }
        return mContent;
    }

}

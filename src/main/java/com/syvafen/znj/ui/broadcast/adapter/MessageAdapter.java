/*
 * Binds live-discussion chat messages into RecyclerView rows. Each row's bubble style depends on
 * whether the sender is a moderator, the current user (compared through sendUid) or anyone else. A
 * row shows either a picture or emoji-processed text. Tapping a picture collects every picture URL
 * in the adapter's list and opens ViewPagerAlbumActivity at the tapped one, and long-pressing text
 * opens a popup that copies it. sendUid is read from the application's uid at construction and
 * only refreshed when updateSendUid is called, so rows bound after the uid changes keep matching
 * the old value until then.
 */
package com.syvafen.znj.ui.broadcast.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnefen.media.entity.ExtraInfo;
import com.galnefen.media.entity.MessageInfo;
import com.galnefen.media.entity.PictureInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.album.ViewPagerAlbumActivity;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.TimeUtil;
import com.syvafen.znj.widget.emoj.EmojiUtil;
import com.syvafen.znj.widget.hvpview.Utils;
import com.syvafen.znj.widget.recyclerview.RecyclerArrayAdapter;
import com.syvafen.znj.widget.view.CircleImageView;
import com.syvafen.znj.widget.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播讨论区消息适配器
 */
public class MessageAdapter extends RecyclerArrayAdapter<MessageAdapter.ViewHolder, MessageInfo, Void, Void> {

    /**
     * Message type values compared with item.getType(); only IMAGE is checked, so any other type,
     * including null, renders as text.
     */
    public static final String TXT = "text2";
    public static final String IMAGE = "picture2";

    /**
     * Moderator flag values from ExtraInfo; a null ExtraInfo or an empty flag is treated as
     * NORMAL_USER.
     */
    public static final String MODERATOR = "1";
    public static final String NORMAL_USER = "0";
    private String sendUid;
    private Context mContext;
    /**
     * 100dp converted to pixels; it caps the width of picture messages and is the base for their
     * scaled height.
     */
    private final int maxSize;
    private DisplayImageOptions messageOptions;
    /**
     * Avatar options: the default user picture shows while loading, on failure and for a null URL,
     * and the circle displayer crops the bitmap round.
     */
    private DisplayImageOptions optionsCircleNoCacheOnDisk;

    public MessageAdapter(Context context) {
        // Captures the current uid so isSenter can mark the user's own messages from the first
        // bind on.
        updateSendUid();
        mContext = context;
        maxSize = Utils.dp2px(ZNJApplication.getInstance().getApplicationContext(), 100);

        messageOptions = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.default_pic)
                .showImageForEmptyUri(R.drawable.default_pic).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).build();
        optionsCircleNoCacheOnDisk = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ysh_default_user_pic)
                .showImageOnFail(R.drawable.ysh_default_user_pic).showImageForEmptyUri(R.drawable.ysh_default_user_pic)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheInMemory(true)
                .displayer(new CircleBitmapDisplayer()).cacheOnDisk(true).considerExifParams(true).build();
    }

    @Override
    protected ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_live_detail_message, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    protected void onBindItemViewHolder(ViewHolder holder, int position) {
        final MessageInfo item = getItem(position);
        holder.mNickName.setText(item.getNickName());
        holder.mDate.setText(TimeUtil.formatTime(item.getCreateTime()));

        // Without ExtraInfo the row keeps the normal-user style and a null avatar URL, which the
        // avatar options turn into the placeholder picture.
        ExtraInfo extraInfo = item.getExtraInfo();
        String headImgUrl = null;
        String moderator = NORMAL_USER;
        if (extraInfo != null) {
            moderator = StringUtil.isEmpty(extraInfo.getModerator()) ? NORMAL_USER : extraInfo.getModerator();
            headImgUrl = extraInfo.getHeadImg();
        }
        boolean isModerator = moderator.equals(MODERATOR);
        holder.mModeRator.setVisibility(isModerator ? View.VISIBLE : View.GONE);
        // Text is white by default; only messages that are neither from a moderator nor the user's
        // own switch to grey, and the moderator style takes precedence over the own-message style.
        int txtColorId = mContext.getResources().getColor(R.color.white_color);
        if (isModerator) {
            setContentBg(holder, R.drawable.bg_msg_red_selector, R.drawable.bg_msg_txt_red_selector);
        } else {
            boolean isSenter = isSenter(item);
            if (isSenter) {
                setContentBg(holder, R.drawable.bg_msg_blue_selector, R.drawable.bg_msg_txt_blue_selector);
            } else {
                txtColorId = mContext.getResources().getColor(R.color.ysh_color_878787);
                setContentBg(holder, R.drawable.bg_msg_white_selector, R.drawable.bg_msg_txt_white_selector);
            }
        }
        holder.mContent.setTextColor(txtColorId);
        String imageUrl = getImageUrl(item);
        if (IMAGE.equals(item.getType())) {
            // The width is capped at maxSize and the height is scaled from the picture's aspect
            // ratio, so the image keeps its proportions inside a box maxSize wide.
            holder.mImageView.setMaxWidth(maxSize);
            holder.mImageView.setMaxHeight(getMaxHeight(item));
            holder.mImageContainer.setVisibility(View.VISIBLE);
            holder.mContent.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(imageUrl, holder.mImageView, messageOptions);
        } else {
            holder.mImageContainer.setVisibility(View.GONE);
            holder.mContent.setVisibility(View.VISIBLE);
            // Exceptions from emoji parsing are only printed, so one malformed message does not
            // break binding of the list.
            try {
                EmojiUtil.handlerEmojiText1(holder.mContent, item.getContent(), mContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ImageLoader.getInstance().displayImage(headImgUrl, holder.mAvatar, optionsCircleNoCacheOnDisk);
        // Listeners are set again on every bind so that a recycled holder acts on its current item
        // rather than the one it showed before.
        holder.mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previewBigPicture(item);
            }
        });

        holder.mContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press so no click fires after it.
                showCopyPop(v, item.getContent());
                return true;
            }
        });
    }

    private void setContentBg(ViewHolder holder, int imageDrawableId, int txtDrawableId) {
        holder.mContent.setBackgroundResource(txtDrawableId);
        holder.mImageContainer.setBackgroundResource(imageDrawableId);
    }

    /**
     * Returns early when the tapped message has no picture URL. Otherwise it collects the non-null
     * picture URLs of all messages in list order and opens the album at the first position of the
     * tapped URL. For example, with messages [picture A, text, picture B], tapping B gives the
     * list [A, B] and index 1.
     */
    private void previewBigPicture(MessageInfo item) {
        PictureInfo pictureInfo = item.getPictureInfo();
        if (pictureInfo == null || StringUtil.isEmpty(pictureInfo.getUrl())) {
            return;
        }

        ArrayList<String> imageUrls = new ArrayList<>();
        imageUrls.clear();
        List<MessageInfo> messageInfos = getAll();
        for (int i = 0; i < messageInfos.size(); i++) {
            PictureInfo picInfo = messageInfos.get(i).getPictureInfo();
            if (picInfo != null && picInfo.getUrl() != null) {
                imageUrls.add(picInfo.getUrl());
            }
        }

        // Stays 0 when the URL is not in the collected list, so the album then opens at the first
        // picture.
        int index = 0;
        String url = pictureInfo.getUrl();
        if (imageUrls.contains(url)) {
            index = imageUrls.indexOf(url);
        }

        // The album reads the start position, the save flag and the URL list from these extras.
        Intent intent = new Intent();
        intent.setClass(mContext, ViewPagerAlbumActivity.class);
        intent.putExtra("index", index);
        intent.putExtra("saveFlag", 0);
        intent.putStringArrayListExtra("imageUrlList", imageUrls);
        mContext.startActivity(intent);
    }

    /**
     * 获取图片地址
     *
     * @param item
     * @return
     */
    private String getImageUrl(MessageInfo item) {
        PictureInfo pictureInfo = item.getPictureInfo();
        // Returns the full-size URL, or null when the message has no PictureInfo, which the image
        // options show as the default picture.
        String url = null;
        if (pictureInfo != null) {
            pictureInfo.getThumbUrls();
            url = pictureInfo.getUrl();
        }
        return url;
    }

    /**
     * Scales maxSize by the height-to-width ratio. For example, with maxSize 300 px, height "400"
     * and width "800", the result is 400 * 300 / 800 = 150.
     */
    private int getMaxHeight(MessageInfo item) {
        int maxHeight = maxSize;
        PictureInfo pictureInfo = item.getPictureInfo();
        if (pictureInfo == null) {
            return maxHeight;
        }
        String height = pictureInfo.getHeight();
        String width = pictureInfo.getWidth();
        // Missing or zero dimensions fall back to a square cap, and checking for a width of "0"
        // avoids a division by zero below.
        if (StringUtil.isEmpty(width) || StringUtil.isEmpty(height) || width.equals("0") || height.equals("0")) {
            return maxHeight;
        }
        maxHeight = (Integer.valueOf(height) * maxSize) / Integer.valueOf(width);

        return maxHeight;
    }

    /**
     * Shows a copy popup above the pressed view. Its size is taken from the intrinsic size of the
     * pop_black background, because a WRAP_CONTENT window has no size before it is shown.
     */
    private void showCopyPop(View rootView, final String content) {
        View view = View.inflate(mContext, R.layout.delete_pop_layout, null);
        TextView tv_copy = (TextView) view.findViewById(R.id.tv_copy);
        final PopupWindow popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Drawable copyImage = mContext.getResources().getDrawable(R.drawable.pop_black);
        popupWindow.setBackgroundDrawable(copyImage);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        final int popupHeight = copyImage.getIntrinsicHeight();
        int popupWidth = copyImage.getIntrinsicWidth();

        int[] location = new int[2];
        rootView.getLocationOnScreen(location);
        // The popup is centred on the point two thirds across the view and placed directly above
        // it. For example, with the view at x=100, width 300 and a popup 60 wide, x = 100 + 200 -
        // 30 = 270 and y = the view's top minus the popup height.
        popupWindow.showAtLocation(rootView, Gravity.NO_GRAVITY, location[0] + rootView.getWidth() * 2 / 3 - popupWidth / 2, location[1] - popupHeight);

        // The view stays selected while the popup is open, and the dismiss listener clears that
        // state however the popup is closed.
        rootView.setSelected(true);
        tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyToClipboard(mContext, content);
                popupWindow.dismiss();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                rootView.setSelected(false);
            }
        });
    }

    /**
     * 复制内容到剪贴板
     *
     * @param content 需要复制的内容
     */
    private void copyToClipboard(Context context, String content) {
        // The copied text is trimmed of leading and trailing whitespace.
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(content.trim());
    }

    /**
     * 判断是否是自己发送的消息
     *
     * @param item
     * @return
     */
    private boolean isSenter(MessageInfo item) {
        // If either uid is empty the message is never treated as the user's own, so with no uid
        // set every non-moderator message uses the grey style.
        if (StringUtil.isEmpty(sendUid) || StringUtil.isEmpty(item.getUid())) {
            return false;
        }

        return sendUid.equals(item.getUid());
    }

    /**
     * 在指定位置插入数据
     *
     * @param collection
     */
    public void appendAll(int index, List<MessageInfo> collection) {
        // A null or empty batch is a no-op, so no notification is sent.
        if (collection == null || collection.isEmpty()) {
            return;
        }
        // Inserts into the list returned by getAll() and then notifies only the inserted range;
        // index must lie between 0 and the current size or addAll throws
        // IndexOutOfBoundsException.
        getAll().addAll(index, collection);
        notifyItemRangeInserted(index, collection.size());
    }

    public void updateSendUid() {
        sendUid = ZNJApplication.getInstance().uid;
    }

    /**
     * Holds the row views from item_video_live_detail_message, looked up once per inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private final CircleImageView mAvatar;
        private final TextView mNickName;
        private final TextView mModeRator;
        private final TextView mContent;
        private final TextView mDate;
        private final RoundImageView mImageView;
        private final FrameLayout mImageContainer;

        public ViewHolder(View itemView) {
            super(itemView);
            mAvatar = (CircleImageView) itemView.findViewById(R.id.user_head_imageview);
            mNickName = (TextView) itemView.findViewById(R.id.nickname_textview);
            mModeRator = (TextView) itemView.findViewById(R.id.moderator_textview);
            mContent = (TextView) itemView.findViewById(R.id.msg_content_textview);
            mDate = (TextView) itemView.findViewById(R.id.date_textview);
            mImageView = (RoundImageView) itemView.findViewById(R.id.msg_content_imageview);
            mImageContainer = (FrameLayout) itemView.findViewById(R.id.msg_image_container);
        }
    }
}

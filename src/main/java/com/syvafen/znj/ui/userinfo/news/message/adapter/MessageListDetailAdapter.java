/*
 * Binds the messages of one conversation to list rows, choosing one of four layouts per message
 * from its type (1 for text, 2 for picture) and whether its sender equals the current user's uid.
 * getView copies the row's bean into shared fields, works out the timestamp label against
 * dataLine, then inflates or recycles the matching holder and fills in the avatar, the emoji text
 * or a picture loaded through the shared ImageLoader. Text rows record the raw touch point on
 * press so that a later long press can place a copy popup at that spot. Picture rows open a
 * full-screen album on tap.
 */
package com.syvafen.znj.ui.userinfo.news.message.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.album.ViewPagerAlbumActivity;
import com.syvafen.znj.ui.userinfo.news.message.moudle.MessageListDetailResponse;
import com.syvafen.znj.util.SharedPrefsUtil;
import com.syvafen.znj.util.TimeUtil;
import com.syvafen.znj.widget.emoj.EmojiUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MessageListDetailAdapter extends BaseAdapter {

    /**
     * Static, so one value is shared by every adapter instance; only getShowTimeLogic sets it, to
     * the createTime of a row that starts a new half-hour group.
     */
    private static int newTagetTime;
    /**
     * Along with the fields down to isShowTime, this is a scratch copy of the bean that getView is
     * binding right now; each call overwrites them, so they hold whichever row was bound last.
     */
    private String content;
    private int createTime;
    private int receiver;
    private int sender;
    private int type;
    private String friendImageUrl;

    // 创建数据
    private ArrayList<MessageListDetailResponse.DataBean.MessageListBean> messageListDetailResponse = new ArrayList<>();
    // 创建universalimageloader的ImageLoader
    private ImageLoader imageLoader = null;
    // 上下文
    private Context context;
    // 图片地址集合
    private ArrayList<String> imgStrList = new ArrayList<String>();
    /**
     * One listener instance serves every picture row; it fades in only images whose URI has not
     * completed loading before.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    // 初始为0
    public static int tagetTime = 0;
    /**
     * Reference time that each createTime is compared with to choose a today, yesterday or older
     * label format.
     */
    private int dataLine;
    /**
     * Avatar URI shown on the current user's own rows (types 0 and 2).
     */
    private String imageUrl;
    /**
     * Avatar URI shown on the other party's rows (types 1 and 3).
     */
    private final String friendImage;
    private String showTime = "";
    /**
     * Raw screen coordinates of the last ACTION_DOWN on any text bubble, read later by showCopyPop
     * to position the popup.
     */
    private int x;
    private int y;
    private boolean isShowTime = false;

    /**
     * Keeps the caller's list object itself, so changes made to it by the caller and followed by
     * notifyDataSetChanged show up in the rows.
     */
    public MessageListDetailAdapter(Context ctx,
            ArrayList<MessageListDetailResponse.DataBean.MessageListBean> messageListDetailResponse, int dataLine,
            String imageUrl, String friendImage) {
        super();
        this.context = ctx;
        this.messageListDetailResponse = messageListDetailResponse;
        this.dataLine = dataLine;
        this.imageUrl = imageUrl;
        this.friendImage = friendImage;
        this.imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return messageListDetailResponse.size();
    }

    @Override
    public Object getItem(int position) {
        return messageListDetailResponse.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Matches the four values 0 to 3 that getItemViewType returns for known message types, so the
     * list keeps a separate recycle pool for each layout.
     */
    @Override
    public int getViewTypeCount() {
        return 4;
    }

    /**
     * Returns 0 or 1 for text sent by or to the current user, 2 or 3 for pictures; any type other
     * than 1 or 2 yields -1.
     */
    @Override
    public int getItemViewType(int position) {
        int type = -1;// 未知类型
        // The int sender is turned into a string by prefixing "" so it can be compared with the
        // uid string; a sender of 42 becomes "42".
        if (messageListDetailResponse.get(position).getType() == 1 && (""
                + messageListDetailResponse.get(position).getSender()).equals(ZNJApplication.getInstance().uid)) {// 1:发聊天
            type = 0;
        } else if (messageListDetailResponse.get(position).getType() == 1 && !(""
                + messageListDetailResponse.get(position).getSender()).equals(ZNJApplication.getInstance().uid)) {// 2:收到的聊天
            type = 1;
        } else if (messageListDetailResponse.get(position).getType() == 2 && (""
                + messageListDetailResponse.get(position).getSender()).equals(ZNJApplication.getInstance().uid)) {// 3:自己的图片
            type = 2;
        } else if (messageListDetailResponse.get(position).getType() == 2 && !(""
                + messageListDetailResponse.get(position).getSender()).equals(ZNJApplication.getInstance().uid)) {// 4:对方的图片
            type = 3;
        }
        return type;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The listeners below re-read the list by position instead of these fields, because the
        // fields change on the next getView call.
        content = messageListDetailResponse.get(position).getContent();
        createTime = messageListDetailResponse.get(position).getCreateTime();
        receiver = messageListDetailResponse.get(position).getReceiver();
        sender = messageListDetailResponse.get(position).getSender();
        type = messageListDetailResponse.get(position).getType();
        friendImageUrl = messageListDetailResponse.get(position).getFriendImageUrl();
        isShowTime = messageListDetailResponse.get(position).isShowTime();

        // 加载判断是否为第一条数据。
        if (position == 0) {
            isShowTime = true;
        }

        // If createTime falls on the same formatted day as dataLine, only the time of day is
        // shown.
        if (TimeUtil.formatMessageTimeToMonth_day("" + dataLine).equals(
                TimeUtil.formatMessageTimeToMonth_day("" + createTime))) {
            showTime = TimeUtil.formatMessageTimeToMin_sec("" + createTime);
        } else if (TimeUtil.formatMessageTimeToMonth_day("" + (dataLine - 24 * 60 * 60)).equals(
                TimeUtil.formatMessageTimeToMonth_day("" + createTime))) {
            showTime = TimeUtil.formatMessageYestodayTimeToMin_sec("" + createTime);
        } else {
            showTime = TimeUtil.formatMessageTimeToMonth_day2("" + createTime);
        }

        //自己的文字消息
        ViewHolderMyWord holderMyWord;
        //别人的文字消息
        ViewHolderOtherWord holderOtherWord;
        //自己的图片消息
        ViewHolderMyPic holderMyPic;
        //别人的图片消息
        ViewHolderOtherPic holderOtherPic;

        // Each branch casts getTag to its own holder type; this holds because the list only passes
        // a recycled view from the pool of the same view type.
        if (getItemViewType(position) == 0) {
            if (convertView == null) {
                holderMyWord = new ViewHolderMyWord();
                convertView = View.inflate(context, R.layout.item_message_detial_my_word, null);
                holderMyWord.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
                holderMyWord.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                holderMyWord.tv_message_time = (TextView) convertView.findViewById(R.id.tv_message_time);
                holderMyWord.rl_content = (RelativeLayout) convertView.findViewById(R.id.rl_content);
                convertView.setTag(holderMyWord);
            } else {
                holderMyWord = (ViewHolderMyWord) convertView.getTag();
            }
            // Listeners are set again on every bind because recycled holders would otherwise keep
            // the closures of an earlier position.
            holderMyWord.rl_content.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        // Stores the press point; a long press always starts with ACTION_DOWN, so
                        // x and y are current when onLongClick runs.
                        case MotionEvent.ACTION_DOWN:
                            x = (int) event.getRawX();
                            y = (int) event.getRawY();
                            break;

                        default:
                            break;
                    }
                    // Returning false leaves the event unconsumed, so long-click detection on the
                    // same view still happens.
                    return false;
                }
            });
            // Uses the final position captured for this bind to fetch the text, not the shared
            // content field.
            holderMyWord.rl_content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showCopyPop(v, messageListDetailResponse.get(position).getContent());
                    return false;
                }
            });
            imageLoader.displayImage(imageUrl, holderMyWord.iv_head,
                    ZNJApplication.getInstance().optionsCircleCacheOnDisk);
            // Empty content clears the text so a recycled row shows no old message; if
            // handlerEmojiText throws IOException the text view is left unchanged.
            try {
                if (!TextUtils.isEmpty(content)) {
                    EmojiUtil.handlerEmojiText(holderMyWord.tv_content, content, context);
                } else {
                    holderMyWord.tv_content.setText("");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // GONE rather than INVISIBLE, so a row without a time label takes no space for it.
            if (isShowTime) {
                holderMyWord.tv_message_time.setVisibility(View.VISIBLE);
                holderMyWord.tv_message_time.setText(showTime);
            } else {
                holderMyWord.tv_message_time.setVisibility(View.GONE);
            }
        } else if (getItemViewType(position) == 1) {
            if (convertView == null) {
                holderOtherWord = new ViewHolderOtherWord();
                convertView = View.inflate(context, R.layout.item_message_detial_other_word, null);
                holderOtherWord.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
                holderOtherWord.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                holderOtherWord.tv_message_time = (TextView) convertView.findViewById(R.id.tv_message_time);
                holderOtherWord.rl_content = (RelativeLayout) convertView.findViewById(R.id.rl_content);
                convertView.setTag(holderOtherWord);
            } else {
                holderOtherWord = (ViewHolderOtherWord) convertView.getTag();
            }
            holderOtherWord.rl_content.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            x = (int) event.getRawX();
                            y = (int) event.getRawY();
                            break;

                        default:
                            break;
                    }
                    return false;
                }
            });
            holderOtherWord.rl_content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showCopyPop(v, messageListDetailResponse.get(position).getContent());
                    return false;
                }
            });
            // The other party's rows use friendImage for the avatar instead of imageUrl.
            imageLoader.displayImage(friendImage, holderOtherWord.iv_head,
                    ZNJApplication.getInstance().optionsCircleCacheOnDisk);
            try {
                if (!TextUtils.isEmpty(content)) {
                    EmojiUtil.handlerEmojiText(holderOtherWord.tv_content, content, context);
                } else {
                    holderOtherWord.tv_content.setText("");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (isShowTime) {
                holderOtherWord.tv_message_time.setVisibility(View.VISIBLE);
                holderOtherWord.tv_message_time.setText(showTime);
            } else {
                holderOtherWord.tv_message_time.setVisibility(View.GONE);
            }
        } else if (getItemViewType(position) == 2) {
            if (convertView == null) {
                holderMyPic = new ViewHolderMyPic();
                convertView = View.inflate(context, R.layout.item_message_detial_my_pic, null);
                holderMyPic.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
                holderMyPic.iv_upload_pic = (ImageView) convertView.findViewById(R.id.iv_upload_pic);
                holderMyPic.tv_message_time = (TextView) convertView.findViewById(R.id.tv_message_time);
                convertView.setTag(holderMyPic);
            } else {
                holderMyPic = (ViewHolderMyPic) convertView.getTag();
            }
            imageLoader.displayImage(imageUrl, holderMyPic.iv_head,
                    ZNJApplication.getInstance().optionsCircleCacheOnDisk);
            // False tells the loader not to use the view's measured size when sizing the decoded
            // image.
            ImageAware imageAware = new ImageViewAware(holderMyPic.iv_upload_pic, false);
            // For picture rows content holds the image URI; concat("") returns the same text, and
            // a null content throws here.
            imageLoader.displayImage(content.concat(""), imageAware,
                    ZNJApplication.getInstance().messageOptions, animateFirstListener);
            if (isShowTime) {
                holderMyPic.tv_message_time.setVisibility(View.VISIBLE);
                holderMyPic.tv_message_time.setText(showTime);
            } else {
                holderMyPic.tv_message_time.setVisibility(View.GONE);
            }
            // Tapping the picture opens the album screen with a list of exactly this one image.
            holderMyPic.iv_upload_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // imgStrList is shared by all rows, so it is cleared first and refilled on
                    // each click.
                    imgStrList.clear();
                    imgStrList.add(messageListDetailResponse.get(position).getContent());
                    Intent intent = new Intent();
                    intent.setClass(context, ViewPagerAlbumActivity.class);
                    // The album starts at index 0, the only entry in the list.
                    intent.putExtra("index", 0);
                    intent.putExtra("saveFlag", 0);
                    intent.putStringArrayListExtra("imageUrlList", imgStrList);
                    context.startActivity(intent);
                }
            });
        } else if (getItemViewType(position) == 3) {
            if (convertView == null) {
                holderOtherPic = new ViewHolderOtherPic();
                convertView = View.inflate(context, R.layout.item_message_detial_other_pic, null);
                holderOtherPic.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
                holderOtherPic.iv_upload_pic = (ImageView) convertView.findViewById(R.id.iv_upload_pic);
                holderOtherPic.tv_message_time = (TextView) convertView.findViewById(R.id.tv_message_time);
                convertView.setTag(holderOtherPic);
            } else {
                holderOtherPic = (ViewHolderOtherPic) convertView.getTag();
            }
            // Same flow as the own-picture branch, but with the friendImage avatar and the other
            // party's layout.
            imageLoader.displayImage(friendImage, holderOtherPic.iv_head,
                    ZNJApplication.getInstance().optionsCircleCacheOnDisk);
            ImageAware imageAware = new ImageViewAware(holderOtherPic.iv_upload_pic, false);
            imageLoader.displayImage(content.concat(""), imageAware,
                    ZNJApplication.getInstance().messageOptions, animateFirstListener);
            if (isShowTime) {
                holderOtherPic.tv_message_time.setVisibility(View.VISIBLE);
                holderOtherPic.tv_message_time.setText(showTime);
            } else {
                holderOtherPic.tv_message_time.setVisibility(View.GONE);
            }
            holderOtherPic.iv_upload_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgStrList.clear();
                    imgStrList.add(messageListDetailResponse.get(position).getContent());
                    Intent intent = new Intent();
                    intent.setClass(context, ViewPagerAlbumActivity.class);
                    intent.putExtra("index", 0);
                    intent.putExtra("saveFlag", 0);
                    intent.putStringArrayListExtra("imageUrlList", imgStrList);
                    context.startActivity(intent);
                }
            });
        }
        // Reached only when getItemViewType gave -1 and no view was recycled; an empty View is
        // returned so getView never returns null.
        if (convertView == null) {
            convertView = new View(context);
        }
        return convertView;
    }

    /**
     * After a successful load, fades the image in over 200 ms the first time its URI is displayed;
     * later loads of the same URI appear without animation.
     */
    public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        /**
         * Static and synchronized, so it is shared by all adapters and can be read and written
         * from the loader's callbacks.
         */
        public static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap means nothing was decoded, so nothing is animated or recorded.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 200);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    static class ViewHolderMyWord {
        ImageView iv_head;
        TextView tv_content;
        TextView tv_message_time;
        RelativeLayout rl_content;
    }

    static class ViewHolderOtherWord {
        ImageView iv_head;
        TextView tv_content;
        TextView tv_message_time;
        RelativeLayout rl_content;
    }

    static class ViewHolderMyPic {
        ImageView iv_head;
        ImageView iv_upload_pic;
        TextView tv_message_time;
    }

    static class ViewHolderOtherPic {
        ImageView iv_head;
        ImageView iv_upload_pic;
        TextView tv_message_time;
    }

    /**
     * Builds a wrap-content popup with a copy button and shows it above the last pressed point;
     * tapping copy puts the given text on the clipboard and closes the popup.
     */
    private void showCopyPop(View v, final String content) {
        View view = View.inflate(context, R.layout.delete_pop_layout, null);
        TextView tv_copy = (TextView) view.findViewById(R.id.tv_copy);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        Drawable copyImage = context.getResources().getDrawable(R.drawable.pop_black);
        popupWindow.setBackgroundDrawable(copyImage);
        // Focusable plus outside-touchable, together with the background drawable, lets a tap
        // outside the popup dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        // The offsets are derived from the background's intrinsic size: for a 100 by 40 drawable
        // and a press at (500, 800), w is 150 and h is 120, so the popup's top-left sits at (425,
        // 680), horizontally centred on the finger and above it.
        int h = copyImage.getIntrinsicHeight() + 80;
        int w = copyImage.getIntrinsicWidth() + 50;
        // 设置popupWindow显示的位置，参数依次是参照View，对齐方式，x坐标，y坐标
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, x - w / 2, y - h);
        // content is captured as final, so the popup copies the text of the row that was
        // long-pressed.
        tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyToClipboard(context, content);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Leading and trailing whitespace is trimmed before the text is placed on the clipboard.
     */
    private void copyToClipboard(Context context, String content) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(content.trim());
    }

    /**
     * Decides for one position whether to show a time label and sets showTime and isShowTime:
     * position 0 always shows, other rows show only when more than half an hour later than the
     * reference time.
     */
    private void getShowTimeLogic(int position) {
        if (position == 0) {
            isShowTime = true;
            // Same today, yesterday or older choice that getView makes for the first row.
            if (TimeUtil.formatMessageTimeToMonth_day("" + dataLine).equals(
                    TimeUtil.formatMessageTimeToMonth_day("" + createTime))) {
                showTime = TimeUtil.formatMessageTimeToMin_sec("" + createTime);
            } else if (TimeUtil.formatMessageTimeToMonth_day("" + (dataLine - 24 * 60 * 60)).equals(
                    TimeUtil.formatMessageTimeToMonth_day("" + createTime))) {
                showTime = TimeUtil.formatMessageYestodayTimeToMin_sec("" + createTime);
            } else {
                showTime = TimeUtil.formatMessageTimeToMonth_day2("" + createTime);
            }
        } else {
            // tagetTime为0时取第一条数据的时间，与其相差超过半个小时的数据显示时间。
            if (tagetTime == 0) {
                // For example, if the first message has createTime 1000, tagetTime becomes 1000
                // and every later row is measured from it.
                tagetTime = messageListDetailResponse.get(0).getCreateTime();
            }
            // 30 * 60 is 1800; a row at 2900 gives 2900 - 1000 = 1900, which is over 1800, so it
            // shows a time, while a row at 2800 gives exactly 1800 and does not.
            if (messageListDetailResponse.get(position).getCreateTime() - tagetTime > 30 * 60) {
                // 新的充新赋值
                newTagetTime = messageListDetailResponse.get(position).getCreateTime();
                // The new reference time is also stored in shared preferences under the key
                // "targetTime"; tagetTime itself is not changed here.
                SharedPrefsUtil.putValue(context, "targetTime", newTagetTime);
                if (TimeUtil.formatMessageTimeToMonth_day("" + dataLine).equals(
                        TimeUtil.formatMessageTimeToMonth_day("" + createTime))) {
                    // The label is formatted from newTagetTime, which at this point equals this
                    // row's createTime.
                    showTime = TimeUtil.formatMessageTimeToMin_sec("" + newTagetTime);
                } else if (TimeUtil.formatMessageTimeToMonth_day("" + (dataLine - 24 * 60 * 60)).equals(
                        TimeUtil.formatMessageTimeToMonth_day("" + createTime))) {
                    showTime = TimeUtil.formatMessageYestodayTimeToMin_sec("" + newTagetTime);
                } else {
                    showTime = TimeUtil.formatMessageTimeToMonth_day2("" + newTagetTime);
                }
                // Only rows that pass the half-hour check or sit at position 0 get isShowTime set
                // to true.
                isShowTime = true;
            } else {
                isShowTime = false;
            }
        }
    }
}

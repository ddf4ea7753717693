/*
 * Shows a vertical list of pinned forum posts: setData inflates one fixed-height row per TopItem,
 * at most ten, each with a rounded badge colored by top type, a subject in the item's color and
 * video and level flags. onMeasure sizes the layout as rows of ITEMSIZE plus one pixel per gap,
 * and dispatchDraw paints a one-pixel gray line at each gap, so both depend on every row being
 * ITEMSIZE tall. Tapping a row shows a loading dialog and asks ForumRequest to check permissions
 * for the post. On success the post detail activity opens; on error, known codes go to a matching
 * screen and other codes show a toast.
 */
package com.syvafen.znj.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.request.sub.ForumRequest;
import com.syvafen.znj.service.delivery.JsonCallback;
import com.syvafen.znj.ui.comment.CommonAdUtil;
import com.syvafen.znj.ui.newforum.cart.NewForumCartDetailActivity;
import com.syvafen.znj.ui.newforum.entity.TopItem;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.hvpview.Utils;

import java.util.List;

public class PlacedTopLayout extends LinearLayout {

    /**
     * Row height in dp; it is converted once for ITEMSIZE and again for each row's LayoutParams,
     * so both stay equal.
     */
    private static final int ITEM_HEIGHT = 38;
    private static final int MAX_ITEM = 10;
    private static final String TAG = PlacedTopLayout.class.getSimpleName();
    /**
     * Row height in pixels, shared by onMeasure and dispatchDraw to place rows and dividers.
     */
    private final int ITEMSIZE; // 每个item的高度
    private Paint paint;
    /**
     * Screen width in pixels, not the view width; used as the right end of every divider line.
     */
    private int width;
    /**
     * 15dp left inset where each divider line starts.
     */
    private int padding;
    /**
     * One request object per layout, reused by every row click.
     */
    private ForumRequest mForumRequest;

    public PlacedTopLayout(Context context) {
        this(context, null);
    }

    public PlacedTopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        padding = Utils.dp2px(context, 15);
        width = getResources().getDisplayMetrics().widthPixels;
        ITEMSIZE = Utils.dp2px(context, ITEM_HEIGHT);
        mForumRequest = new ForumRequest();
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.parseColor("#e1e1e1"));
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured first by LinearLayout; the height is then replaced by the
        // row-count formula below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Takes the spec size for AT_MOST and EXACTLY, and 0 for UNSPECIFIED.
        int widhtSize = getDefaultSize(0, widthMeasureSpec);

        int childCount = getChildCount();
        // One extra pixel per gap between rows: 3 rows with ITEMSIZE 100 give 3 * 100 + 2 = 302.
        int dividerHeight = (childCount - 1);
        int heigthSize = ITEMSIZE * childCount + dividerHeight;
        // With no children the gap count is -1, so the height would be -1 without this clamp.
        if (heigthSize <= 0) {
            heigthSize = 0;
        }
        setMeasuredDimension(widhtSize, heigthSize);
    }

    /**
     * 设置帖子数据
     *
     * @param list 帖子数据
     */
    public void setData(List<TopItem> list) {

        // A null or empty list keeps the rows already shown, since removeAllViews is not reached.
        if (list == null || list.isEmpty()) {
            requestLayout();
            return;
        }
        removeAllViews();

        final Context context = getContext();
        for (int i = 0; i < list.size(); i++) {
            // Stops at index 10, so a list of 12 items yields 10 rows.
            if (i + 1 > MAX_ITEM) { // 最多显示10条置顶帖
                break;
            }
            final TopItem topItem = list.get(i);

            // 默认颜色值
            int topContentColor = getResources().getColor(R.color.ysh_title_454545_color);
            String colorStr = topItem.getColor();
            // Only the 7-character "#rrggbb" form replaces the default; "#f00" or an 8-digit value
            // with alpha keeps the default color.
            if (!StringUtil.isEmpty(colorStr) && topItem.getColor().startsWith("#") && colorStr.length() == 7) {
                topContentColor = Color.parseColor(colorStr);
            }
            // 2dp corner radius for the badge.
            int radius = Utils.dp2px(context, 2);
            ShapeDrawable shape = getShapeDrawable(topItem, radius);

            setUpView(topItem, context, shape, topContentColor);
        }
    }

    @NonNull
    private ShapeDrawable getShapeDrawable(TopItem topItem, int radius) {
        // Eight values give the x and y radius of each of the four corners; with no inner
        // rectangle the shape is fully filled.
        float outRect[] = {radius, radius, radius, radius, radius, radius, radius, radius};
        ShapeDrawable shape = new ShapeDrawable(new RoundRectShape(outRect, null, null));
        shape.getPaint().setStyle(Paint.Style.FILL);

        // 默认颜色值
        int placedTopColor = getResources().getColor(R.color.red_d7010d_color);
        // Any top type other than 1, 2 or 3 keeps the default red resource color.
        switch (topItem.getTopType()) {
            case 1:
                placedTopColor = Color.parseColor("#5484ff"); // 蓝色
                break;
            case 2:
                placedTopColor = Color.parseColor("#ff8454"); // 橙色
                break;
            case 3:
                placedTopColor = Color.parseColor("#d7010d"); // 红色
                break;
        }
        shape.getPaint().setColor(placedTopColor);
        return shape;
    }

    private void setUpView(final TopItem topItem, final Context context, ShapeDrawable shape, int topContentColor) {
        // 初始化帖子子布局
        final View item = LayoutInflater.from(context).inflate(R.layout.forum_detail_item_layout, null);
        final View videoFlag = item.findViewById(R.id.forum_detail_item_video); // 视频标识
        final View levelFlag = item.findViewById(R.id.forum_detail_item_level); // 级别标识
        final TextView placeTop = (TextView) item.findViewById(R.id.forum_detail_item_top);
        placeTop.setBackgroundDrawable(shape);
        final TextView forumSubject = (TextView) item.findViewById(R.id.forum_detail_subject);
        forumSubject.setText(topItem.getSubject());
        // 置顶帖子内容文字颜色
        forumSubject.setTextColor(topContentColor);

        // Each flag is shown only when its value is exactly 1; any other value hides it.
        videoFlag.setVisibility(1 == topItem.getIsVideo() ? VISIBLE : GONE);
        levelFlag.setVisibility(1 == topItem.getSeeLevel() ? VISIBLE : GONE);

        // 置顶帖子点击事件
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCheckRequest(context, topItem);
            }
        });

        // 添加子布局
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dp2px(getContext(),
                ITEM_HEIGHT));
        // Rows are appended in list order, each ITEMSIZE tall, which the measure and divider math
        // assume.
        addView(item, lp);
    }

    private void sendCheckRequest(final Context context, final TopItem topItem) {
        // The dialog stays up until the callback's onFinish dismisses it.
        ProgressUtil.showProgressDialog(context, context.getString(R.string.loading), false);
        // The post id is sent as a string; the detail screen opens only after this check reports
        // success.
        mForumRequest.checkPostingPermissions(String.valueOf(topItem.getId()), 0, 1, new JsonCallback() {
            @Override
            protected void onFinish() {
                super.onFinish();
                ProgressUtil.dismissProgressDialog();
            }

            @Override
            protected void onSuccess(Object result) {
                super.onSuccess(result);
                // The detail screen receives type and post id as strings plus the forum name as
                // its title.
                Intent intent = new Intent(context, NewForumCartDetailActivity.class);
                intent.putExtra("type", String.valueOf(topItem.getType()));
                intent.putExtra("postId", String.valueOf(topItem.getId()));
                intent.putExtra("title_name", topItem.getForumName());
                context.startActivity(intent);
            }

            @Override
            protected void onError(int code, String errMsg) {
                // Qualified with the outer class because the callback's own onError has a
                // different signature.
                PlacedTopLayout.this.onError(code, errMsg, context);
            }
        });
    }

    private void onError(int code, String errMsg, Context context) {
        // Codes 30016 to 30019 each open a screen and pass it the server message; any other code
        // shows a fixed toast and drops errMsg.
        switch (code) {
            case 30016: // 未实名认证
                CommonAdUtil.toAuthUserRealName(context, errMsg);
                break;
            case 30017:// 未签约
                CommonAdUtil.toUserSignActivity(context, errMsg);
                break;
            case 30018:// 未佩戴勋章
                CommonAdUtil.toUserMedalsActivity(context, errMsg);
                break;
            case 30019:// 未完善标签
                CommonAdUtil.toUserLablesActivity(context, errMsg);
                break;
            default:
                Toast.makeText(context, R.string.forum_detail_permissions_error, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the divider lines land on top of them.
        super.dispatchDraw(canvas);
        int count = getChildCount();
        int start = 0;
        int startX = padding;
        int stopX = width;
        // Starts at 1 so there is one line per gap and none for zero or one row; with ITEMSIZE 100
        // lines fall at y = 100, 201 and 302 for four rows.
        for (int i = 1; i < count; i++) {
            start += ITEMSIZE;
            canvas.drawLine(startX, start, stopX, start, paint);
            start += 1;// 画下一条分割线
        }
    }
}

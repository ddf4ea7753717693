/*
 * Equal-width title row with a colored line under the selected page. init rebuilds one TextView
 * per tab, and onSwitched marks the selected title and sets text sizes. onScrolled stores the
 * pager's absolute scroll and redraws. dispatchDraw maps that scroll to a line position, falling
 * back to the selected tab's slot when no scroll has been reported.
 */
package com.syvafen.znj.widget.indicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvafen.znj.R;

import java.util.List;

/**
 * 等分的标题栏：每页一个标题，下面一条指示线随 ViewPager 滑动（onScrolled）移动，
 * onSwitched 切换选中的标题；changeOnClick 时点标题翻到该页。
 */
public class TitleIndicator extends LinearLayout {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mFooterColor;
    private int mFooterLineHeight;
    private ColorStateList mTextColors;
    private float mTextSizeNormal;
    private float mTextSizeSelected;

    private ViewPager mPager;
    private int mSelectedTab;
    /**
     * -1 means no pager scroll has been reported yet; dispatchDraw then places the line by
     * mSelectedTab.
     */
    private int mCurrentScroll = -1;

    public TitleIndicator(Context context) {
        this(context, null);
    }

    public TitleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        float density = context.getResources().getDisplayMetrics().density;
        mFooterColor = Color.parseColor("#D7010D");
        // 2dp rounded to pixels.
        mFooterLineHeight = (int) (2 * density + 0.5f);
        mTextSizeNormal = 15 * density;
        mTextSizeSelected = 15 * density;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleIndicator);
            mFooterColor = a.getColor(R.styleable.TitleIndicator_footerColor, mFooterColor);
            mFooterLineHeight = a.getDimensionPixelSize(R.styleable.TitleIndicator_footerLineHeight, mFooterLineHeight);
            mTextColors = a.getColorStateList(R.styleable.TitleIndicator_textColors);
            mTextSizeNormal = a.getDimension(R.styleable.TitleIndicator_textSizeNormal, mTextSizeNormal);
            // The selected size defaults to the normal size just read, so one attribute sets both.
            mTextSizeSelected = a.getDimension(R.styleable.TitleIndicator_textSizeSelected, mTextSizeNormal);
            a.recycle();
        }
        if (mTextColors == null) {
            // Built from the footer color as it is at this point; later setFooterColor calls
            // recolor only the line.
            mTextColors = new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                    new int[]{mFooterColor, Color.parseColor("#333333")});
        }
    }

    public void setFooterColor(int color) {
        mFooterColor = color;
        invalidate();
    }

    public void init(int startPos, List<IndicatorFragmentActivity.TabInfo> tabs, ViewPager pager, boolean changeOnClick) {
        // Calling init again replaces all titles instead of adding to them.
        removeAllViews();
        mPager = pager;
        for (int i = 0; i < tabs.size(); i++) {
            TextView title = new TextView(getContext());
            title.setText(tabs.get(i).getName());
            title.setGravity(Gravity.CENTER);
            title.setTextColor(mTextColors);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSizeNormal);
            if (changeOnClick) {
                final int index = i;
                title.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mPager != null) {
                            mPager.setCurrentItem(index);
                        }
                    }
                });
            }
            // Zero width with weight 1 splits the row equally among the titles.
            addView(title, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        }
        // Drops any old scroll so the line starts at the selected slot.
        mCurrentScroll = -1;
        // Clamps the start index. With no tabs, min gives -1 and max brings it back to 0.
        onSwitched(Math.max(0, Math.min(startPos, tabs.size() - 1)));
    }

    /** h 为 ViewPager 的绝对滚动位置（页宽 * 页号 + 偏移） */
    public void onScrolled(int h) {
        mCurrentScroll = h;
        invalidate();
    }

    public void onSwitched(int position) {
        mSelectedTab = position;
        for (int i = 0; i < getChildCount(); i++) {
            TextView title = (TextView) getChildAt(i);
            title.setSelected(i == position);
            // Only the selected title takes mTextSizeSelected; the others are reset to the normal
            // size.
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, i == position ? mTextSizeSelected : mTextSizeNormal);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first so the line paints over them.
        super.dispatchDraw(canvas);
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        float tabWidth = (float) getWidth() / count;
        float x = mSelectedTab * tabWidth;
        // Mapping from the scroll needs a pager and a reported scroll; a page width of zero keeps
        // the slot position.
        if (mPager != null && mCurrentScroll >= 0) {
            int pageWidth = mPager.getWidth() + mPager.getPageMargin();
            if (pageWidth > 0) {
                // Scales pager scroll to strip width. A 1080 px strip with 3 tabs gives tabWidth
                // 360; with page width 1080 and scroll 1620, x is 540, halfway between tabs 1 and
                // 2.
                x = mCurrentScroll * tabWidth / pageWidth;
            }
        }
        mPaint.setColor(mFooterColor);
        // The line spans one tab width along the bottom edge and is mFooterLineHeight tall.
        canvas.drawRect(x, getHeight() - mFooterLineHeight, x + tabWidth, getHeight(), mPaint);
    }
}

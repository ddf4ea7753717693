/*
 * getItemOffsets reserves a gap below each row, and above adapter position 0 when enabled. onDraw
 * then paints the divider into those gaps across the list width inside its padding.
 */
package com.syvafen.znj.widget.recyclerview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 竖直列表的分割线：每一行下面画一条 divider，showFirstDivider 时第一行上面也画。
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;
    private final boolean mShowFirstDivider;

    public DividerItemDecoration(Drawable divider, boolean showFirstDivider) {
        mDivider = divider;
        mShowFirstDivider = showFirstDivider;
    }

    private int dividerHeight() {
        // At least 1 px, since a drawable with no intrinsic height reports -1.
        return mDivider == null ? 0 : Math.max(mDivider.getIntrinsicHeight(), 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        int position = parent.getChildAdapterPosition(view);
        // Only adapter position 0 gets a top gap.
        int top = mShowFirstDivider && position == 0 ? dividerHeight() : 0;
        outRect.set(0, top, 0, dividerHeight());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int height = dividerHeight();
        // Only rows currently laid out as children are drawn.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mShowFirstDivider && parent.getChildAdapterPosition(child) == 0) {
                // Fills the top gap just above the first row's top margin.
                int bottom = child.getTop() - params.topMargin;
                mDivider.setBounds(left, bottom - height, right, bottom);
                mDivider.draw(c);
            }
            // The bottom gap starts below the row's bottom margin.
            int top = child.getBottom() + params.bottomMargin;
            mDivider.setBounds(left, top, right, top + height);
            mDivider.draw(c);
        }
    }
}

/*
 * Draws grid dividers for a RecyclerView. getItemOffsets reserves mDividerWidth pixels to the
 * right of and below each item. onDraw then fills those two strips in the given colour for every
 * visible child, so lines appear between and after cells but not above the first row or left of
 * the first column.
 */
package com.syvafen.znj.ui.reward.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格列表的分割线: 每格右边和下边留出 dividerWidth 宽的线, 用给定颜色画出
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

	private Paint mPaint;
	private int mDividerWidth;

	public DividerGridItemDecoration(Context context, int dividerWidth, int color) {
		mDividerWidth = dividerWidth;
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(color);
		mPaint.setStyle(Paint.Style.FILL);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Every cell, including those in the last column and last row, gets the same right and
		// bottom gap.
		outRect.set(0, 0, mDividerWidth, mDividerWidth);
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = parent.getChildAt(i);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			// 下边
			int left = child.getLeft() - params.leftMargin;
			// The bottom strip runs past the child's right edge by one divider width to fill the
			// corner square. Example: a child from 0 to 100 with width 2 gives a strip from 0 to
			// 102.
			int right = child.getRight() + params.rightMargin + mDividerWidth;
			// The strip starts below the bottom margin, inside the gap that getItemOffsets
			// reserved.
			int top = child.getBottom() + params.bottomMargin;
			c.drawRect(left, top, right, top + mDividerWidth, mPaint);
			// 右边
			int rLeft = child.getRight() + params.rightMargin;
			c.drawRect(rLeft, child.getTop() - params.topMargin, rLeft + mDividerWidth,
					child.getBottom() + params.bottomMargin, mPaint);
		}
	}
}

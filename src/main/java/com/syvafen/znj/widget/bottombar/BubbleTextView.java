/*
 * TextView whose top compound drawable is the icon, and that paints, after the normal text and
 * icon, either a small dot or a filled circle with a count near the icon's top-right corner.
 * setPoint and setData each clear the other's state before invalidating, so onDraw draws one of
 * the two. Attributes are read once in the constructor, and setData replaces the radius.
 */
package com.syvafen.znj.widget.bottombar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.syvafen.znj.R;

/**
 * 上图下文的菜单格，图标右上角可显示红点（setPoint）或带数字的气泡（setData）。
 * 属性：btv_radius 气泡半径，btv_offset 气泡相对图标右上角的偏移，btv_textSize、btv_textColor 数字样式。
 */
public class BubbleTextView extends TextView {

	/**
	 * Bubble radius in px.
	 */
	private float mRadius;
	private float mOffset;
	private float mBubbleTextSize;
	private int mBubbleTextColor;

	private boolean mShowPoint;
	private int mNumber;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BubbleTextView(Context context) {
		this(context, null);
	}

	public BubbleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BubbleTextView);
		// Defaults are given in dp and scaled by density.
		mRadius = a.getDimension(R.styleable.BubbleTextView_btv_radius, 4 * density);
		mOffset = a.getDimension(R.styleable.BubbleTextView_btv_offset, 2 * density);
		mBubbleTextSize = a.getDimension(R.styleable.BubbleTextView_btv_textSize, 10 * density);
		mBubbleTextColor = a.getColor(R.styleable.BubbleTextView_btv_textColor, Color.WHITE);
		a.recycle();
	}

	/**
	 * 设置上方图标
	 */
	public void setDrawable(Drawable drawable) {
		if (drawable != null) {
			// setCompoundDrawables needs bounds, so the intrinsic size is used.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		}
		setCompoundDrawables(null, drawable, null, null);
	}

	/**
	 * 显示/隐藏红点
	 */
	public void setPoint(boolean isShow) {
		mShowPoint = isShow;
		// Clearing the number makes onDraw take the dot branch.
		mNumber = 0;
		invalidate();
	}

	/**
	 * 显示数字气泡，number 不大于 0 时不显示
	 *
	 * @param radiusDp 气泡半径（dp）
	 * @param number 数字，超过 99 显示「99+」
	 */
	public void setData(int radiusDp, int number) {
		// Converts dp to px and overrides the attribute value, e.g. 8dp at density 2 gives 16 px.
		mRadius = radiusDp * getResources().getDisplayMetrics().density;
		mNumber = number;
		mShowPoint = false;
		invalidate();
	}

	public int getNumber() {
		return mNumber;
	}

	public boolean isPointShown() {
		return mShowPoint;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn when the dot is off and the number is 0 or negative.
		if (!mShowPoint && mNumber <= 0) {
			return;
		}
		// 图标的右上角；没有图标时用控件的右上角
		float cx, cy;
		Drawable top = getCompoundDrawables()[1];
		if (top != null) {
			// The icon is centered horizontally, so its right edge is at (width + iconWidth) / 2;
			// e.g. width 100 and icon 40 give 70 plus the offset.
			cx = (getWidth() + top.getBounds().width()) / 2f + mOffset;
			cy = getPaddingTop() + mOffset;
		} else {
			cx = getWidth() - mRadius - mOffset;
			cy = mRadius + mOffset;
		}
		// Clamping keeps the circle inside the right and top edges.
		cx = Math.min(cx, getWidth() - mRadius);
		cy = Math.max(cy, mRadius);
		mPaint.setColor(0xffd7010d);
		if (mShowPoint) {
			// The dot radius is capped at 4dp even when mRadius is larger.
			float r = Math.min(mRadius, 4 * getResources().getDisplayMetrics().density);
			canvas.drawCircle(cx, cy, r, mPaint);
			return;
		}
		canvas.drawCircle(cx, cy, mRadius, mPaint);
		// Counts above 99 are shown as "99+".
		String text = mNumber > 99 ? "99+" : String.valueOf(mNumber);
		mPaint.setColor(mBubbleTextColor);
		// Text size is the smaller of the attribute size and 1.2 times the radius; COMPLEX_UNIT_PX
		// returns the value unchanged, so a 16 px radius caps text at 19.2 px.
		mPaint.setTextSize(Math.min(mBubbleTextSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, mRadius * 1.2f,
				getResources().getDisplayMetrics())));
		mPaint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		// Ascent is negative, so subtracting half of ascent + descent moves the baseline down and
		// centers the glyphs on cy.
		canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2, mPaint);
	}
}

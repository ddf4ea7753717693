/*
 * Draws a fixed-size tab: a half circle on the left joined to a rectangle, filled with a
 * background color and outlined in grey on the curved, top and bottom edges. A pen icon sits
 * inside the curve with two lines of text beside it. The constructor derives all the geometry from
 * the pen icon size and the padding attribute. onMeasure reports that size regardless of the
 * parent's specs.
 */
package com.syvafen.znj.widget.forumdetail;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.syvafen.znj.R;
import com.syvafen.znj.widget.hvpview.Utils;

/**
 * @see 责编页面发布器视图
 */
public class ArcView extends View {
	/** 默认画笔与文字的间距 **/
	private static final int MARGIN = 2;
	/** 默认间距 **/
	private static final int PADDING = 3;

	Paint mBorderPaint = new Paint();
	Paint mBgPaint = new Paint();
	Paint mTextPaint = new Paint();

	private Drawable mPen;

	/** 默认文字大小 **/
	private static final int TEXTSIZE = 12;

	private int padding;
	private int textSize;
	private String[] texts;
	private int radius;
	private int width;
	private int height;

	public ArcView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		int bgColor, textColor;
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.ArcView, defStyle, 0);
		bgColor = typedArray.getColor(R.styleable.ArcView_arc_bgColor, Color.WHITE);
		textColor = typedArray.getColor(R.styleable.ArcView_arc_textColor,
				getResources().getColor(R.color.ysh_title_454545_color));
		textSize = typedArray.getDimensionPixelSize(R.styleable.ArcView_arc_textSize,
				Utils.dp2px(context, TEXTSIZE));
		padding = typedArray.getDimensionPixelSize(R.styleable.ArcView_arc_padding,
				Utils.dp2px(context, PADDING));
		typedArray.recycle();

		mPen = getResources().getDrawable(R.drawable.ic_publish_pen);

		// The bounds start at padding and end three paddings short of the icon's natural size, so
		// the drawn icon is four paddings narrower. For example, a 48-pixel icon with padding 3
		// gets bounds from 3 to 39, a width of 36.
		mPen.setBounds(padding, padding, mPen.getIntrinsicWidth() - padding * 3,
				mPen.getIntrinsicHeight() - padding * 3);

		// Continuing the example, radius = 3 + 36/2 = 21, giving a 63 by 42 view: the curve takes
		// one radius of width and the rectangle two.
		radius = padding + mPen.getBounds().width() / 2;

		width = radius * 3;
		height = radius * 2;

		texts = getResources().getStringArray(R.array.forum_detail_publish_texts);

		mBgPaint.setAntiAlias(true);
		
		mBgPaint.setColor(bgColor);

		mTextPaint.setColor(textColor);
		mTextPaint.setAntiAlias(true);// 设置画笔的锯齿效果
		mTextPaint.setTextAlign(Paint.Align.LEFT);
		mTextPaint.setTextSize(textSize);

		mBorderPaint.setAntiAlias(true);
		mBorderPaint.setStrokeWidth(1);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setColor(Color.parseColor("#cccccc"));

	}

	public ArcView(Context context) {
		this(context, null);
	}

	public ArcView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The fills are drawn first, then the pen and text over them, and the border last so that
		// no fill covers it.
		drawHalfCircle(canvas);
		drawRect(canvas);
		drawPen(canvas);
		drawText(canvas);
		drawBorder(canvas);
	}

	private void drawBorder(Canvas canvas) {
		// A 180-degree sweep starting at 90 traces the left half of the circle from bottom to top.
		// The two lines meet its ends at x = radius, and the right side has no edge.
		canvas.drawArc(new RectF(0, 0, radius * 2, radius * 2), 90, 180, false, mBorderPaint);

		canvas.drawLine(radius, 0, width, 0, mBorderPaint);
		canvas.drawLine(radius, height, width, height, mBorderPaint);

	}

	private void drawText(Canvas canvas) {
		int margin = Utils.dp2px(getContext(), MARGIN);		
		int startX = padding + mPen.getBounds().width() + margin;
		// The two baselines sit around the vertical centre, so the texts array must hold at least
		// two entries.
		int baseLineY1 = radius - textSize/4;
		int baseLineY2 = radius + textSize;
		
		canvas.drawText(texts[0], startX, baseLineY1, mTextPaint);
		canvas.drawText(texts[1], startX, baseLineY2, mTextPaint);
	}

	private void drawPen(Canvas canvas) {
		mPen.draw(canvas);
	}

	private void drawRect(Canvas canvas) {
		// The one-pixel inset keeps the fill just inside the one-pixel border.
		float left = radius + 1;
		float top = 1;
		float right = width - 1;
		float bottom = height - 1;

		canvas.drawRect(left, top, right, bottom, mBgPaint);
	}

	private void drawHalfCircle(Canvas canvas) {
		// A full circle is drawn, but its right half lies under the rectangle, so only the left
		// half stays visible.
		int radius2 = radius - 1;
		canvas.drawCircle(radius, radius, radius2, mBgPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The requested specs are ignored, and the view always measures to the width and height
		// computed in the constructor.
		setMeasuredDimension(width, height);
	}
}

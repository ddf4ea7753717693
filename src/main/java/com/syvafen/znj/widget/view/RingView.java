/*
 * Draws a filled circle of innerRadius at the centre of the view, and adds a stroked ring of
 * outerRadius while selected. Colour and both radii come from the RingView XML attributes, and
 * each radius falls back to -1 when its attribute is absent. setColor recolours both paints, sets
 * the selection flag and requests a redraw.
 */
package com.syvafen.znj.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.syvafen.znj.R;

public class RingView extends View {

	private static final String TAG = RingView.class.getSimpleName();

	Paint mOuterPaint = new Paint();
	Paint mInnerPaint = new Paint(); 

	// 外圆半径
	private int outerRadius;
	// 内圆半径
	private int innerRadius;
	// 当前颜色
	private int color;

	// 是否于选中状态
	private boolean isSelected;

	public RingView(Context context) {
		this(context, null);
	}

	public RingView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RingView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// 获取自定义属性值, 且提供一个默认
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RingView,
				defStyleAttr, 0);
		color = typedArray.getColor(R.styleable.RingView_colorId, Color.BLACK);
		innerRadius = typedArray.getDimensionPixelSize(R.styleable.RingView_inner_radius, -1);
		outerRadius = typedArray.getDimensionPixelSize(R.styleable.RingView_outer_radius, -1);
		typedArray.recycle();

		mInnerPaint.setColor(color);
		mInnerPaint.setAntiAlias(true);
		mInnerPaint.setStyle(Paint.Style.FILL);

		mOuterPaint.setColor(color);
		mOuterPaint.setAntiAlias(true);
		// A 4-pixel stroke is centred on the circle's path, so the ring reaches 2 pixels beyond
		// outerRadius.
		mOuterPaint.setStrokeWidth(4);
		mOuterPaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		// Integer division puts the centre at 50 for a width of 101.
		canvas.drawCircle(width / 2, height / 2, innerRadius, mInnerPaint);
		// 选中状态下绘制外圆
		if (isSelected) {
			canvas.drawCircle(width / 2, height / 2, outerRadius, mOuterPaint);
		}
	}

	/**
	 * Both paints share the one colour, so the ring and the filled circle always match.
	 */
	public void setColor(int color, boolean isSelected) {
		mInnerPaint.setColor(color);
		mOuterPaint.setColor(color);
		this.color = color;
		this.isSelected = isSelected;
		// invalidate schedules onDraw, which picks up the new paint colour and selection flag.
		invalidate(); 
	}
}

/*
 * Implements drawSeries. Each point is mapped into the plot area and the points are joined in
 * array order with one stroked path. Optionally a filled circle is drawn at each point, and the
 * area between the line and the plot bottom is filled. The options are plain fields read at draw
 * time; these setters do not redraw.
 */
package com.syvafen.znj.widget.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * 折线图：按顺序连接数据点，可画点、可填充线下区域。
 */
public class LineGraphView extends GraphView {

	private final Paint paintBackground = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean drawBackground;
	private float dataPointsRadius = 10f;
	private boolean drawDataPoints;

	public LineGraphView(Context context) {
		this(context, null);
	}

	public LineGraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A translucent fill (alpha 0x64 of 0xFF) in the same rgb(20, 40, 60) as the default line
		// color.
		paintBackground.setColor(0x6414283c);
		paintBackground.setStyle(Paint.Style.FILL);
	}

	public boolean getDrawBackground() {
		return drawBackground;
	}

	public void setDrawBackground(boolean drawBackground) {
		this.drawBackground = drawBackground;
	}

	/**
	 * Changes only the fill paint; the View's own background is not touched.
	 */
	public void setBackgroundColor(int color) {
		paintBackground.setColor(color);
	}

	public void setDrawDataPoints(boolean drawDataPoints) {
		this.drawDataPoints = drawDataPoints;
	}

	public float getDataPointsRadius() {
		return dataPointsRadius;
	}

	/** 数据点半径；大于 0 时画出数据点 */
	public void setDataPointsRadius(float dataPointsRadius) {
		this.dataPointsRadius = dataPointsRadius;
		// A radius of 0 or less turns the point markers off.
		drawDataPoints = dataPointsRadius > 0;
	}

	@Override
	protected void drawSeries(Canvas canvas, GraphViewData[] values, float graphWidth, float graphHeight,
			float left, float top, double minX, double minY, double diffX, double diffY,
			GraphViewSeries.GraphViewSeriesStyle style) {
		if (values == null || values.length == 0) {
			return;
		}
		paint.setStrokeWidth(style.thickness);
		paint.setColor(style.color);
		paint.setStyle(Paint.Style.STROKE);
		Path path = new Path();
		Path bgPath = drawBackground ? new Path() : null;
		float firstX = 0, lastX = 0;
		for (int i = 0; i < values.length; i++) {
			// A zero range puts every point at the middle, so a single point sits in the center of
			// the plot.
			double ratX = diffX == 0 ? 0.5 : (values[i].valueX - minX) / diffX;
			double ratY = diffY == 0 ? 0.5 : (values[i].valueY - minY) / diffY;
			float x = (float) (left + ratX * graphWidth);
			// Canvas y grows downward, so minY maps to the plot bottom. With top 36, graphHeight
			// 372 and ratY 0.25, y = 36 + 372 - 93 = 315.
			float y = (float) (top + graphHeight - ratY * graphHeight);
			if (i == 0) {
				path.moveTo(x, y);
				firstX = x;
				if (bgPath != null) {
					// The fill outline starts at the plot bottom under the first point and then
					// follows the line; it is closed later at the last x.
					bgPath.moveTo(x, top + graphHeight);
					bgPath.lineTo(x, y);
				}
			} else {
				path.lineTo(x, y);
				if (bgPath != null) {
					bgPath.lineTo(x, y);
				}
			}
			lastX = x;
			if (drawDataPoints) {
				// Switches to FILL for the circle and back, so the path is still stroked.
				paint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(x, y, dataPointsRadius, paint);
				paint.setStyle(Paint.Style.STROKE);
			}
		}
		canvas.drawPath(path, paint);
		if (bgPath != null) {
			bgPath.lineTo(lastX, top + graphHeight);
			bgPath.lineTo(firstX, top + graphHeight);
			bgPath.close();
			// The fill is drawn after the line, so its translucent color lies over it.
			canvas.drawPath(bgPath, paintBackground);
		}
		// Leaves the shared paint in FILL; the stroke width and color from this series stay set.
		paint.setStyle(Paint.Style.FILL);
	}
}

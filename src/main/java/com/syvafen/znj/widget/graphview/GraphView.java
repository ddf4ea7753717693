/*
 * Base chart view. It lays out a plot area, draws horizontal and vertical grid lines with axis
 * labels, and passes each series to a subclass's drawSeries along with the scaling values. Series
 * live in graphSeries; adding or clearing series, and the label and bound setters, call invalidate
 * so onDraw sees the change. The X range always comes from the data. The Y range comes from the
 * data unless a manual bound is set. Labels come from fixed arrays when given; otherwise they are
 * evenly spaced values, formatted by the optional CustomLabelFormatter or by a number format with
 * at most two decimals.
 */
package com.syvafen.znj.widget.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 简单的折线图基类：左侧纵轴文字、底部横轴文字、网格，数据由子类画出。
 * 纵轴范围可用 setManualYMinBound/setManualYMaxBound 指定，否则按数据取最小/最大值；
 * 横轴范围取全部数据点的最小/最大 x。
 */
public abstract class GraphView extends View {

	/** 一个数据点 */
	public static class GraphViewData {
		/**
		 * An immutable point; drawSeries reads these fields directly.
		 */
		public final double valueX;
		public final double valueY;

		public GraphViewData(double valueX, double valueY) {
			this.valueX = valueX;
			this.valueY = valueY;
		}

		public double getX() {
			return valueX;
		}

		public double getY() {
			return valueY;
		}
	}

	/**
	 * Shared by onDraw and subclasses. Color, style, width and alignment are changed during
	 * drawing, so each step sets what it needs first.
	 */
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected final List<GraphViewSeries> graphSeries = new ArrayList<GraphViewSeries>();
	private final GraphViewStyle graphViewStyle = new GraphViewStyle();
	private CustomLabelFormatter customLabelFormatter;
	private String[] verticalLabels;
	private String[] horizontalLabels;
	/**
	 * Once set, these flags stay true; no method here clears them.
	 */
	private boolean manualYMin, manualYMax;
	private double manualYMinBound, manualYMaxBound;
	/**
	 * Default-locale number format; the constructor limits it to two fraction digits.
	 */
	private final NumberFormat numberFormat = NumberFormat.getNumberInstance();

	public GraphView(Context context) {
		this(context, null);
	}

	public GraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
		numberFormat.setMaximumFractionDigits(2);
		// 12sp in pixels, so label text follows the user's font scale.
		graphViewStyle.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public GraphViewStyle getGraphViewStyle() {
		return graphViewStyle;
	}

	public void addSeries(GraphViewSeries series) {
		graphSeries.add(series);
		invalidate();
	}

	public void removeAllSeries() {
		graphSeries.clear();
		invalidate();
	}

	/**
	 * No invalidate here, so a new formatter takes effect on the next draw.
	 */
	public void setCustomLabelFormatter(CustomLabelFormatter customLabelFormatter) {
		this.customLabelFormatter = customLabelFormatter;
	}

	public CustomLabelFormatter getCustomLabelFormatter() {
		return customLabelFormatter;
	}

	/** 固定的纵轴文字，从上到下 */
	public void setVerticalLabels(String[] verticalLabels) {
		this.verticalLabels = verticalLabels;
		invalidate();
	}

	/** 固定的横轴文字，从左到右 */
	public void setHorizontalLabels(String[] horizontalLabels) {
		this.horizontalLabels = horizontalLabels;
		invalidate();
	}

	public void setManualYMinBound(double min) {
		manualYMinBound = min;
		manualYMin = true;
		invalidate();
	}

	public void setManualYMaxBound(double max) {
		manualYMaxBound = max;
		manualYMax = true;
		invalidate();
	}

	public double getMinX() {
		double min = Double.MAX_VALUE;
		for (GraphViewSeries s : graphSeries) {
			for (GraphViewData d : s.values) {
				min = Math.min(min, d.valueX);
			}
		}
		// With no series or no points, min stays at its start value and 0 is returned.
		return min == Double.MAX_VALUE ? 0 : min;
	}

	public double getMaxX() {
		double max = -Double.MAX_VALUE;
		for (GraphViewSeries s : graphSeries) {
			for (GraphViewData d : s.values) {
				max = Math.max(max, d.valueX);
			}
		}
		return max == -Double.MAX_VALUE ? 0 : max;
	}

	public double getMinY() {
		// A manual bound wins over the data.
		if (manualYMin) {
			return manualYMinBound;
		}
		double min = Double.MAX_VALUE;
		for (GraphViewSeries s : graphSeries) {
			for (GraphViewData d : s.values) {
				min = Math.min(min, d.valueY);
			}
		}
		return min == Double.MAX_VALUE ? 0 : min;
	}

	public double getMaxY() {
		if (manualYMax) {
			return manualYMaxBound;
		}
		double max = -Double.MAX_VALUE;
		for (GraphViewSeries s : graphSeries) {
			for (GraphViewData d : s.values) {
				max = Math.max(max, d.valueY);
			}
		}
		return max == -Double.MAX_VALUE ? 0 : max;
	}

	/** 纵轴文字，从上到下 */
	protected String[] generateVerticalLabels(int count) {
		// Fixed labels are returned as they are, ignoring count; onDraw then uses their length.
		if (verticalLabels != null) {
			return verticalLabels;
		}
		String[] labels = new String[count];
		double min = getMinY(), max = getMaxY();
		for (int i = 0; i < count; i++) {
			// Evenly spaced from max down to min: min 0, max 100, count 5 gives 100, 75, 50, 25,
			// 0. A single label shows max.
			double value = count > 1 ? max - (max - min) * i / (count - 1) : max;
			labels[i] = formatLabel(value, false);
		}
		return labels;
	}

	/** 横轴文字，从左到右 */
	protected String[] generateHorizontalLabels(int count) {
		if (horizontalLabels != null) {
			return horizontalLabels;
		}
		String[] labels = new String[count];
		double min = getMinX(), max = getMaxX();
		for (int i = 0; i < count; i++) {
			// Evenly spaced from min up: x from 1 to 9 with count 5 gives 1, 3, 5, 7, 9.
			double value = count > 1 ? min + (max - min) * i / (count - 1) : min;
			labels[i] = formatLabel(value, true);
		}
		return labels;
	}

	protected String formatLabel(double value, boolean isValueX) {
		if (customLabelFormatter != null) {
			// A null result from the formatter falls back to numberFormat.
			String label = customLabelFormatter.formatLabel(value, isValueX);
			if (label != null) {
				return label;
			}
		}
		return numberFormat.format(value);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float textSize = graphViewStyle.getTextSize();
		// Layout example: with textSize 36 in a 720x480 view, labelsWidth defaults to 108, left is
		// 126, right is 684, top is 36 and bottom is 408. The extra text line at the bottom is
		// room for the horizontal labels.
		float border = textSize;
		float labelsWidth = graphViewStyle.getVerticalLabelsWidth() > 0 ? graphViewStyle.getVerticalLabelsWidth()
				: textSize * 3;
		float left = labelsWidth + textSize / 2;
		float right = getWidth() - textSize;
		float top = border;
		float bottom = getHeight() - border - textSize;
		float graphWidth = right - left;
		float graphHeight = bottom - top;
		// If the view is too small for a plot area, nothing is drawn, not even the labels.
		if (graphWidth <= 0 || graphHeight <= 0) {
			return;
		}
		paint.setTextSize(textSize);
		paint.setStrokeWidth(1);
		paint.setStyle(Paint.Style.FILL);

		int numVertical = graphViewStyle.getNumVerticalLabels() > 0 ? graphViewStyle.getNumVerticalLabels() : 5;
		String[] verLabels = generateVerticalLabels(numVertical);
		int vCount = verLabels.length;
		for (int i = 0; i < vCount; i++) {
			// Grid lines are spread evenly from top to bottom, one per label. Adding textSize / 3
			// to the baseline roughly centers the text on its line.
			float y = vCount > 1 ? top + graphHeight * i / (vCount - 1) : top;
			paint.setColor(graphViewStyle.getGridColor());
			canvas.drawLine(left, y, right, y, paint);
			paint.setColor(graphViewStyle.getVerticalLabelsColor());
			Paint.Align align = graphViewStyle.getVerticalLabelsAlign();
			paint.setTextAlign(align);
			// The anchor depends on alignment: RIGHT ends the text at labelsWidth, CENTER centers
			// it at half that, and LEFT starts it at 0.
			float x = align == Paint.Align.RIGHT ? labelsWidth : (align == Paint.Align.CENTER ? labelsWidth / 2 : 0);
			canvas.drawText(verLabels[i] == null ? "" : verLabels[i], x, y + textSize / 3, paint);
		}

		int numHorizontal = graphViewStyle.getNumHorizontalLabels() > 0 ? graphViewStyle.getNumHorizontalLabels() : 5;
		String[] horLabels = generateHorizontalLabels(numHorizontal);
		int hCount = horLabels.length;
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < hCount; i++) {
			float x = hCount > 1 ? left + graphWidth * i / (hCount - 1) : left;
			paint.setColor(graphViewStyle.getGridColor());
			canvas.drawLine(x, top, x, bottom, paint);
			paint.setColor(graphViewStyle.getHorizontalLabelsColor());
			// Each label is centered under its vertical line, half a border above the bottom edge.
			canvas.drawText(horLabels[i] == null ? "" : horLabels[i], x, getHeight() - border / 2, paint);
		}

		// These are the same ranges used to generate labels. diffX or diffY is 0 for a single
		// point or flat data, so drawSeries has to handle a zero range.
		double minX = getMinX(), maxX = getMaxX(), minY = getMinY(), maxY = getMaxY();
		double diffX = maxX - minX, diffY = maxY - minY;
		for (GraphViewSeries series : graphSeries) {
			// Series are drawn in the order they were added, so later ones lie on top.
			drawSeries(canvas, series.values, graphWidth, graphHeight, left, top, minX, minY, diffX, diffY,
					series.style);
		}
	}

	/**
	 * 画出一条数据线。坐标换算：x = left + (valueX - minX) / diffX * graphWidth，
	 * y = top + graphHeight - (valueY - minY) / diffY * graphHeight。
	 */
	protected abstract void drawSeries(Canvas canvas, GraphViewData[] values, float graphWidth, float graphHeight,
			float left, float top, double minX, double minY, double diffX, double diffY,
			GraphViewSeries.GraphViewSeriesStyle style);
}

/*
 * Holds drawing settings that GraphView.onDraw reads on every draw. The setters do not redraw, so
 * call invalidate on the view after changing them.
 */
package com.syvafen.znj.widget.graphview;

import android.graphics.Color;
import android.graphics.Paint;

/**
 * 图表样式：网格颜色、坐标文字颜色/大小/对齐、标签个数、纵轴文字宽度。
 */
public class GraphViewStyle {
	private int gridColor = Color.DKGRAY;
	private int horizontalLabelsColor = Color.GRAY;
	private int verticalLabelsColor = Color.GRAY;
	/**
	 * The GraphView constructor replaces this default with 12sp in pixels.
	 */
	private float textSize = 20f;
	/**
	 * 0 means unset; onDraw then draws 5 labels on that axis.
	 */
	private int numHorizontalLabels;
	private int numVerticalLabels;
	/**
	 * 0 means unset; onDraw then uses three text sizes as the label column width.
	 */
	private int verticalLabelsWidth;
	/**
	 * Sets where in the label column onDraw anchors each vertical label.
	 */
	private Paint.Align verticalLabelsAlign = Paint.Align.LEFT;

	public int getGridColor() {
		return gridColor;
	}

	public void setGridColor(int gridColor) {
		this.gridColor = gridColor;
	}

	public int getHorizontalLabelsColor() {
		return horizontalLabelsColor;
	}

	public void setHorizontalLabelsColor(int horizontalLabelsColor) {
		this.horizontalLabelsColor = horizontalLabelsColor;
	}

	public int getVerticalLabelsColor() {
		return verticalLabelsColor;
	}

	public void setVerticalLabelsColor(int verticalLabelsColor) {
		this.verticalLabelsColor = verticalLabelsColor;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public int getNumHorizontalLabels() {
		return numHorizontalLabels;
	}

	public void setNumHorizontalLabels(int numHorizontalLabels) {
		this.numHorizontalLabels = numHorizontalLabels;
	}

	public int getNumVerticalLabels() {
		return numVerticalLabels;
	}

	public void setNumVerticalLabels(int numVerticalLabels) {
		this.numVerticalLabels = numVerticalLabels;
	}

	public int getVerticalLabelsWidth() {
		return verticalLabelsWidth;
	}

	public void setVerticalLabelsWidth(int verticalLabelsWidth) {
		this.verticalLabelsWidth = verticalLabelsWidth;
	}

	public Paint.Align getVerticalLabelsAlign() {
		return verticalLabelsAlign;
	}

	public void setVerticalLabelsAlign(Paint.Align verticalLabelsAlign) {
		this.verticalLabelsAlign = verticalLabelsAlign;
	}
}

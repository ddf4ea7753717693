/*
 * One chart line: its points, in drawing order, plus a style. A null style or null values is
 * replaced by a default style or an empty array, so GraphView can loop over values without null
 * checks.
 */
package com.syvafen.znj.widget.graphview;

import android.graphics.Color;

/**
 * 一条数据线：名称、样式和按顺序连接的数据点。
 */
public class GraphViewSeries {

	final String description;
	final GraphViewSeriesStyle style;
	/**
	 * getValues returns this array itself, so changes to its elements show on the next draw.
	 */
	GraphView.GraphViewData[] values;

	public GraphViewSeries(GraphView.GraphViewData[] values) {
		this(null, null, values);
	}

	public GraphViewSeries(String description, GraphViewSeriesStyle style, GraphView.GraphViewData[] values) {
		this.description = description;
		this.style = style != null ? style : new GraphViewSeriesStyle();
		this.values = values != null ? values : new GraphView.GraphViewData[0];
	}

	public GraphView.GraphViewData[] getValues() {
		return values;
	}

	public GraphViewSeriesStyle getStyle() {
		return style;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * 线的颜色与粗细（像素）
	 */
	public static class GraphViewSeriesStyle {
		/**
		 * LineGraphView uses thickness directly as the stroke width in pixels.
		 */
		public int color = Color.rgb(20, 40, 60);
		public int thickness = 3;

		public GraphViewSeriesStyle() {
		}

		public GraphViewSeriesStyle(int color, int thickness) {
			this.color = color;
			this.thickness = thickness;
		}
	}
}

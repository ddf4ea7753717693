package com.syvafen.znj.widget.graphview;

/**
 * 自定义坐标轴文字。返回 null 时使用默认文字。
 */
public interface CustomLabelFormatter {

	/**
	 * @param value 坐标值
	 * @param isValueX true 为横轴，false 为纵轴
	 */
	String formatLabel(double value, boolean isValueX);
}

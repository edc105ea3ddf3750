/*
 * Stand-in for MPAndroidChart 2.x (not served here), written from this app's callers: a bar chart
 * shown as plain text lines (see Chart).
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;

public class BarChart extends BarLineChartBase<BarData> {

	public BarChart(Context context) {
		super(context);
	}

	public BarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Ignored here, while MPAndroidChart draws a shadow behind each bar when this is enabled.
	 */
	public void setDrawBarShadow(boolean enabled) {
	}
}

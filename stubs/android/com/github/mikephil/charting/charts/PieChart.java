/*
 * Stand-in for MPAndroidChart 2.x (not served here), written from this app's callers: a pie chart
 * shown as plain text lines (see Chart); with percent values on, each value is shown as its share
 * of the sum of all values, times 100.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;

public class PieChart extends Chart<PieData> {

	private boolean mUsePercentValues;

	public PieChart(Context context) {
		super(context);
	}

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setUsePercentValues(boolean enabled) {
		mUsePercentValues = enabled;
		invalidate();
	}

	/**
	 * Ignored here, as are both rotation setters, while MPAndroidChart draws a centre hole and
	 * turns the pie by them.
	 */
	public void setDrawHoleEnabled(boolean enabled) {
	}

	public void setRotationAngle(float angle) {
	}

	public void setRotationEnabled(boolean enabled) {
	}

	@Override
	protected float shownValue(Entry e) {
		if (!mUsePercentValues) {
			return e.getVal();
		}
		return e.getVal() / getData().getDataSet().getYValueSum() * 100f;
	}
}

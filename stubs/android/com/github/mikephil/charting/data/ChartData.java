/*
 * Stand-in for MPAndroidChart 2.x (not served here), written from this app's callers: the x labels
 * and the one data set a chart shows, with the formatter and text size for its values.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T extends DataSet<? extends Entry>> {

	private final List<String> mXVals;
	private final T mDataSet;
	private ValueFormatter mFormatter;
	private float mValueTextSize = 12f;

	public ChartData(List<String> xVals, T dataSet) {
		mXVals = xVals == null ? new ArrayList<String>() : xVals;
		mDataSet = dataSet;
	}

	public List<String> getXVals() {
		return mXVals;
	}

	public T getDataSet() {
		return mDataSet;
	}

	public void setValueFormatter(ValueFormatter f) {
		mFormatter = f;
	}

	/** The value as text: through the formatter if one was set, else with up to two decimals. */
	public String format(float value) {
		return mFormatter != null ? mFormatter.getFormattedValue(value)
				: new DecimalFormat("0.##").format(value);
	}

	/** Text size in dp. */
	public void setValueTextSize(float size) {
		mValueTextSize = size;
	}

	public float getValueTextSize() {
		return mValueTextSize;
	}

	/**
	 * Ignored, and values are drawn in the data set's colours, while MPAndroidChart draws value
	 * labels in this colour.
	 */
	public void setValueTextColor(int color) {
	}

	public void setDrawValues(boolean enabled) {
	}
}

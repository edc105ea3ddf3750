/*
 * Stand-in for MPAndroidChart 2.x (not served here), written from this app's callers: x labels and
 * one bar series.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData extends ChartData<BarDataSet> {

	public BarData(List<String> xVals, BarDataSet dataSet) {
		super(xVals, dataSet);
	}
}

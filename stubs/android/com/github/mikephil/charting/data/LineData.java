/*
 * Stand-in for MPAndroidChart 2.x (not served here), written from this app's callers: x labels and
 * one line series.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class LineData extends ChartData<LineDataSet> {

	public LineData(List<String> xVals, LineDataSet dataSet) {
		super(xVals, dataSet);
	}
}

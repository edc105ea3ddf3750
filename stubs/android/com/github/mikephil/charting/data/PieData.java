/*
 * Stand-in for MPAndroidChart 2.x (not served here), written from this app's callers: x labels and
 * one pie series.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class PieData extends ChartData<PieDataSet> {

	public PieData(List<String> xVals, PieDataSet dataSet) {
		super(xVals, dataSet);
	}
}

/*
 * Stand-in for MPAndroidChart 2.x (not served here), written from this app's callers: a bar series.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {

	public BarDataSet(List<BarEntry> yVals, String label) {
		super(yVals, label);
	}

	public void setHighLightAlpha(int alpha) {
	}
}

/*
 * Stand-in for MPAndroidChart 2.x (not served here), written from this app's callers: a line series.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {

	public LineDataSet(List<Entry> yVals, String label) {
		super(yVals, label);
	}

	public void setLineWidth(float width) {
	}

	public void setHighLightColor(int color) {
	}
}

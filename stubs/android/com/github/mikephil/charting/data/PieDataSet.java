/*
 * Stand-in for MPAndroidChart 2.x (not served here), written from this app's callers: the slices of
 * a pie.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<Entry> {

	public PieDataSet(List<Entry> yVals, String label) {
		super(yVals, label);
	}

	public void setSliceSpace(float space) {
	}

	public void setSelectionShift(float shift) {
	}
}

/*
 * Stand-in for MPAndroidChart 2.x (not served here), written from this app's callers: a y axis.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class YAxis extends AxisBase {

	public void setLabelCount(int count, boolean force) {
	}

	public void setValueFormatter(ValueFormatter f) {
	}

	public void setSpaceTop(float percent) {
	}
}

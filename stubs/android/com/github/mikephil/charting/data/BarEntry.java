/*
 * Stand-in for MPAndroidChart 2.x (not served here), written from this app's callers: one bar.
 */
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

	public BarEntry(float val, int xIndex) {
		super(val, xIndex);
	}
}

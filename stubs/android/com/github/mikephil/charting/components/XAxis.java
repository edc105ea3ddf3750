/*
 * Stand-in for MPAndroidChart 2.x (not served here), written from this app's callers: the x axis.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

	/**
	 * Only BOTTOM here; MPAndroidChart also offers top and inside positions.
	 */
	public enum XAxisPosition {
		BOTTOM
	}

	public void setPosition(XAxisPosition pos) {
	}
}

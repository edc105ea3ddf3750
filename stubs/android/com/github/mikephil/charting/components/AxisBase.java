/*
 * Stand-in for MPAndroidChart 2.x (not served here), written from this app's callers: an axis; its
 * settings are accepted and not drawn.
 */
package com.github.mikephil.charting.components;

public abstract class AxisBase extends ComponentBase {

	public void setDrawGridLines(boolean enabled) {
	}

	public void setDrawAxisLine(boolean enabled) {
	}
}

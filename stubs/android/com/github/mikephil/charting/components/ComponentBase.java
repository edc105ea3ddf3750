/*
 * Stand-in for MPAndroidChart 2.x (not served here), written from this app's callers: a chart part
 * (legend, axis); the plain chart draws none of these parts, so their settings have no effect.
 */
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

	public void setEnabled(boolean enabled) {
	}

	public void setTextSize(float size) {
	}
}

/*
 * Stand-in for MPAndroidChart 2.x (not served here), written from this app's callers: turns a value
 * into the text shown for it.
 */
package com.github.mikephil.charting.formatter;

public interface ValueFormatter {

	String getFormattedValue(float value);
}

/*
 * Stand-in for MPAndroidChart 2.x (not served here), written from this app's callers: one decimal
 * and a percent sign, 25 gives "25.0 %".
 */
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

public class PercentFormatter implements ValueFormatter {

	@Override
	public String getFormattedValue(float value) {
		// No thousands grouping here, so 1234.5 gives "1234.5 %", while MPAndroidChart gives
		// "1,234.5 %".
		return new DecimalFormat("0.0").format(value) + " %";
	}
}

/*
 * Stand-in for MPAndroidChart 2.x (not served here), written from this app's callers: shortens large
 * values, 1500 gives "1.5k" and 2500000 gives "2.5m".
 */
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

public class LargeValueFormatter implements ValueFormatter {

	@Override
	public String getFormattedValue(float value) {
		DecimalFormat f = new DecimalFormat("0.#");
		float abs = Math.abs(value);
		// Billions stay in m here (3e9 gives "3000m"), while MPAndroidChart goes on to b and t
		// suffixes.
		if (abs >= 1000000f) {
			return f.format(value / 1000000f) + "m";
		}
		if (abs >= 1000f) {
			return f.format(value / 1000f) + "k";
		}
		return f.format(value);
	}
}

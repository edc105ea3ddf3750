/*
 * Stand-in for MPAndroidChart 2.x (not served here), written from this app's callers: a chart's legend.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}

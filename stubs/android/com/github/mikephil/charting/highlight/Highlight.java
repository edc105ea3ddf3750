/*
 * Stand-in for MPAndroidChart 2.x (not served here), written from this app's callers: a highlighted
 * value (the plain chart highlights nothing).
 */
package com.github.mikephil.charting.highlight;

public class Highlight {
}

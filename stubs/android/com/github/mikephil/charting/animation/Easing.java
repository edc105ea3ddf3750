/*
 * Stand-in for MPAndroidChart 2.x (not served here), written from this app's callers: easing names
 * for chart animations (the plain chart does not animate).
 */
package com.github.mikephil.charting.animation;

/**
 * Only EaseInOutQuad exists here; the EasingOption enum in MPAndroidChart has many more curves.
 */
public class Easing {

	public enum EasingOption {
		EaseInOutQuad
	}
}

/*
 * Stand-in for MPAndroidChart 2.x (not served here), written from this app's callers: the entries
 * of one series and their colours (colour i goes to entry i; the plain chart draws entry i's text in
 * it). Other styling is accepted and has no effect.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {

	private final List<T> mYVals;
	private List<Integer> mColors = new ArrayList<Integer>();

	/**
	 * The label is dropped, while MPAndroidChart keeps it to name the set in the legend.
	 */
	public DataSet(List<T> yVals, String label) {
		mYVals = yVals == null ? new ArrayList<T>() : yVals;
	}

	public int getEntryCount() {
		return mYVals.size();
	}

	public T getEntryForIndex(int index) {
		return mYVals.get(index);
	}

	public float getYValueSum() {
		float sum = 0;
		for (T e : mYVals) {
			sum += e.getVal();
		}
		return sum;
	}

	public void setColors(List<Integer> colors) {
		mColors = colors;
	}

	/** Colour i, repeating the list; dark grey when no colours were set. */
	public int getColor(int index) {
		return mColors == null || mColors.isEmpty() ? Color.DKGRAY : mColors.get(index % mColors.size());
	}

	public void setValueTextSize(float size) {
	}

	public void setDrawValues(boolean enabled) {
	}

	public void setHighlightEnabled(boolean enabled) {
	}
}

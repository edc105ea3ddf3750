/*
 * Stand-in for MPAndroidChart 2.x (not served here), written from this app's callers: no rendering
 * engine. A chart is a plain view that keeps the data it is given (getData()) and draws it as text,
 * one line per entry ("label  value", in the data set's colour). Styling, animation and highlight
 * settings are accepted and have no effect.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

public abstract class Chart<T extends ChartData<?>> extends ViewGroup {

	private T mData;
	private String mDescription = "";
	private final Legend mLegend = new Legend();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public Chart(Context context) {
		super(context);
		setWillNotDraw(false);
	}

	public Chart(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public void setData(T data) {
		mData = data;
		invalidate();
	}

	public T getData() {
		return mData;
	}

	public void setDescription(String desc) {
		mDescription = desc;
		invalidate();
	}

	public Legend getLegend() {
		return mLegend;
	}

	public void setExtraOffsets(float left, float top, float right, float bottom) {
	}

	public void setDragDecelerationFrictionCoef(float coef) {
	}

	/**
	 * Ignored, so onValueSelected is never called, while MPAndroidChart calls the listener when a
	 * value is tapped.
	 */
	public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
	}

	public void highlightValues(Highlight[] highs) {
	}

	/**
	 * Redraws at once with no animation, as animateY does, while MPAndroidChart animates over
	 * durationMillis.
	 */
	public void animateX(int durationMillis) {
		invalidate();
	}

	public void animateY(int durationMillis, Easing.EasingOption option) {
		invalidate();
	}

	/** The value shown for an entry; PieChart turns it into a percentage when asked to. */
	protected float shownValue(Entry e) {
		return e.getVal();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With no data nothing is drawn, while MPAndroidChart draws its no-data text instead.
		if (mData == null) {
			return;
		}
		mPaint.setTextSize(mData.getValueTextSize() * getResources().getDisplayMetrics().density);
		float step = mPaint.getTextSize() * 1.4f;
		float x = getPaddingLeft();
		float y = getPaddingTop();
		if (mDescription != null && mDescription.length() > 0) {
			y += step;
			mPaint.setColor(Color.GRAY);
			canvas.drawText(mDescription, x, y, mPaint);
		}
		DataSet<?> set = mData.getDataSet();
		List<String> xVals = mData.getXVals();
		for (int i = 0; i < set.getEntryCount(); i++) {
			Entry e = set.getEntryForIndex(i);
			String label = e.getXIndex() < xVals.size() ? xVals.get(e.getXIndex()) : "";
			y += step;
			mPaint.setColor(set.getColor(i));
			canvas.drawText(label + "  " + mData.format(shownValue(e)), x, y, mPaint);
		}
	}
}

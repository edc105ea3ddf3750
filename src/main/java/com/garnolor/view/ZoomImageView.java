/*
 * Keeps its own scale and translation, applied in onDraw, and updates them from two sources. A
 * ScaleGestureDetector handles pinch, and onTouchEvent handles one-finger panning and tap
 * detection. Both paths end in clampAndDraw, which holds the translation so the scaled content
 * still covers the view and then redraws. Every touch event goes through the detector first, so a
 * pinch in progress blocks panning. While zoomed or pinching, the parents are asked not to
 * intercept, and that request is lifted when the gesture ends.
 */
package com.garnolor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * ImageView that can be zoomed with two fingers (1x to 3x, about the fingers' centre) and, while
 * zoomed, moved with one finger; while zoomed the parents do not take the touches. A tap is passed
 * on as a click (and as an item click of the list the view is a row of).
 */
public class ZoomImageView extends ImageView {

	private static final float MAX_SCALE = 3f;
	/**
	 * mScale stays within 1 to MAX_SCALE. mTransX / mTransY are the canvas offset and stay between
	 * size * (1 - mScale) and 0. mLastX / mLastY hold the previous finger position for pan deltas.
	 * mDownX / mDownY hold where the gesture began, for the tap test.
	 */
	private float mScale = 1f, mTransX, mTransY, mLastX, mLastY, mDownX, mDownY;
	private boolean mMoved;
	private int mTouchSlop;
	private ScaleGestureDetector mDetector;

	public ZoomImageView(Context context) {
		this(context, null);
	}

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The new scale is the old scale times the pinch factor, clamped. At 2.5 with
				// factor 1.5 the result is 3, not 3.75.
				float scale = Math.max(1f, Math.min(MAX_SCALE, mScale * detector.getScaleFactor()));
				float factor = scale / mScale;
				// The translation is chosen so the content point under the fingers' centre stays
				// put. From scale 1, translation 0, focus x 100 and factor 2, the new translation
				// is 100 - 100 * 2 = -100. Content x 100 is then drawn at -100 + 2 * 100 = 100.
				mTransX = detector.getFocusX() - (detector.getFocusX() - mTransX) * factor;
				mTransY = detector.getFocusY() - (detector.getFocusY() - mTransY) * factor;
				mScale = scale;
				clampAndDraw();
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The detector sees every event, including those handled below, so it can track both
		// fingers and report isInProgress.
		mDetector.onTouchEvent(ev);
		int pointerIndex = 0;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A new gesture counts as a tap until the finger leaves the touch slop or a second
			// finger comes down.
			mMoved = false;
			mDownX = ev.getX();
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			mMoved = true;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// go on from the finger that stays
			pointerIndex = ev.getActionIndex() == 0 ? 1 : 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop || Math.abs(ev.getY() - mDownY) > mTouchSlop)
				mMoved = true;
			// Panning applies only to a single finger, outside a pinch, while zoomed. At scale 1
			// the clamp would pin the translation to 0 anyway.
			if (ev.getPointerCount() == 1 && !mDetector.isInProgress() && mScale > 1f) {
				mTransX += ev.getX() - mLastX;
				mTransY += ev.getY() - mLastY;
				clampAndDraw();
			}
			break;
		case MotionEvent.ACTION_UP:
			// There is no break here: after a possible tap, control falls into the CANCEL case, so
			// both ends of a gesture return the touches to the parents.
			if (!mMoved)
				tap();
		case MotionEvent.ACTION_CANCEL:
			// Returning here skips the mLastX / mLastY update, which is not needed because the
			// next gesture starts with ACTION_DOWN.
			getParent().requestDisallowInterceptTouchEvent(false);
			return true;
		}
		// Two fingers, or any zoom, keeps scrolling or paging parents from taking the gesture away
		// mid-pan or mid-pinch.
		if (ev.getPointerCount() > 1 || mScale > 1f)
			getParent().requestDisallowInterceptTouchEvent(true);
		// After ACTION_POINTER_UP this reads the remaining finger, so the next move's delta does
		// not jump by the distance between the fingers. Otherwise it reads pointer 0.
		mLastX = ev.getX(pointerIndex);
		mLastY = ev.getY(pointerIndex);
		return true;
	}

	private void tap() {
		performClick();
		View row = this;
		// The loop walks up the parents. row always holds the direct child of the parent being
		// checked, so at the first AdapterView it is that list's row view.
		for (ViewParent p = getParent(); p instanceof View; p = p.getParent()) {
			if (p instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) p;
				// Only the nearest AdapterView gets the item click. If the row is not found,
				// nothing is clicked, and the walk ends there either way.
				int pos = list.getPositionForView(row);
				if (pos != AdapterView.INVALID_POSITION)
					list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
				return;
			}
			row = (View) p;
		}
	}

	/** Keeps the zoomed image covering the view. */
	private void clampAndDraw() {
		// The translation stays within [w * (1 - scale), 0]. With w 300 and scale 2 that is [-300,
		// 0], so neither edge of the scaled image moves inside the view. At scale 1 it is forced
		// to 0.
		mTransX = Math.min(0, Math.max(getWidth() * (1 - mScale), mTransX));
		mTransY = Math.min(0, Math.max(getHeight() * (1 - mScale), mTransY));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		// Translate comes before scale, so a content point x is drawn at mTransX + mScale * x.
		// That is the mapping onScale and clampAndDraw assume.
		canvas.translate(mTransX, mTransY);
		canvas.scale(mScale, mScale);
		super.onDraw(canvas);
		canvas.restore();
	}
}

/*
 * Intercepts touches on rows whose view has at least two children and moves the last child
 * horizontally, keeping at most one row open. mOpenedPosition, an adapter position with headers
 * excluded, is the only open state. layoutChildren reapplies it to recycled rows. Closes and data
 * changes reset it. A gesture starts in onInterceptTouchEvent at ACTION_DOWN, which records the
 * row under the finger. Once a horizontal move passes the slop, startSwipe claims it and
 * onTouchEvent moves the front view. Release snaps it open or closed and updates mOpenedPosition,
 * with listener calls at each step.
 */
package com.garnolor.view.swipe;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.garnolor.view.ListViewInScrollView;

/**
 * ListView whose rows open to the left: a row is a ViewGroup whose first child is the back view
 * (e.g. a delete button at the right) and whose last child is the front view drawn over it. A
 * horizontal swipe moves the front view; let go past half way it opens (front view left at
 * offsetLeft from the row's left edge, default 0 = fully), else it closes. One row is open at a
 * time. A tap on a row calls onClickFrontView, or only closes the open row. Views in the back
 * view of the open row get their own touches; a closed row's views get none. A change of the adapter's data closes the open row and calls
 * onListChanged. Inside a ScrollView it measures all its rows.
 */
public class SwipeListView extends ListViewInScrollView {

	private SwipeListViewListener mListener;
	private float mOffsetLeft;
	private long mAnimationTime;
	private int mTouchSlop;
	/**
	 * Both positions are adapter positions, the list position minus getHeaderViewsCount.
	 * INVALID_POSITION in mOpenedPosition means no row is open.
	 */
	private int mOpenedPosition = INVALID_POSITION;
	private int mDownPosition = INVALID_POSITION;
	/**
	 * mDownFront is the front view of the row under ACTION_DOWN, or null if that row cannot swipe.
	 * mClosedOnDown marks a gesture whose ACTION_DOWN closed another row, so its click is dropped.
	 */
	private View mDownFront;
	private float mDownX, mDownY;
	private boolean mSwiping, mClosedOnDown;
	/**
	 * mAdapter holds the adapter the observer is registered on, so it can be unregistered when the
	 * adapter is replaced.
	 */
	private ListAdapter mAdapter;

	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Any change or invalidation drops the open row. The list's next layout then sets
			// every front view back to 0.
			listChanged();
		}

		@Override
		public void onInvalidated() {
			listChanged();
		}
	};

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mAnimationTime = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
		// Going through super installs this handler as the list's item click listener. It turns a
		// tap into closing the open row, or into onClickFrontView with an adapter position.
		super.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The flag is read and cleared first, so it affects only this one click.
				boolean closedOnDown = mClosedOnDown;
				mClosedOnDown = false;
				if (mOpenedPosition != INVALID_POSITION)
					closeAnimate(mOpenedPosition);
				else if (mListener != null && !closedOnDown)
					mListener.onClickFrontView(position - getHeaderViewsCount());
			}
		});
	}

	/** Width of the front view left showing at the left when a row is open. */
	public void setOffsetLeft(float offsetLeft) {
		mOffsetLeft = offsetLeft;
	}

	/** Duration of the open / close movement; 0 moves at once. */
	public void setAnimationTime(long animationTime) {
		mAnimationTime = animationTime;
	}

	public void setSwipeListViewListener(SwipeListViewListener listener) {
		mListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregistering from the old adapter keeps its data changes from closing rows in this list
		// afterwards.
		if (mAdapter != null)
			mAdapter.unregisterDataSetObserver(mObserver);
		mAdapter = adapter;
		if (adapter != null)
			adapter.registerDataSetObserver(mObserver);
		// Open state is cleared before the new adapter is set, so no row of the new data starts
		// open.
		mOpenedPosition = INVALID_POSITION;
		super.setAdapter(adapter);
	}

	private void listChanged() {
		mOpenedPosition = INVALID_POSITION;
		if (mListener != null)
			mListener.onListChanged();
	}

	/** Closes the row at the given position (adapter position) if it is open. */
	public void closeAnimate(int position) {
		if (position != mOpenedPosition)
			return;
		// The state is cleared before the animation, so a layout during the slide already treats
		// the row as closed.
		mOpenedPosition = INVALID_POSITION;
		// The child index is position + headers - first visible. Position 3 with one header and
		// first visible 2 is child 2. A row off screen gives null, and only the state changes.
		View front = frontOf(getChildAt(position + getHeaderViewsCount() - getFirstVisiblePosition()));
		if (front != null)
			front.animate().translationX(0).setDuration(mAnimationTime);
		if (mListener != null)
			mListener.onClosed(position, true);
	}

	/** The front (last) child of a row, or null when the row has no back view. */
	private static View frontOf(View row) {
		// Rows with fewer than two children have no back view and are never swiped.
		if (!(row instanceof ViewGroup) || ((ViewGroup) row).getChildCount() < 2)
			return null;
		return ((ViewGroup) row).getChildAt(((ViewGroup) row).getChildCount() - 1);
	}

	private float openDistance(View front) {
		// The slide distance is the front width minus the offset left showing. Width 480 with
		// offset 80 slides 400. Before layout the list width stands in for the front width, and
		// the result is never below 0.
		return Math.max(0, (front.getWidth() > 0 ? front.getWidth() : getWidth()) - mOffsetLeft);
	}

	/** Recycled rows show their own open / closed state. */
	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		for (int i = 0; i < getChildCount(); i++) {
			View front = frontOf(getChildAt(i));
			// Rows are recycled, so each one is set from mOpenedPosition rather than keeping a
			// translation from another item. The front being dragged is skipped so it does not
			// snap away from the finger.
			if (front != null && !(mSwiping && front == mDownFront)) {
				front.animate().cancel();
				int position = getFirstVisiblePosition() + i - getHeaderViewsCount();
				front.setTranslationX(position == mOpenedPosition ? -openDistance(front) : 0);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mSwiping = false;
			mDownX = ev.getX();
			mDownY = ev.getY();
			// pointToPosition gives a list position including headers, so the child index
			// subtracts only the first visible position.
			int pos = pointToPosition((int) mDownX, (int) mDownY);
			mDownFront = pos == INVALID_POSITION ? null : frontOf(getChildAt(pos - getFirstVisiblePosition()));
			mDownPosition = pos - getHeaderViewsCount();
			// a touch on another row only closes the open one
			mClosedOnDown = mOpenedPosition != INVALID_POSITION && mOpenedPosition != mDownPosition;
			if (mClosedOnDown)
				closeAnimate(mOpenedPosition);
			// a closed row takes no touches of its own (its back view is hidden): the list does
			if (mDownFront != null && mDownPosition != mOpenedPosition)
				return true;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startSwipe(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	private boolean startSwipe(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		// A swipe needs a row with a back view, horizontal travel past the slop, and more
		// horizontal than vertical travel. dx 30 and dy 10 with slop 16 starts one, while dx 30
		// and dy 40 is left to scrolling.
		if (mSwiping || mDownFront == null || Math.abs(dx) <= mTouchSlop
				|| Math.abs(dx) <= Math.abs(ev.getY() - mDownY))
			return false;
		mSwiping = true;
		// Scrolling parents are told not to intercept, so a slightly vertical drift does not hand
		// the gesture to them mid-swipe.
		getParent().requestDisallowInterceptTouchEvent(true);
		if (mListener != null) {
			if (mDownPosition == mOpenedPosition)
				mListener.onStartClose(mDownPosition, false);
			else
				mListener.onStartOpen(mDownPosition, 0, false);
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A swipe can start here too, when the list already received the events itself, for
		// example after claiming ACTION_DOWN.
		if (!mSwiping && ev.getActionMasked() == MotionEvent.ACTION_MOVE && startSwipe(ev)) {
			// the list stops its own press / scroll handling
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		if (!mSwiping)
			return super.onTouchEvent(ev);
		float distance = openDistance(mDownFront);
		// An open row starts from its open offset, so dragging right closes it and dragging left
		// from closed opens.
		float start = mDownPosition == mOpenedPosition ? -distance : 0;
		// The offset follows the finger and is clamped to [-distance, 0]. With distance 400, a
		// closed row dragged -500 stops at -400.
		float x = Math.max(-distance, Math.min(0, start + ev.getX() - mDownX));
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			mDownFront.setTranslationX(x);
			if (mListener != null)
				mListener.onMove(mDownPosition, x);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mSwiping = false;
			// The row opens only on ACTION_UP past half the distance. With distance 400, x -250
			// opens and x -150 closes. CANCEL and a zero distance always close.
			boolean open = ev.getActionMasked() == MotionEvent.ACTION_UP && distance > 0 && -x > distance / 2;
			mDownFront.animate().translationX(open ? -distance : 0).setDuration(mAnimationTime);
			if (open) {
				mOpenedPosition = mDownPosition;
				if (mListener != null)
					mListener.onOpened(mDownPosition, false);
			} else {
				// onClosed fires only when the row was open before the swipe. A failed open
				// reports nothing more.
				boolean wasOpen = mOpenedPosition == mDownPosition;
				mOpenedPosition = INVALID_POSITION;
				if (wasOpen && mListener != null)
					mListener.onClosed(mDownPosition, true);
			}
			break;
		}
		return true;
	}
}

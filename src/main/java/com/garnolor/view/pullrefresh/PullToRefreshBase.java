/*
 * Wraps a scrolling view between two indicator TextViews that are hidden at zero height. A
 * subclass supplies the view and reports when it sits at its top or end. Intercept and touch
 * handling measure the finger's vertical travel from ACTION_DOWN. Once the travel passes the touch
 * slop in an allowed direction at the matching end, the pull takes over the gesture. The header or
 * footer then grows with half the travel, and its label changes once the trigger distance is
 * reached. On release past the trigger, mRefreshing is set and the listener is called. Further
 * pulls are refused until onRefreshComplete resets state and hides both indicators.
 */
package com.garnolor.view.pullrefresh;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical LinearLayout holding a header, the refreshable view and a footer. Pulling down while
 * the refreshable view is at its top (mode PULL_FROM_START or BOTH) or up while it is at its end
 * (mode BOTH or PULL_FROM_END) by more than the trigger distance and letting go starts a refresh:
 * the header / footer shows the refreshing label and the listener's onPullDownToRefresh /
 * onPullUpToRefresh is called; onRefreshComplete() hides it again. No new pull starts while
 * refreshing. Child views given in XML go into the refreshable view.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Chooses which ends may be pulled. allowsStart / allowsEnd are the only checks the drag logic
	 * makes against it.
	 */
	public static enum Mode {
		/** no pulling */
		DISABLED,
		/** pull down at the top only */
		PULL_FROM_START,
		/** pull up at the end only */
		PULL_FROM_END,
		/** both */
		BOTH;

		boolean allowsStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean allowsEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/**
	 * Receives one call per refresh started: down for the header end, up for the footer end. The
	 * caller then ends the refresh with onRefreshComplete.
	 */
	public static interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Pulled distance is half the finger's way. */
	private static final float FRICTION = 2f;

	/**
	 * mRefreshableView is created once in the constructor and never replaced. mHeader and mFooter
	 * sit above and below it.
	 */
	private T mRefreshableView;
	private TextView mHeader, mFooter;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mListener;
	/**
	 * mRefreshing blocks any new pull until onRefreshComplete. mBeingDragged is true once a pull
	 * has taken the gesture. mFromStart picks the header (true) or footer (false) for the current
	 * pull.
	 */
	private boolean mRefreshing, mBeingDragged, mFromStart;
	private float mInitialY;
	/**
	 * mTriggerDistance is in pixels: 50 dp times the screen density, so 100 px at density 2.
	 */
	private int mTouchSlop, mTriggerDistance;
	/**
	 * Each label array is indexed by state: 0 below the trigger distance, 1 at or past it, 2 while
	 * refreshing.
	 */
	private CharSequence[] mStartLabels = { "下拉刷新", "松开刷新", "正在刷新…" };
	private CharSequence[] mEndLabels = { "上拉加载更多", "松开加载", "正在加载…" };
	private CharSequence mLastUpdated;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mTriggerDistance = (int) (50 * context.getResources().getDisplayMetrics().density);
		// The indicators are created after mTriggerDistance is set, because createIndicator uses
		// it as their minimum height.
		mHeader = createIndicator(context);
		mFooter = createIndicator(context);
		// Subclasses build a plain view here. attrs is passed along but the shown subclasses
		// ignore it.
		mRefreshableView = createRefreshableView(context, attrs);
		// super.addView is used because this class's addView sends children into the refreshable
		// view. The indicators start at height 0, and the refreshable view has weight 1 so it
		// fills the rest.
		super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		super.addView(mFooter, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	private TextView createIndicator(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setVisibility(GONE);
		// The minimum height makes a WRAP_CONTENT indicator during refresh at least as tall as the
		// trigger distance.
		tv.setMinHeight(mTriggerDistance);
		return tv;
	}

	/** Makes the view that scrolls (ListView, ScrollView …). */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** @return true when the refreshable view shows its first content at the top */
	protected abstract boolean isReadyForPullStart();

	/** @return true when the refreshable view shows its last content at the bottom */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	/** XML children go into the refreshable view. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// Only a ViewGroup can take the children. A ListView or ScrollView subclass decides for
		// itself whether the add is allowed.
		if (mRefreshableView instanceof ViewGroup)
			((ViewGroup) mRefreshableView).addView(child, index, params);
		else
			throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	/** Ends the refreshing state and hides the header / footer. */
	public void onRefreshComplete() {
		// This is also called on a drag that ends short of the trigger, so it both ends a refresh
		// and cancels a pull.
		mRefreshing = false;
		mBeingDragged = false;
		// A null label leaves each indicator's text unchanged while it is hidden.
		showIndicator(mHeader, 0, null);
		showIndicator(mFooter, 0, null);
	}

	/** Setters for the labels, last-updated text, image and typeface of the header and footer. */
	public ILoadingLayout getLoadingLayoutProxy() {
		// The setters write the shared label arrays for both ends, and only the next showPull or
		// startRefresh shows them. Drawable and typeface changes go straight onto both indicators.
		return new ILoadingLayout() {
			public void setReleaseLabel(CharSequence label) {
				mStartLabels[1] = mEndLabels[1] = label;
			}

			public void setPullLabel(CharSequence label) {
				mStartLabels[0] = mEndLabels[0] = label;
			}

			public void setRefreshingLabel(CharSequence label) {
				mStartLabels[2] = mEndLabels[2] = label;
			}

			public void setLastUpdatedLabel(CharSequence label) {
				mLastUpdated = label;
			}

			public void setLoadingDrawable(Drawable drawable) {
				mHeader.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
				mFooter.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			}

			public void setTextTypeface(Typeface tf) {
				mHeader.setTypeface(tf);
				mFooter.setTypeface(tf);
			}
		};
	}

	/** @return false when no pull may start now; on ACTION_DOWN notes where the finger went down */
	private boolean mayPull(MotionEvent ev) {
		// Returning false makes both touch methods ignore the event, so the child view scrolls
		// normally. While a refresh runs, this covers ACTION_DOWN too.
		if (mMode == Mode.DISABLED || mRefreshing)
			return false;
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mInitialY = ev.getY();
			mBeingDragged = false;
		}
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Once mBeingDragged turns true, returning it from here takes the gesture from the child,
		// and the rest arrives in onTouchEvent.
		if (!mayPull(ev))
			return false;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			startDragIfPulled(ev.getY() - mInitialY);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mBeingDragged = false;
			break;
		}
		return mBeingDragged;
	}

	private void startDragIfPulled(float dy) {
		// Moving beyond the slop decides the direction only if that end is allowed and reached. A
		// downward move on a list scrolled halfway is left to the list.
		if (dy > mTouchSlop && mMode.allowsStart() && isReadyForPullStart()) {
			mBeingDragged = true;
			mFromStart = true;
		} else if (dy < -mTouchSlop && mMode.allowsEnd() && isReadyForPullEnd()) {
			mBeingDragged = true;
			mFromStart = false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mayPull(ev))
			return false;
		switch (ev.getActionMasked()) {
		// Claiming ACTION_DOWN keeps later events coming when no child took the touch, for example
		// over an empty list.
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_MOVE:
			// A drag can also begin here, when events reach this view directly rather than through
			// interception.
			if (!mBeingDragged)
				startDragIfPulled(ev.getY() - mInitialY);
			if (mBeingDragged)
				showPull(pulled(ev));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!mBeingDragged)
				return false;
			mBeingDragged = false;
			// Only an ACTION_UP at or past the trigger starts a refresh. With a 100 px trigger, a
			// 250 px finger move pulls 125 and refreshes, while a 180 px move pulls 90 and is
			// dropped. CANCEL always drops.
			if (ev.getActionMasked() == MotionEvent.ACTION_UP && pulled(ev) >= mTriggerDistance)
				startRefresh();
			else
				onRefreshComplete();
			return true;
		}
		return false;
	}

	/** @return the distance pulled in the drag's direction (0 when pushed back) */
	private int pulled(MotionEvent ev) {
		float dy = (ev.getY() - mInitialY) / FRICTION;
		// Travel against the drag direction gives 0, not a negative height. A down-pull whose
		// finger went back above its start shows nothing.
		return (int) Math.max(0, mFromStart ? dy : -dy);
	}

	private void showPull(int distance) {
		TextView tv = mFromStart ? mHeader : mFooter;
		CharSequence[] labels = mFromStart ? mStartLabels : mEndLabels;
		// The indicator's height follows the pull exactly, and the label switches from index 0 to
		// 1 once the height reaches the trigger.
		showIndicator(tv, distance, labels[distance >= mTriggerDistance ? 1 : 0]);
	}

	private void startRefresh() {
		mRefreshing = true;
		TextView tv = mFromStart ? mHeader : mFooter;
		// WRAP_CONTENT with the minimum height keeps the indicator at least trigger-tall while
		// refreshing. Setting mRefreshing first blocks new pulls even if the listener returns at
		// once.
		showIndicator(tv, LayoutParams.WRAP_CONTENT, (mFromStart ? mStartLabels : mEndLabels)[2]);
		if (mListener != null) {
			if (mFromStart)
				mListener.onPullDownToRefresh(this);
			else
				mListener.onPullUpToRefresh(this);
		}
	}

	/** Shows tv with the given height and label; height 0 hides it. */
	private void showIndicator(TextView tv, int height, CharSequence label) {
		tv.setVisibility(height == 0 ? GONE : VISIBLE);
		if (label != null)
			tv.setText(mLastUpdated == null ? label : label + "\n" + mLastUpdated);
		// The layout params already exist because the constructor added the view with them.
		tv.getLayoutParams().height = height;
		tv.requestLayout();
	}
}

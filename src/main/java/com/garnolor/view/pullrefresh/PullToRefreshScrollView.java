/*
 * Pull-to-refresh around a plain ScrollView, judging the ends from scrollY and the height of its
 * single child.
 */
package com.garnolor.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * Pull-to-refresh around a ScrollView; its one XML child goes into the ScrollView.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		// A bare ScrollView is created without attrs.
		return new ScrollView(context);
	}

	@Override
	protected boolean isReadyForPullStart() {
		// The start is ready only when scrolled exactly to the top.
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ScrollView sv = getRefreshableView();
		View child = sv.getChildAt(0);
		// The end is reached when scrollY covers the child's excess height. A 1000 px child in a
		// 400 px view needs scrollY 600. A shorter child or no child gives a value of 0 or less,
		// so it always counts as at the end.
		return child == null || sv.getScrollY() >= child.getHeight() - sv.getHeight();
	}
}

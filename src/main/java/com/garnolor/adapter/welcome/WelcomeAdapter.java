/*
 * Pager adapter over guide pages the caller has already built. Each position adds its prepared
 * view to the pager and returns it.
 */
package com.garnolor.adapter.welcome;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 引导页适配器，页面由调用者事先填充好 (the context is not needed)
 */
public class WelcomeAdapter extends PagerAdapter {

	private List<View> mViews;

	public WelcomeAdapter(Context context, List<View> views) {
		this.mViews = views;
	}

	@Override
	public int getCount() {
		// A null list gives zero pages.
		return mViews == null ? 0 : mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		// A view can have only one parent. Re-adding a page that comes back works because
		// destroyItem took it out of the container first.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}

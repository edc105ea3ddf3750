package com.garnolor.view.pullrefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Setters for the texts, image and typeface a loading layout shows while pulling, releasing and
 * refreshing.
 */
public interface ILoadingLayout {

	/**
	 * @param releaseLabel
	 *            来设置松开刷新时显示的文本
	 */
	public void setReleaseLabel(CharSequence releaseLabel);

	/**
	 * @param pullLabel
	 *            来设置下拉刷新时显示的文本
	 */
	public void setPullLabel(CharSequence pullLabel);

	/**
	 * @param refreshingLabel
	 *            来设置正在刷新时显示的文本
	 */
	public void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * 设置最后一次刷新的时间
	 * 
	 * @param label
	 */
	public void setLastUpdatedLabel(CharSequence label);

	/**
	 * 设置加载的图片
	 * 
	 * @param drawable
	 */
	public void setLoadingDrawable(Drawable drawable);

	public void setTextTypeface(Typeface tf);
}

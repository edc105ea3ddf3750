/*
 * Reads the screen metrics once and converts between px, dp and sp with them. getInstance must run
 * first, with an Activity as context, because getDispMet casts it and fills the static fields that
 * every conversion reads. Later calls return the same instance and ignore their argument.
 */
package com.garnolor.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 这个类封装了经常会用到的手机屏幕相关方法的处理
 */
public class DisplayUtil {

	private DisplayUtil() {
	}

	public DisplayMetrics getDisplayMetrics() {
		return mDisplayMetrics;
	}

	/**
	 * 获取当前的屏幕实例
	 * 
	 * @param context
	 * @return
	 */
	public static DisplayUtil getInstance(Context context) {
		// Only the first call reads metrics, and a non-Activity context here throws
		// ClassCastException.
		if (mDisplayUtil == null) {
			mDisplayUtil = new DisplayUtil();
			mDisplayMetrics = getDispMet(context);
		}
		return mDisplayUtil;
	}

	/**
	 * 获取当前手机屏幕的密度
	 * 
	 * @param context
	 * @return
	 */
	private static DisplayMetrics getDispMet(Context context) {
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metric);
		width = metric.widthPixels; // 屏幕宽度（像素）
		height = metric.heightPixels; // 屏幕高度（像素）
		density = metric.density; // 屏幕密度（0.75 / 1.0 / 1.5）
		densityDpi = metric.densityDpi; // 屏幕密度DPI（120 / 160 / 240）
		scaledDensity = metric.scaledDensity; // 缩放比例
		return metric;
	}

	/**
	 * 这里获取的两个参数都是像素
	 */
	private static int width;
	private static int height;
	/**
	 * 屏幕密度（0.75 / 1.0 / 1.5）
	 */
	private static float density;
	private static int densityDpi;
	// 缩放比例
	private static float scaledDensity;
	/**
	 * 这里获取屏幕显示的实例
	 */
	private static DisplayUtil mDisplayUtil;
	/**
	 * 这里获取屏幕密度显示
	 */
	private static DisplayMetrics mDisplayMetrics;

	/**
	 * 根据手机的分辨率 px(像素) 转化成 dp
	 */
	public int px2dip(float pxValue) {
		// Adding 0.5 before the int cast rounds to the nearest value: 100 px at density 1.5 gives
		// 66.67 + 0.5, so 67 dp.
		return (int) (pxValue / density + 0.5f);
	}

	/**
	 * 根据手机的分辨率 dp 转化成 px(像素)
	 */
	public int dip2px(float dipValue) {
		// At density 1.5, 7 dp gives 10.5 + 0.5, so 11 px.
		return (int) (dipValue * density + 0.5f);
	}

	/**
	 * 根据手机的分辨率 px(像素) 转化成 sp
	 */
	public int px2sp(float pxValue) {
		return (int) (pxValue / scaledDensity + 0.5f);
	}

	/**
	 * 根据手机的分辨率 sp 转化成 px(像素)
	 */
	public int sp2px(float spValue) {
		return (int) (scaledDensity * spValue + 0.5f);
	}
}

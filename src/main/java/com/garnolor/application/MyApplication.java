/*
 * Sets up the image loader at start, keeps the open pages so they can all be finished together,
 * and holds static order values shared between screens. Pages register through addActivity, and
 * both logout and exit end in finishAll, which finishes every listed page and empties the list.
 */
package com.garnolor.application;

import android.app.Activity;
import android.app.Application;
import android.widget.CheckBox;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.garnolor.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 应用程序：记录打开的页面，初始化图片加载器
 */
public class MyApplication extends Application {

	/**
	 * Set in onCreate, which runs before any activity is created, so pages always find it set.
	 */
	private static MyApplication mInstance;

	/**
	 * Every created page; finished ones are dropped on the next add.
	 */
	private List<Activity> mActivitys = new ArrayList<Activity>();

	/**
	 * 支付界面写入的订单信息（金额、订单ID、微信预支付ID、订单编号）
	 */
	public static String totalPrice;
	public static String indentId;
	public static String mPrepayId;
	public static String orderCode;

	/**
	 * 购物车的全选框
	 */
	public static CheckBox mCheckBox;

	public static MyApplication getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		initImageLoader();
	}

	/** 初始化图片加载器。Callers always pass their own options (Utils); the defaults are Utils' too. */
	private void initImageLoader() {
		// Loading runs two steps below normal thread priority so it stays behind the UI. The
		// memory cache is capped at 15 percent of app memory with one decoded size per image, and
		// the disk cache at 50 MB with MD5-named files. LIFO loads the newest requests first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCacheSizePercentage(15)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(Utils.getDisplayImageOptions())
				.build();
		// init must run before any displayImage call, which is why it happens in onCreate.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 添加页面；同一页面只记录一次
	 */
	public void addActivity(Activity activity) {
		// Finished pages are pruned first. Removing through the Iterator avoids a
		// ConcurrentModificationException from inside the loop.
		Iterator<Activity> it = mActivitys.iterator();
		while (it.hasNext()) {
			if (it.next().isFinishing()) {
				it.remove();
			}
		}
		// contains compares activities by identity, so adding the same page twice keeps a single
		// entry.
		if (!mActivitys.contains(activity)) {
			mActivitys.add(activity);
		}
	}

	/**
	 * 关闭所有页面
	 */
	private void finishAll() {
		// Pages that are already finishing are skipped, and the list is cleared afterwards so it
		// no longer holds them.
		for (Activity activity : mActivitys) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		mActivitys.clear();
	}

	/**
	 * 退出登录界面时关闭所有页面（离开应用）
	 */
	public void logout() {
		finishAll();
	}

	/**
	 * 退出应用：关闭所有页面
	 */
	public void exit() {
		finishAll();
	}
}

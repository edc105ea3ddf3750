/*
 * Stand-in replacement for xUtils 2 (not served here), written from this app's callers:
 * the app only makes one per list row and flushes it; images are shown through
 * Universal-Image-Loader, so this holds no image and no cache.
 */
package com.lidroid.xutils;

import android.content.Context;

public class BitmapUtils {

	public BitmapUtils(Context context, String diskCachePath) {
	}

	/** Nothing is cached here, so there is nothing to write out. */
	public void flushCache() {
	}
}

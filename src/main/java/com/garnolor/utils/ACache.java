/*
 * File-backed string cache with one instance per folder path, held in a static map. Every
 * get(Context) for the same app therefore returns the same object. put and clear are synchronized
 * on that instance, so a write and a wipe never overlap.
 */
package com.garnolor.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * File cache of strings: one file per key in the app cache folder "ACache".
 */
public class ACache {

	private static Map<String, ACache> sInstances = new HashMap<String, ACache>();
	private File mDir;

	private ACache(File dir) {
		mDir = dir;
		mDir.mkdirs();
	}

	public static synchronized ACache get(Context context) {
		File dir = new File(context.getCacheDir(), "ACache");
		// Keyed by the absolute path, so different Context objects of one app share one instance.
		ACache cache = sInstances.get(dir.getAbsolutePath());
		if (cache == null) {
			cache = new ACache(dir);
			sInstances.put(dir.getAbsolutePath(), cache);
		}
		return cache;
	}

	private File file(String key) {
		// The file name is the key's hashCode as decimal text. For example, key "abc" gives the
		// file "96354".
		return new File(mDir, String.valueOf(key.hashCode()));
	}

	public synchronized void put(String key, String value) {
		// The folder is created again in case it was deleted after construction.
		mDir.mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file(key));
			// Null is stored as an empty file, and an existing file for the key is overwritten.
			out.write((value == null ? "" : value).getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
			}
		}
	}

	public synchronized void clear() {
		File[] files = mDir.listFiles();
		// listFiles returns null when the folder is missing. Only files directly inside the folder
		// are deleted; the folder itself stays.
		if (files != null)
			for (File f : files)
				f.delete();
	}
}

/*
 * Builds absolute paths under a single app folder and deletes files or whole folder trees.
 * getSavePath only computes the path and creates nothing.
 */
package com.garnolor.utils;

import android.os.Environment;

import java.io.File;

/**
 * Paths of the app's files: under the folder "garnolor" of the external storage, or of the app
 * cache folder (java.io.tmpdir) when no external storage is mounted.
 */
public class FileUtils {

	private static final String FOLDER = "garnolor";

	/**
	 * @param path
	 *            relative path, with or without a leading '/' ("cache" and "/cache" are the same)
	 */
	public static String getSavePath(String path) {
		File root;
		// The root is chosen on each call, so it can differ if storage is mounted or unmounted
		// between calls.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			root = Environment.getExternalStorageDirectory();
		else
			root = new File(System.getProperty("java.io.tmpdir"));
		// Leading slashes are stripped so the result stays under the app folder. For example,
		// "//img/a.png" becomes root/garnolor/img/a.png.
		return new File(new File(root, FOLDER), path.replaceFirst("^/+", "")).getAbsolutePath();
	}

	/** Deletes a file, or a folder with everything in it. */
	public static void deleteFile(String path) {
		delete(new File(path));
	}

	private static void delete(File f) {
		// listFiles is null for a plain file or a missing path, which ends the recursion. Children
		// are deleted first because a folder must be empty before it can be deleted.
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				delete(c);
		f.delete();
	}
}

/*
 * Image helpers: building full URLs from server paths, converting between Drawable and Bitmap, and
 * saving a Bitmap to a file under FileUtils' app folder.
 */
package com.garnolor.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.garnolor.constant.HttpConstant;

import java.io.File;
import java.io.FileOutputStream;

public class ImgUtils {

	/**
	 * Full URL of an image: a path the server gives (relative to the base path, e.g.
	 * "upload/p/12.jpg") gets the base path in front; a text that already has a scheme
	 * ("http://…", "drawable://…", "file://…") is kept as it is.
	 */
	public static String getImgUrl(String path) {
		// Null and "" are returned unchanged, as is any text containing "://".
		if (path == null || "".equals(path) || path.contains("://"))
			return path;
		// One leading slash is dropped before joining, so "/upload/a.jpg" and "upload/a.jpg" give
		// the same URL.
		return HttpConstant.getPath() + (path.startsWith("/") ? path.substring(1) : path);
	}

	public static Bitmap drawable2Bitmap(Drawable drawable) {
		// A bitmap-backed drawable gives back its own bitmap object, so recycling the result also
		// affects the drawable.
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null)
			return ((BitmapDrawable) drawable).getBitmap();
		// Drawables with no size of their own report -1 (a colour drawable, for example). Taking
		// at least 1 keeps createBitmap from getting a zero or negative size.
		int w = Math.max(drawable.getIntrinsicWidth(), 1);
		int h = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Bounds must be set before draw, otherwise the drawable draws nothing onto the canvas.
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	public static Drawable bitmap2Drawable(Bitmap bitmap) {
		return new BitmapDrawable(bitmap);
	}

	/**
	 * Writes the bitmap to FileUtils.getSavePath(fileName) (PNG for a ".png" name, else JPEG),
	 * replacing an older file of that name.
	 * 
	 * @return the file, or null when it could not be written
	 */
	public static File bitmap2File(String fileName, Bitmap bitmap) {
		File file = new File(FileUtils.getSavePath(fileName));
		// Parent folders are created first, so a fileName that names a new subfolder still works.
		file.getParentFile().mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// The extension check ignores case, so "A.PNG" is saved as PNG. Quality 100 applies to
			// JPEG; PNG ignores it.
			bitmap.compress(fileName.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
					: Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			// The file is returned, and the finally block then closes the stream.
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (Exception e) {
			}
		}
	}
}

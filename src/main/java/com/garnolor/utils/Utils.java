/*
 * Static helpers shared across screens: password hashing, input checks, number and date
 * formatting, a persistent device id, app version and network state, emoji filtering, and the
 * shared display options for Universal Image Loader. The no-argument, no-cache and stretched image
 * options are built once when the class loads and returned as shared objects; the per-resource
 * variant builds a new one on each call.
 */
package com.garnolor.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.garnolor.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class Utils {

	/** SHA-256 of the password (UTF-8), as 64 lower-case hex digits. */
	public static String getSHA256Password(String password) {
		try {
			// Hashes the UTF-8 bytes. Checked exceptions are rethrown unchecked, since Java
			// requires SHA-256 and UTF-8 to be present.
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest)
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Mainland mobile number: 11 digits, "1" then 3–9. */
	public static boolean isMobileNO(String mobile) {
		// matches must cover the whole text, so spaces or a "+86" prefix fail. "13912345678"
		// passes and "12912345678" fails.
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}

	/** Mainland postal code: 6 digits. */
	public static boolean isPostalCode(String code) {
		// Exactly six digits with nothing around them; "012345" passes, and "12345" and "1234567"
		// fail.
		return code != null && code.matches("\\d{6}");
	}

	/** A non-negative amount: digits with an optional decimal part ("12", "12.5"). */
	public static boolean isNumber(String str) {
		// No sign, no leading dot and no trailing dot, so ".5", "5." and "-1" all fail.
		return str != null && str.matches("\\d+(\\.\\d+)?");
	}

	/** @return the number in the text, or 0 when it is empty or not a number */
	public static float Str2Float(String str) {
		try {
			// trim allows spaces around the number. A null argument throws inside the try and so
			// also gives 0.
			return Float.parseFloat(str.trim());
		} catch (Exception e) {
			return 0f;
		}
	}

	/** Money text with two decimals (half up), no grouping: 1234.5 gives "1234.50". */
	public static String formatDouble(double d) {
		// NaN and the infinities have no BigDecimal form, so they become "0.00".
		if (Double.isNaN(d) || Double.isInfinite(d))
			return "0.00";
		// Going through String.valueOf avoids the double's binary expansion: 2.675 gives "2.68",
		// whereas new BigDecimal(2.675) would round to "2.67".
		return new BigDecimal(String.valueOf(d)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/** Date and time, "yyyy-MM-dd HH:mm". */
	public static String getDateStr(long millis) {
		// A new formatter is made on each call, because SimpleDateFormat is not thread-safe. The
		// device's time zone is used.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
	}

	/** Date only, "yyyy-MM-dd". */
	public static String getDateStr2(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
	}

	/** A random id made on first use and kept in SharedPreferences, so it stays the same. */
	public static String getDeviceUuid(Context context) {
		SharedPreferences spf = context.getSharedPreferences("device", Context.MODE_PRIVATE);
		String uuid = spf.getString("uuid", null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			// commit writes synchronously, so the id is stored before the method returns and later
			// calls read it back.
			spf.edit().putString("uuid", uuid).commit();
		}
		return uuid;
	}

	public static String getVersionName(Context context) {
		try {
			// Any failure, or a missing versionName, gives "".
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (Exception e) {
			return "";
		}
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null manager and having no active network both count as not connected.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Removes emoji (characters outside the basic plane, the symbol/dingbat blocks and their
	 * joiners/selectors); tells the user when something was removed.
	 */
	public static String filterEmoji(Context context, String source) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < source.length(); i++) {
			char c = source.charAt(i);
			// Both halves of every surrogate pair are dropped, which removes every character above
			// U+FFFF. 0x2600–0x27BF covers the symbol and dingbat blocks, 0x200D is the zero-width
			// joiner, FE00–FE0F are the variation selectors, and 0x20E3 is the combining keycap.
			if (Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF) || c == 0x200D
					|| (c >= 0xFE00 && c <= 0xFE0F) || c == 0x20E3)
				continue;
			sb.append(c);
		}
		// A change in length means at least one char was removed. For example, "a" plus one emoji
		// is 3 chars and becomes "a", so the toast is shown.
		if (sb.length() != source.length())
			Toast.makeText(context, "不支持输入表情", Toast.LENGTH_SHORT).show();
		return sb.toString();
	}

	/** Built once: rows ask for them in every getView. */
	private static final DisplayImageOptions OPTIONS = getDisplayImageOptions(R.drawable.ic_image_load);
	/**
	 * Shows no placeholder while loading, only for an empty URI or a failure. RGB_565 halves the
	 * memory per pixel and drops alpha.
	 */
	private static final DisplayImageOptions OPTIONS_NO_CACHE = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.ic_image_load).showImageOnFail(R.drawable.ic_image_load)
			.cacheInMemory(false).cacheOnDisk(false).bitmapConfig(Bitmap.Config.RGB_565).build();
	/**
	 * EXACTLY_STRETCHED scales the image to the target size and may enlarge it beyond its own
	 * size. No placeholder is set for an empty URI.
	 */
	private static final DisplayImageOptions OPTIONS_STRETCHED = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_image_load).showImageOnFail(R.drawable.ic_image_load)
			.cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	/** Memory and disk cache, R.drawable.ic_image_load while loading / on failure. */
	public static DisplayImageOptions getDisplayImageOptions() {
		// Returns the shared instance, so every caller gets the same object.
		return OPTIONS;
	}

	/** Memory and disk cache, the given drawable while loading / on failure. */
	public static DisplayImageOptions getDisplayImageOptions(int resId) {
		// Builds a new object on every call. Use it only when a placeholder other than
		// ic_image_load is needed.
		return new DisplayImageOptions.Builder().showImageOnLoading(resId).showImageForEmptyUri(resId)
				.showImageOnFail(resId).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/** No memory or disk cache: the image is fetched again every time. */
	public static DisplayImageOptions getDisplayImageOptionsNoCache() {
		return OPTIONS_NO_CACHE;
	}

	/** Cached, scaled to fill the view exactly (stretched). */
	public static DisplayImageOptions getDisplayImageOptionsStretched() {
		return OPTIONS_STRETCHED;
	}
}

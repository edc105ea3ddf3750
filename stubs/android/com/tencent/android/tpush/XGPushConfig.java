/*
 * Stand-in for Tencent XG push (not served here), written from this app's callers: the device token
 * is a random id made once per install by XGPushManager.registerPush and kept in SharedPreferences;
 * before the first registration it is "".
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class XGPushConfig {

	private static final String PREFS = "xg_push_stand_in";
	private static final String TOKEN = "token";

	public static String getToken(Context context) {
		return prefs(context).getString(TOKEN, "");
	}

	public static void setReportDebugMode(Context context, boolean debug) {
	}

	/** Returns the install's token, making and storing it on first use. */
	static String makeToken(Context context) {
		String token = getToken(context);
		if ("".equals(token)) {
			token = UUID.randomUUID().toString().replace("-", "");
			prefs(context).edit().putString(TOKEN, token).commit();
		}
		return token;
	}

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}

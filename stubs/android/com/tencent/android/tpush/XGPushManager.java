/*
 * Stand-in for Tencent XG push (not served here), written from this app's callers: registration
 * binds the account to this install's token (XGPushConfig) and reports the token to the callback's
 * onSuccess; no push service is contacted. Messages arrive by broadcast (XGPushBaseReceiver).
 */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {

	private static final String ACCOUNT = "account";

	public static void registerPush(Context context, String account, XGIOperateCallback callback) {
		String token = XGPushConfig.makeToken(context);
		XGPushConfig.prefs(context).edit().putString(ACCOUNT, account).commit();
		if (callback != null) {
			// Runs before registerPush returns, whereas the XG SDK calls back after its server
			// answers.
			callback.onSuccess(token, 0);
		}
	}

	/** Unbinds the account; the install keeps its token. */
	public static void unregisterPush(Context context) {
		XGPushConfig.prefs(context).edit().remove(ACCOUNT).commit();
	}
}

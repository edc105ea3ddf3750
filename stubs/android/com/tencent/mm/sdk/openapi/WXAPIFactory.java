/*
 * Stand-in for the WeChat SDK (not served here), written from this app's callers: makes IWXAPI
 * objects. WeChat counts as not installed unless a test calls setWXAppInstalled(true); a request
 * "sent" while installed is kept for getLastSentReq() and answered by nothing, so no payment,
 * sign-in or share ever succeeds on its own.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

	private static boolean sInstalled;
	private static BaseReq sLastSentReq;

	/** Test hook: whether WeChat counts as installed. */
	public static void setWXAppInstalled(boolean installed) {
		sInstalled = installed;
	}

	/** Test hook: the last request sent while WeChat counted as installed, or null. */
	public static BaseReq getLastSentReq() {
		return sLastSentReq;
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return sInstalled;
			}

			@Override
			public boolean isWXAppInstalled() {
				return sInstalled;
			}

			@Override
			public boolean openWXApp() {
				return sInstalled;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (!sInstalled) {
					return false;
				}
				sLastSentReq = req;
				return true;
			}
		};
	}
}

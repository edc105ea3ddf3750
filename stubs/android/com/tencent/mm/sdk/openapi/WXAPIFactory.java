/*
 * Stand-in for the WeChat SDK (not served here), written from this app's callers: makes IWXAPI
 * objects. WeChat counts as not installed unless a test calls setWXAppInstalled(true); a request
 * "sent" while installed is kept for getLastSentReq() and answered by nothing, so no payment,
 * sign-in or share ever succeeds on its own. Only a test's sendAuthResp answers a sign-in request.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {

	private static boolean sInstalled;
	private static BaseReq sLastSentReq;
	private static BaseResp sResp;

	/** Test hook: whether WeChat counts as installed; it starts with nothing sent or answered. */
	public static void setWXAppInstalled(boolean installed) {
		sInstalled = installed;
		sLastSentReq = null;
		sResp = null;
	}

	/** Test hook: the last request sent while WeChat counted as installed, or null. */
	public static BaseReq getLastSentReq() {
		return sLastSentReq;
	}

	/**
	 * Test hook: WeChat answers the sign-in request sent last with resp, starting the app's
	 * wxapi.WXEntryActivity as WeChat does. False (nothing delivered) unless WeChat counts as
	 * installed and the last request sent was a SendAuth.Req.
	 */
	public static boolean sendAuthResp(Context context, SendAuth.Resp resp) {
		if (!sInstalled || !(sLastSentReq instanceof SendAuth.Req)) {
			return false;
		}
		sLastSentReq = null;
		sResp = resp;
		context.startActivity(new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
				.putExtra("wx_resp", true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		return true;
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

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				BaseResp resp = sResp;
				if (resp == null || !intent.getBooleanExtra("wx_resp", false)) {
					return false;
				}
				sResp = null;
				handler.onResp(resp);
				return true;
			}
		};
	}
}

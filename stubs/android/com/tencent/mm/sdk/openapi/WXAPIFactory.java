/*
 * Stand-in for the WeChat SDK (not served here), written from this app's callers: makes IWXAPI
 * objects. WeChat counts as not installed unless a test calls setWXAppInstalled(true); a request
 * "sent" while installed is kept for getLastSentReq(). A payment (PayReq) is answered at once by
 * starting the app's wxapi.WXPayEntryActivity with a PayResp that is not paid, unless a test called
 * setWXPayPaid(true). Nothing else answers on its own, so no sign-in or share ever succeeds: only a
 * test's sendAuthResp answers a sign-in request.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	private static boolean sInstalled;
	private static boolean sPayPaid;
	private static BaseReq sLastSentReq;
	private static BaseResp sResp;

	/**
	 * Test hook: whether WeChat counts as installed; it starts with nothing sent or answered, and
	 * answers payments as not paid.
	 */
	public static void setWXAppInstalled(boolean installed) {
		sInstalled = installed;
		sPayPaid = false;
		sLastSentReq = null;
		sResp = null;
	}

	/** Test hook: whether WeChat answers the payments sent from now on as paid. */
	public static void setWXPayPaid(boolean paid) {
		sPayPaid = paid;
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
		answer(context, ".wxapi.WXEntryActivity", resp);
		return true;
	}

	/** Starts the app's screen (name after the package) with the answer, as WeChat does. */
	private static void answer(Context context, String screen, BaseResp resp) {
		sResp = resp;
		context.startActivity(new Intent().setClassName(context, context.getPackageName() + screen)
				.putExtra("wx_resp", true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	/**
	 * appId and checkSignature are ignored here; with the real SDK, checkSignature makes it check
	 * the installed WeChat app's signature.
	 */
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
				if (req instanceof PayReq) {
					PayResp resp = new PayResp();
					resp.errCode = sPayPaid ? BaseResp.ERR_OK : -1; // -1: a general error, not paid
					answer(context, ".wxapi.WXPayEntryActivity", resp);
				}
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				// The answer comes from one static slot, not from the intent, which carries only
				// the wx_resp marker, so a second answer given before this call replaces the
				// first; the real SDK reads each answer from its own intent's extras.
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

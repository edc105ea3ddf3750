/*
 * Stand-in for the WeChat SDK (not served here), written from this app's callers: the link to the
 * WeChat app. WeChat is not installed here unless a test says so (WXAPIFactory.setWXAppInstalled).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	/** Opens WeChat; false when it is not installed. */
	boolean openWXApp();

	/** Hands the request to WeChat; false when it is not installed. Only a payment is answered on its own. */
	boolean sendReq(BaseReq req);

	/** Passes WeChat's answer carried by the intent to the handler; false when it carries none. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}

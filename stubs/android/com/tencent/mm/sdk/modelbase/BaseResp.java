/*
 * Stand-in for the WeChat SDK (not served here), written from this app's callers: WeChat's answer to a
 * request, handed to IWXAPIEventHandler.onResp by IWXAPI.handleIntent.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	/** errCode of an answer that succeeded. */
	public static final int ERR_OK = 0;

	public int errCode;
	/** The WeChat user's id for this app. */
	public String openId;
}

/*
 * Stand-in for the WeChat SDK (not served here), written from this app's callers: a request sent to
 * WeChat through IWXAPI.sendReq.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	/** The caller's id for this request. */
	public String transaction;
}

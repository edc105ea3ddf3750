/*
 * Stand-in for the WeChat SDK (not served here), written from this app's callers: a payment request
 * for a prepay id. The stand-in answers it as not paid unless a test says otherwise (see WXAPIFactory).
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

	public String appId;
	public String partnerId;
	public String prepayId;
	public String packageValue;
}

/*
 * Stand-in for the WeChat SDK (not served here), written from this app's callers: WeChat's answer to
 * a PayReq, handed to the app's wxapi.WXPayEntryActivity (see WXAPIFactory).
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
}

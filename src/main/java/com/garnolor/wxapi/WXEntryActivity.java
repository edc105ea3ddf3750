/*
 * Receives WeChat's reply intent and hands it to the SDK's handler, which calls onReq / onResp on
 * this activity, and then finishes right away, so the screen never stays shown. Only a successful
 * sign-in reply is turned into an app broadcast.
 */
package com.garnolor.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garnolor.constant.Constant;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat starts this screen with its answer. A successful sign-in (SendAuth) answer is passed on as
 * the broadcast Constant.WITHDRAW (extra "openid"), on which the withdraw screens send
 * their WeChat withdrawal.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Handling comes before finish() so the reply is processed during onCreate. The activity
		// has no layout of its own.
		WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true).handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Failed or cancelled sign-ins and any other reply type send nothing, so the listeners
		// simply get no broadcast.
		if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ERR_OK) {
			sendBroadcast(new Intent(Constant.WITHDRAW).putExtra("openid", resp.openId));
		}
	}
}

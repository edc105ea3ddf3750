/*
 * Uses the inherited handle-then-finish onCreate but reports every reply as a payment result.
 */
package com.garnolor.wxapi;

import com.garnolor.activity.pay.PayBaseActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * WeChat starts this screen with its answer to a payment. The answer goes to the pay screen that is
 * alive through PayBaseActivity.setPaySucceed: paid only when it is ERR_OK.
 */
public class WXPayEntryActivity extends WXEntryActivity {

	@Override
	public void onResp(BaseResp resp) {
		// Any reply type counts. With no live pay screen the result is dropped.
		if (PayBaseActivity.getInstance() != null) {
			PayBaseActivity.getInstance().setPaySucceed(resp.errCode == BaseResp.ERR_OK);
		}
	}
}

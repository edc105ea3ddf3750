/*
 * Runs a payment for the subclass screen and funnels every ending into paySucceed. Alipay work
 * leaves the UI thread for PayTask, then returns to it and posts a confirmation under PAY_CONFIRM,
 * and requestSuccess turns the reply into the outcome. For WeChat, mWxPrepayId holds the sent
 * prepay id until outside code calls setPaySucceed, which either confirms that id with the server
 * or reports at once. getInstance gives outside code the screen that was created or resumed last.
 */
package com.garnolor.activity.pay;

import android.os.Bundle;

import com.alipay.sdk.app.PayTask;
import com.lidroid.xutils.http.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.garnolor.activity.BaseAcitivity;
import com.garnolor.application.MyApplication;
import com.garnolor.bean.JsonBooleanBean;
import com.garnolor.constant.HttpConstant;
import com.garnolor.utils.BeanUtils;

/**
 * Base of the screens that take a payment by Alipay or WeChat. A subclass starts a payment with
 * pay/check (Alipay) or genProductArgs/genPayReq (WeChat) and learns the outcome in paySucceed.
 * Alipay: the order string goes to PayTask on a worker thread; on resultStatus 9000 the payment is
 * reported to the server (field out_trade_no = order code, trade_status, total_fee) at the order's
 * confirmation URL, and the server's boolean reply is the outcome; any other status is a failure.
 * WeChat: a PayReq for the server's prepay id goes to WeChat, whose result comes back through
 * setPaySucceed; a success is reported to the server (WX_PAY_SUCCESS, field prepayId) first.
 * A 326 reply anywhere (payment failed) also arrives as setPaySucceed(false).
 */
public abstract class PayBaseActivity extends BaseAcitivity {

	private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
	private static final String WX_PARTNER_ID = "YOUR_WECHAT_PARTNER_ID";
	private static final String ALIPAY_PARTNER = "YOUR_ALIPAY_PARTNER";
	private static final String ALIPAY_SELLER = "YOUR_ALIPAY_SELLER";
	/** Request code of a payment confirmation; the subclasses' own codes are below 10. */
	private static final int PAY_CONFIRM = 1001;
	/**
	 * Set in both onCreate and onResume, so when two pay screens are alive the one resumed last is
	 * the one returned.
	 */
	private static PayBaseActivity sInstance;

	/**
	 * Created and registered under WX_APP_ID in onCreate, so genPayReq must not run before
	 * onCreate.
	 */
	protected IWXAPI msgApi;
	/** Prepay id of the WeChat payment under way, or null. */
	private String mWxPrepayId;

	/** The pay screen shown last, or null when none is alive. */
	public static PayBaseActivity getInstance() {
		return sInstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sInstance = this;
		msgApi = WXAPIFactory.createWXAPI(this, null);
		msgApi.registerApp(WX_APP_ID);
	}

	@Override
	protected void onResume() {
		super.onResume();
		sInstance = this;
	}

	@Override
	protected void onDestroy() {
		// The field is cleared only while it still points here, so destroying an older screen
		// keeps a newer screen reachable.
		if (sInstance == this) {
			sInstance = null;
		}
		super.onDestroy();
	}

	/** The outcome of a payment: true paid, false not paid. */
	protected abstract void paySucceed(boolean isSucceed);

	/** Outcome reported from outside: the WeChat pay result, or false for a 326 reply. */
	public void setPaySucceed(boolean isSucceed) {
		// The id is read and cleared first, so each WeChat payment is confirmed at most once. A
		// false result also drops the pending id.
		String prepayId = mWxPrepayId;
		mWxPrepayId = null;
		// Example: after genPayReq("p1"), setPaySucceed(true) posts prepayId p1 and waits for the
		// server's reply. setPaySucceed(false) reports false at once. A true result with no
		// pending id goes straight to paySucceed(true).
		if (isSucceed && prepayId != null) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("prepayId", prepayId);
			post(HttpConstant.WX_PAY_SUCCESS, params, PAY_CONFIRM, true, true);
		} else {
			paySucceed(isSucceed);
		}
	}

	/** Alipay payment of a shop order; it is confirmed at PAY_SUCCESS. */
	public void pay(String subject, String body, String price, String orderCode) {
		// The full URL goes into the order string as notify_url, and check strips the getPath()
		// prefix again before its own post.
		check(subject, body, price, orderCode, HttpConstant.getPath() + HttpConstant.PAY_SUCCESS);
	}

	/**
	 * Alipay payment of price for the server's order code; notifyUrl (getPath() + action) is where
	 * the payment is confirmed.
	 */
	public void check(String subject, String body, final String price, final String orderCode,
			final String notifyUrl) {
		// Each value is wrapped in double quotes and the pairs are joined by &. For example,
		// orderCode A1 and price 0.01 give out_trade_no="A1" and total_fee="0.01".
		final String orderInfo = "partner=\"" + ALIPAY_PARTNER + "\"&seller_id=\"" + ALIPAY_SELLER
				+ "\"&out_trade_no=\"" + orderCode + "\"&subject=\"" + subject + "\"&body=\"" + body
				+ "\"&total_fee=\"" + price + "\"&notify_url=\"" + notifyUrl
				+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
		// PayTask.pay waits for the Alipay screen to return, so it runs on a new thread.
		// runOnUiThread brings the result back, because paySucceed and post work with the UI.
		new Thread() {
			@Override
			public void run() {
				final String result = new PayTask(PayBaseActivity.this).pay(orderInfo, true);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Any other status counts as a failure without contacting the server. That
						// includes a missing status, for which resultStatus gives an empty string.
						if (!"9000".equals(resultStatus(result))) {
							paySucceed(false);
							return;
						}
						RequestParams params = new RequestParams();
						params.addBodyParameter("out_trade_no", orderCode);
						params.addBodyParameter("trade_status", "TRADE_SUCCESS");
						params.addBodyParameter("total_fee", price);
						// post takes an action relative to getPath(). If getPath() is P and
						// notifyUrl is P plus "x", then "x" is posted. A URL outside P is passed
						// unchanged.
						String path = HttpConstant.getPath();
						post(notifyUrl.startsWith(path) ? notifyUrl.substring(path.length()) : notifyUrl,
								params, PAY_CONFIRM, true, true);
					}
				});
			}
		}.start();
	}

	/**
	 * WeChat payment of a shop order (fee in cents). The server made the prepay id when it created
	 * the order (MyApplication.mPrepayId), so that prepay id is paid.
	 */
	public void genProductArgs(String body, String totalFee) {
		// MyApplication.mPrepayId must already hold the id from order creation when this runs.
		genPayReq(MyApplication.mPrepayId);
	}

	/** Sends a WeChat payment for the server's prepay id; if WeChat cannot take it, it failed. */
	public void genPayReq(String prepayId) {
		PayReq req = new PayReq();
		req.appId = WX_APP_ID;
		req.partnerId = WX_PARTNER_ID;
		req.prepayId = prepayId;
		req.packageValue = "Sign=WXPay";
		// A true from sendReq only means WeChat took the request. The real result comes later
		// through setPaySucceed, so the id is kept until then.
		if (msgApi.sendReq(req)) {
			mWxPrepayId = prepayId;
		} else {
			paySucceed(false);
		}
	}

	@Override
	public void requestSuccess(int requestCode, String result) {
		super.requestSuccess(requestCode, result);
		// Only confirmation replies are handled here. The reply's data boolean is the outcome, so
		// a server answer of false after status 9000 still reports not paid.
		if (requestCode == PAY_CONFIRM) {
			paySucceed(BeanUtils.parseJson(result, JsonBooleanBean.class).isData());
		}
	}

	/** "9000" from "resultStatus={9000};memo={...};result={...}", or "" when absent. */
	private static String resultStatus(String result) {
		// Example: "resultStatus={6001};memo={}" sets start just past the brace and end at the
		// next closing brace, giving "6001". A null result, or one with no closing brace, gives an
		// empty string.
		String key = "resultStatus={";
		int start = result == null ? -1 : result.indexOf(key);
		if (start < 0) {
			return "";
		}
		start += key.length();
		int end = result.indexOf('}', start);
		return end < 0 ? "" : result.substring(start, end);
	}
}

/*
 * Stand-in for the Alipay SDK (not served here), written for PayBaseActivity: pays nothing. pay()
 * answers "resultStatus={6001};memo={};result={}" (not paid) unless a test called setTestPaid(true),
 * then "resultStatus={9000};memo={};result={<orderInfo>}" (paid).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile boolean sPaid;

	/** Test hook: whether the next payments count as paid. */
	public static void setTestPaid(boolean paid) {
		sPaid = paid;
	}

	/**
	 * The activity is ignored; the real PayTask uses it to show Alipay's payment screen.
	 */
	public PayTask(Activity activity) {
	}

	/** Runs the payment of an order (blocking; call it off the main thread). */
	public String pay(String orderInfo, boolean showLoading) {
		// Contacts nothing and fixes the result by the test flag alone, unlike the real pay, which
		// runs the payment and returns Alipay's outcome.
		if (sPaid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "}";
		}
		return "resultStatus={6001};memo={};result={}";
	}
}

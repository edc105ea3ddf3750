/*
 * Stand-in for Tencent XG push (not served here), written from this app's callers: a notification
 * that was shown (the stand-in shows none).
 */
package com.tencent.android.tpush;

public class XGPushShowedResult {

	/**
	 * Always null in this stub, where the SDK gives the title that was shown.
	 */
	public String getTitle() {
		return null;
	}
}

/*
 * Stand-in for Tencent XG push (not served here), written from this app's callers: a notification
 * that was clicked or cleared (the stand-in shows none).
 */
package com.tencent.android.tpush;

public class XGPushClickedResult {

	/**
	 * Always 0 in this stub, where the SDK tells a click from a clearing.
	 */
	public long getActionType() {
		return 0L;
	}
}

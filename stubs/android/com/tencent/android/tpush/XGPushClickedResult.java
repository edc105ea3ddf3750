/*
 * Stand-in for Tencent XG push (not served here), written from this app's callers: a notification
 * that was clicked or cleared (the stand-in shows none).
 */
package com.tencent.android.tpush;

public class XGPushClickedResult {

	private final long mActionType;

	public XGPushClickedResult(long actionType) {
		mActionType = actionType;
	}

	public long getActionType() {
		return mActionType;
	}
}

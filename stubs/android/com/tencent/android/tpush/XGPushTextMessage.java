/*
 * Stand-in for Tencent XG push (not served here), written from this app's callers: a pass-through
 * (text) message; an absent part is "".
 */
package com.tencent.android.tpush;

public class XGPushTextMessage {

	private final String mCustomContent;

	public XGPushTextMessage(String customContent) {
		mCustomContent = customContent == null ? "" : customContent;
	}

	/** The message's custom key/value content, as JSON text. */
	public String getCustomContent() {
		return mCustomContent;
	}
}

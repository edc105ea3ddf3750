/*
 * Stand-in for Tencent XG push (not served here), written from this app's callers: a pass-through
 * (text) message; an absent part is "".
 */
package com.tencent.android.tpush;

public class XGPushTextMessage {

	private final String mTitle;
	private final String mContent;
	private final String mCustomContent;

	public XGPushTextMessage(String title, String content, String customContent) {
		mTitle = title == null ? "" : title;
		mContent = content == null ? "" : content;
		mCustomContent = customContent == null ? "" : customContent;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getContent() {
		return mContent;
	}

	/** The message's custom key/value content, as JSON text. */
	public String getCustomContent() {
		return mCustomContent;
	}
}

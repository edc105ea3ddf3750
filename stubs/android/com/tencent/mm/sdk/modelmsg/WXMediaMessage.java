/*
 * Stand-in for the WeChat SDK (not served here), written from this app's callers: a shared message
 * with title, description, thumbnail (PNG bytes) and its media object.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

	public interface IMediaObject {
	}

	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject object) {
		mediaObject = object;
	}
}

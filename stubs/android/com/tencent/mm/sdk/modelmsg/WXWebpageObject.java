/*
 * Stand-in for the WeChat SDK (not served here), written from this app's callers: a web page link as
 * the media of a shared message.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

	public String webpageUrl;
}

/*
 * Stand-in replacement for xUtils 2 (not served here), written from this app's callers:
 * holds the request methods HttpUtils.send takes.
 */
package com.lidroid.xutils.http.client;

public final class HttpRequest {

	private HttpRequest() {
	}

	public enum HttpMethod {
		GET, POST
	}
}

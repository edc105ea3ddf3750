/*
 * Stand-in replacement for xUtils 2 (not served here), written from this app's callers:
 * the outcome of a successful request: the body text, or the written File for a download.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}

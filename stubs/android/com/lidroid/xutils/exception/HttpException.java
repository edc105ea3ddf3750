/*
 * Stand-in replacement for xUtils 2 (not served here), written from this app's callers:
 * why a request failed (network error or a status outside 2xx), handed to onFailure.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Carries no status code, while the xUtils HttpException also offers getExceptionCode().
	 */
	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}

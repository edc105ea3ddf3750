/*
 * Stand-in for the Tencent QQ SDK (not served here), written from this app's callers: the outcome of
 * a QQ operation such as a share.
 */
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}

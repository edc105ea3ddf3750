/*
 * Stand-in for the Tencent QQ SDK (not served here), written from this app's callers: why a QQ
 * operation failed.
 */
package com.tencent.tauth;

public class UiError {
}

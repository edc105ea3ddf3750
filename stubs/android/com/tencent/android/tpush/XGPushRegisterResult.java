/*
 * Stand-in for Tencent XG push (not served here), written from this app's callers: the result of a
 * registration, as handed to a receiver (no member is read).
 */
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}

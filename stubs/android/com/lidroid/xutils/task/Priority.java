/*
 * Stand-in replacement for xUtils 2 (not served here), written from this app's callers:
 * order in which queued requests are taken by the HttpUtils pool (earlier constant first).
 */
package com.lidroid.xutils.task;

public enum Priority {
	UI_TOP,
	/** Requests whose params set none. */
	DEFAULT
}

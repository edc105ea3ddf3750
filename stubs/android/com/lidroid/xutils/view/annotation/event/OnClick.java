/*
 * Stand-in replacement for xUtils 2 (not served here), written from this app's callers:
 * marks a method that ViewUtils.inject sets as click handler of every view of the given ids.
 */
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
	/** Ids of the views whose clicks call the method with the clicked view. */
	int[] value();
}

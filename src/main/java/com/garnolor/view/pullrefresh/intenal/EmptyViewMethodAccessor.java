/*
 * Lets callers set a list's empty view through a public method or an internal one.
 */
package com.garnolor.view.pullrefresh.intenal;

import android.view.View;

public interface EmptyViewMethodAccessor {
	public void setEmptyView(View emptyView);

	public void setEmptyViewInternal(View emptyView);
}

/*
 * Spinner dialog whose label is held in mText. Both setLoadText forms end in the same
 * null-or-empty check.
 */
package com.garnolor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.garnolor.R;

/**
 * 加载框: a spinner with a text under it. The text can be set before or after show(); an empty
 * text shows the default "加载中…".
 */
public class LoadingDialog extends Dialog {

	private static final String DEFAULT_TEXT = "加载中…";
	private TextView mText;

	public LoadingDialog(Context context) {
		super(context, R.style.MyDialogStyle);
		setContentView(R.layout.loading_dialog);
		mText = (TextView) findViewById(R.id.loading_dialog_text);
		mText.setText(DEFAULT_TEXT);
		// Taps outside do not close it, but the back key still can, because setCancelable is left
		// at its default.
		setCanceledOnTouchOutside(false);
	}

	public void setLoadText(String text) {
		mText.setText(text == null || "".equals(text) ? DEFAULT_TEXT : text);
	}

	/**
	 * A resource string goes through the same check, so an empty resource also shows the default
	 * text.
	 */
	public void setLoadText(int resId) {
		setLoadText(getContext().getString(resId));
	}
}

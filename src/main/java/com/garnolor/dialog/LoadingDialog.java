package com.garnolor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
		float d = context.getResources().getDisplayMetrics().density;
		LinearLayout lay = new LinearLayout(context);
		lay.setOrientation(LinearLayout.VERTICAL);
		lay.setGravity(Gravity.CENTER);
		int pad = (int) (16 * d);
		lay.setPadding(pad, pad, pad, pad);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xCC000000);
		bg.setCornerRadius(8 * d);
		lay.setBackgroundDrawable(bg);
		lay.addView(new ProgressBar(context));
		mText = new TextView(context);
		mText.setTextColor(Color.WHITE);
		mText.setPadding(0, pad / 2, 0, 0);
		mText.setText(DEFAULT_TEXT);
		lay.addView(mText);
		setContentView(lay);
		setCanceledOnTouchOutside(false);
	}

	public void setLoadText(String text) {
		mText.setText(text == null || "".equals(text) ? DEFAULT_TEXT : text);
	}

	public void setLoadText(int resId) {
		setLoadText(getContext().getString(resId));
	}
}

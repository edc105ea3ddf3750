package com.garnolor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnolor.R;

/**
 * Modal progress dialog: a frame animation (an animation-list resource) above a message. Not
 * cancelable by the user; the caller dismisses it.
 */
public class CustomProgressDialog extends Dialog {

	private ImageView mImg;

	public CustomProgressDialog(Context context, String message, int animResId) {
		super(context, R.style.MyDialogStyle);
		LinearLayout lay = new LinearLayout(context);
		lay.setOrientation(LinearLayout.VERTICAL);
		lay.setGravity(Gravity.CENTER);
		mImg = new ImageView(context);
		mImg.setBackgroundResource(animResId);
		lay.addView(mImg);
		TextView text = new TextView(context);
		text.setTextColor(Color.WHITE);
		text.setText(message);
		lay.addView(text);
		setContentView(lay);
		setCancelable(false);
	}

	@Override
	public void show() {
		super.show();
		Drawable bg = mImg.getBackground();
		if (bg instanceof AnimationDrawable)
			((AnimationDrawable) bg).start();
	}

	@Override
	public void dismiss() {
		Drawable bg = mImg.getBackground();
		if (bg instanceof AnimationDrawable)
			((AnimationDrawable) bg).stop();
		super.dismiss();
	}
}

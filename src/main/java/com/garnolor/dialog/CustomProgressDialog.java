/*
 * Progress dialog whose animation runs only while it is on screen. The animation is set as the
 * image's background; show starts it after the window opens, and dismiss stops it before the
 * window closes.
 */
package com.garnolor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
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
		setContentView(R.layout.custom_progress_dialog);
		mImg = (ImageView) findViewById(R.id.custom_progress_dialog_img);
		// Set as the background, not the image source, because show and dismiss reach the
		// animation through getBackground.
		mImg.setBackgroundResource(animResId);
		((TextView) findViewById(R.id.custom_progress_dialog_text)).setText(message);
		setCancelable(false);
	}

	@Override
	public void show() {
		super.show();
		// Started after super.show() so the image is attached when the animation begins. A
		// background that is not an AnimationDrawable simply stays still.
		Drawable bg = mImg.getBackground();
		if (bg instanceof AnimationDrawable)
			((AnimationDrawable) bg).start();
	}

	@Override
	public void dismiss() {
		// Stopped before super.dismiss() so the frames do not keep running after the window is
		// gone.
		Drawable bg = mImg.getBackground();
		if (bg instanceof AnimationDrawable)
			((AnimationDrawable) bg).stop();
		super.dismiss();
	}
}

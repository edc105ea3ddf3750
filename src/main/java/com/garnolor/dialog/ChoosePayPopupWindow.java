/*
 * Payment chooser anchored to the bottom of the screen, with two options and a cancel entry. The
 * constructor inflates the layout into an inner PopupWindow, shows it over the parent straight
 * away, and wires all three entries to one click handler. That handler calls the matching
 * OnPopupWindowListener method if a listener is set, then dismisses the inner window for every
 * entry, cancel included. The listener field is read at click time, so setting it after
 * construction still takes effect.
 */
package com.garnolor.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garnolor.R;

public class ChoosePayPopupWindow extends PopupWindow{
	/**
	 * The constructor shows and the click handler dismisses this inner window, not this object.
	 */
	private PopupWindow pop;
	private OnPopupWindowListener listener;
	private TextView mTitleTv;

	public ChoosePayPopupWindow(Context context, View parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.choose_pay_dialog, null);
		pop = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pop.setOutsideTouchable(false);

		// Shown from the constructor, so the window is on screen before setTitleText or a listener
		// can be applied.
		pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.choose_pay_zfb:
						if (listener != null) {
							listener.onFromZFB();
						}
						break;
					case R.id.choose_pay_wx:
						if (listener != null) {
							listener.onFromWX();
						}
						break;
				}
				pop.dismiss();
			}
		};
		mTitleTv = (TextView) view.findViewById(R.id.choose_pay_title);
		view.findViewById(R.id.choose_pay_zfb).setOnClickListener(clickListener);
		view.findViewById(R.id.choose_pay_wx).setOnClickListener(clickListener);
		view.findViewById(R.id.choose_pay_cancel).setOnClickListener(clickListener);
	}

	public void setTitleText(String text) {
		mTitleTv.setText(text);
	}

	public void setOnPopupWindowListener(OnPopupWindowListener listener) {
		this.listener = listener;
	}

	public interface OnPopupWindowListener {
		public void onFromZFB();
		public void onFromWX();
	}
}

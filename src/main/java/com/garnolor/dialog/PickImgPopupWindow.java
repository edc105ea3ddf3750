/*
 * Shows a popup at the bottom of the screen with a camera button and an album button as soon as it
 * is built; the visible window is the inner PopupWindow in pop. Either button calls the matching
 * method of the registered listener, if one is set, and then dismisses the popup.
 */
package com.garnolor.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.garnolor.R;

public class PickImgPopupWindow extends PopupWindow {
	private PopupWindow pop;

	public PickImgPopupWindow(Context context, View anchor) {
		super();
		View view = LayoutInflater.from(context).inflate(R.layout.pick_img_dialog, null);
		// The last argument makes the popup focusable.
		pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
		
		// The listener field is read at click time, so it can be set after the constructor has
		// already shown the popup.
		View.OnClickListener myListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.pick_imge_from_camera_btn:
					if (listener != null) {
						listener.onFromCamera();
					}
					break;
				case R.id.pick_imge_from_album_btn:
					if (listener != null) {
						listener.onFromAlbum();
					}
					break;
				}
				// The popup closes after either button, even when no listener is set.
				pop.dismiss();
			}
		};
		
		view.findViewById(R.id.pick_imge_from_camera_btn).setOnClickListener(myListener);
		view.findViewById(R.id.pick_imge_from_album_btn).setOnClickListener(myListener);
	}
	
	 private OnPickImgPopupWindowListener listener;
	 public void setOnPickImgPopupWindowListener(OnPickImgPopupWindowListener listener) {
			this.listener = listener;
   }
	
   public interface OnPickImgPopupWindowListener {
			void onFromCamera();
			void onFromAlbum();
   }
}

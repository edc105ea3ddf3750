/*
 * Shows one picture full screen and zooms it out of the small avatar's rectangle given in the
 * extras. onCreate loads the image and then waits for the first pre-draw pass, when the view has
 * its size, to build the zoom. A tap on the picture or its layout, or Back, leaves through close.
 */
package com.garnolor.activity.showimg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garnolor.R;
import com.garnolor.application.MyApplication;
import com.garnolor.utils.Utils;
import com.garnolor.view.ZoomImageView;

/**
 * 头像大图：从头像在屏幕上的位置放大到全屏，点击或返回时关闭。
 * Extras: "images" (absolute url), "locationX"/"locationY" (avatar on screen), "width"/"height".
 */
public class SpaceImageDetailActivity extends Activity {

	/**
	 * Length of the zoom-in, in milliseconds.
	 */
	private static final long DURATION = 300;

	private ZoomImageView mImg;
	private int mLocationX;
	private int mLocationY;
	private int mWidth;
	private int mHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.space_image_detail_activity);
		Intent it = getIntent();
		// Missing extras default to 0, and a zero width or height makes getZoomAnimation skip the
		// zoom.
		mLocationX = it.getIntExtra("locationX", 0);
		mLocationY = it.getIntExtra("locationY", 0);
		mWidth = it.getIntExtra("width", 0);
		mHeight = it.getIntExtra("height", 0);

		mImg = (ZoomImageView) findViewById(R.id.space_image_detail_img);
		ImageLoader.getInstance().displayImage(it.getStringExtra("images"), mImg,
				Utils.getDisplayImageOptions(R.drawable.ic_personal_center_head));

		View.OnClickListener closeLis = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				close();
			}
		};
		mImg.setOnClickListener(closeLis);
		findViewById(R.id.space_image_detail_lay).setOnClickListener(closeLis);

		// 布局完成后从头像的位置放大
		mImg.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				// The listener removes itself so the zoom starts only once, not on every later
				// frame.
				mImg.getViewTreeObserver().removeOnPreDrawListener(this);
				Animation anim = getZoomAnimation();
				if (anim != null) {
					mImg.startAnimation(anim);
				}
				return true;
			}
		});
	}

	/**
	 * The picture is centred in the full-screen view, so one scale (avatar width / view width)
	 * and a shift of the centres put the view onto the avatar rectangle at the start.
	 */
	private Animation getZoomAnimation() {
		int w = mImg.getWidth();
		int h = mImg.getHeight();
		if (w == 0 || h == 0 || mWidth == 0 || mHeight == 0) {
			return null;
		}
		int[] location = new int[2];
		mImg.getLocationOnScreen(location);
		// Example: avatar 100 by 100 at (20, 300), view 1000 by 1600 at (0, 0). That gives scale
		// 0.1, dx 20 and dy = 300 + 50 - 80 = 270. The scale pivots on the top-left corner, so dx
		// lines up the left edges and dy lines up the vertical centres.
		float scale = (float) mWidth / w;
		float dx = mLocationX - location[0];
		float dy = mLocationY + mHeight / 2f - (location[1] + h * scale / 2f);

		// With true, both animations share the set's interpolator and duration, so scale and shift
		// finish together at full size with no offset.
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new ScaleAnimation(scale, 1f, scale, 1f));
		set.addAnimation(new TranslateAnimation(dx, 0, dy, 0));
		set.setDuration(DURATION);
		return set;
	}

	/**
	 * 关闭：淡出，不要系统的切换动画
	 */
	private void close() {
		finish();
		// overridePendingTransition must follow finish to replace the exit transition: no
		// animation for the screen below, and a fade-out for this one.
		overridePendingTransition(0, android.R.anim.fade_out);
	}

	@Override
	public void onBackPressed() {
		close();
	}
}

/*
 * Shows a list of images as a swipeable full-screen pager. onCreate reads the image paths and the
 * start index from the intent, builds a SmaplePageAdapter over the paths and jumps to the start
 * page. A counter of the form current/total is set at start and refreshed while the pages scroll,
 * and the back image closes the activity.
 */
package com.garnolor.activity.showimg;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garnolor.R;
import com.garnolor.application.MyApplication;
import com.garnolor.utils.ImgUtils;
import com.garnolor.utils.Utils;
import com.garnolor.view.HackyViewPager;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PhotoViewActivity extends Activity implements ViewPager.OnPageChangeListener {

	private int position;
	private List<String> imagePath;
	private DisplayImageOptions options = null;
	private ImageView mBackImg;
	private HackyViewPager view_pager;
	private TextView mShowNumTv;
	private String mShowNumStr="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_photo_activity);
		options = Utils.getDisplayImageOptions();
		position = getIntent().getIntExtra("POSITION", 0);
		imagePath = (List<String>) getIntent().getSerializableExtra(
				"IMAGEPATH");
		mBackImg = (ImageView) findViewById(R.id.photo_view_back);
		mShowNumTv = (TextView) findViewById(R.id.photo_view_num);
		view_pager = (HackyViewPager) findViewById(R.id.photo_view_pager);
		if(imagePath!=null && !imagePath.isEmpty()){
			// Positions are zero-based, so start index 0 with five images shows 1/5.
			mShowNumStr = (position+1)+"/"+imagePath.size();
			mShowNumTv.setText(mShowNumStr);
		}
		view_pager.setAdapter(new SmaplePageAdapter(imagePath));
		view_pager.setOnPageChangeListener(this);
		view_pager.setCurrentItem(position);
		mBackImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PhotoViewActivity.this.finish();
			}
		});

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// Called repeatedly during a swipe with the leftmost visible page, so the counter follows
		// the drag instead of waiting for the page to settle.
		mShowNumStr = (position+1)+"/"+imagePath.size();
		mShowNumTv.setText(mShowNumStr);
	}

	@Override
	public void onPageSelected(int position) {
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	private class SmaplePageAdapter extends PagerAdapter {

		private List<String> path;

		public SmaplePageAdapter(List<String> paths) {
			this.path = paths;
		}

		@Override
		public int getCount() {
			return path.size();
		}

		/**
		 * Builds a zoomable PhotoView for each page, starts the asynchronous load of the URL that
		 * ImgUtils gives for the path, using the shared options, and returns the view itself as
		 * the page key.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			ImageLoader.getInstance().displayImage(
					ImgUtils.getImgUrl(path.get(position)), photoView,
					options);
			container.addView(photoView,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The page key is the view, so removing it from the container releases the page.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			// Identity works because instantiateItem returns the same view it adds.
			return view == o;
		}
	}
}

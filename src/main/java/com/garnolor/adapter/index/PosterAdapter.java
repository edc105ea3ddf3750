/*
 * Supplies a ViewPager with poster images that appear to loop: getCount reports twice the data
 * size and instantiateItem maps each page position back onto the list with a modulo. Each page is
 * a new ImageView, filled asynchronously by the shared Universal Image Loader from a URL built
 * from HttpConstant's path and the poster's banner image name. A tap on a page opens a screen
 * chosen by the poster's type and address. The loading listener resets the loader's caches when a
 * load fails for lack of memory.
 */
package com.garnolor.adapter.index;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.garnolor.R;
import com.garnolor.activity.alone.ShowPosterActivity;
import com.garnolor.activity.market.MarketSearchAcitivity;
import com.garnolor.activity.shopping.GoodsDetailActivity;
import com.garnolor.bean.PosterBean;
import com.garnolor.constant.HttpConstant;
import com.garnolor.utils.DisplayUtil;
import com.garnolor.utils.Utils;

import java.util.List;

/**
 * 图片广告adapter
 * 
 */
public class PosterAdapter extends PagerAdapter {
	private Context mContext;
	private List<PosterBean> mDatas;
	/**
	 * Overwritten by every instantiateItem call, so it holds only the most recently created page's
	 * data index; click handlers capture their own values instead.
	 */
	private int mShowPosition;
	/**
	 * Starts as the loader singleton; onLoadingFailed reassigns it after clearing caches.
	 */
	private ImageLoader mImageLoader;

	public PosterAdapter(Context context, List<PosterBean> datas) {
		this.mContext = context;
		this.mDatas = datas;
		mImageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		// Twice the poster count, so with 3 posters the pager has 6 pages; a null list yields 0
		// pages.
		return mDatas == null ? 0 : mDatas.size() * 2;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Folds the doubled page range back onto the data, e.g. with 3 posters page 4 shows poster
		// 4 % 3 = 1.
		mShowPosition = position % mDatas.size();
		// Address, title and type are copied into final locals so the click listener below keeps
		// this page's values even after mShowPosition changes.
		final String showUrl = mDatas.get(mShowPosition).getAdderss();
		final String title = mDatas.get(mShowPosition).getTitle();
		final int type = mDatas.get(mShowPosition).getType();
		ImageView iv = new ImageView(mContext);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);

		DisplayUtil du = DisplayUtil.getInstance(mContext);
		// The page height is the padding_120 dimension passed through DisplayUtil.dip2px; the
		// width fills the pager.
		int height = du.dip2px(mContext.getResources().getDimension(R.dimen.padding_120));
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		iv.setLayoutParams(params);

		// The image URL is the server path, the "bannerImg/" folder and the poster's banner image
		// name; failures are reported to mLoadingListener.
		mImageLoader.displayImage(HttpConstant.getPath() + "bannerImg/" + mDatas.get(mShowPosition).getBannerImg(), iv,
				Utils.getDisplayImageOptions(), mLoadingListener);

		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A poster of type -3, of a type not listed below, or of type 0/1 without an address
				// does nothing when tapped. The address is read per type: 0/1 show it with its title,
				// 2 is split into two parts, 3 is a product id and 7 is a set of commodity ids.
				if (type != -3) {
					Intent intent = new Intent();
					switch (type) {
					case 0:
					case 1:
						if (showUrl != null && !"".equals(showUrl)) {
							intent.setClass(mContext, ShowPosterActivity.class);
							intent.putExtra("title", title);
							intent.putExtra("showUrl", showUrl);
						}
						break;
					case 2:
						// A type 2 address holds two values joined by "&&", e.g. "a&&b" sends "a"
						// as typeAddress and "b" as subId.
						String[] strs = showUrl.split("&&");
						intent.setClass(mContext, MarketSearchAcitivity.class);
						intent.putExtra("typeAddress", strs[0]);
						intent.putExtra("subId", strs[1]);
						break;
					case 3:
						intent.setClass(mContext, GoodsDetailActivity.class);
						intent.putExtra("productId", showUrl);
						break;
					case 7:
						intent.setClass(mContext, MarketSearchAcitivity.class);
						intent.putExtra("commIds", showUrl);
						break;
					}
					// Only a matched case with its conditions met calls setClass, so a null
					// component means there is no screen to open.
					if (intent.getComponent() != null) {
						mContext.startActivity(intent);
					}
				}
			}
		});

		// The ImageView itself is returned as the page key, which is why isViewFromObject compares
		// by identity and destroyItem casts the key back to a View.
		container.addView(iv);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * Shared by every page's image load; only the failure callback acts.
	 */
	private ImageLoadingListener mLoadingListener = new ImageLoadingListener() {

		@Override
		public void onLoadingStarted(String imageUri, View view) {

		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			// Other failure types are ignored; on out of memory both caches are emptied and the
			// loader reference is fetched again.
			if (failReason.getType() == FailReason.FailType.OUT_OF_MEMORY) {
				mImageLoader.clearDiskCache();
				mImageLoader.clearMemoryCache();
				mImageLoader = ImageLoader.getInstance();
				System.out.println("viewHolder-----------" + imageUri);
			}
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {

		}
	};
}

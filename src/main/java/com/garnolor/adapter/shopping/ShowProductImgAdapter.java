/*
 * ViewPager adapter that shows one product image per page from a list of image paths. Each page
 * inflates a layout, and the image is loaded through the shared ImageLoader, which clears its
 * caches if the load runs out of memory. Tapping an image opens PhotoViewActivity with the tapped
 * position and the full path list, and destroyItem removes the page's view.
 */
package com.garnolor.adapter.shopping;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.garnolor.R;
import com.garnolor.activity.showimg.PhotoViewActivity;
import com.garnolor.utils.ImgUtils;
import com.garnolor.utils.Utils;

import java.io.Serializable;
import java.util.List;

/**
 * 显示商品详细图片或者商品链接详细图片
 */
public class ShowProductImgAdapter extends PagerAdapter {
	/** 上下文 */
	private Context mContext;
	/** 图片集合 */
	private List<String> mImgPaths;
	/** 显示图片 */
	private ImageLoader mImageLoader;
	/** 加载填充器 */
	private LayoutInflater mInflater;
	/** 解决oom异常 */
	private ImageLoadingListener mLoadingListener = new ImageLoadingListener() {

		@Override
		public void onLoadingStarted(String imgUri, View view) {

		}

		@Override
		public void onLoadingFailed(String imgUri, View view, FailReason failReason) {
			// Only out-of-memory failures are handled, by emptying both the disk and memory
			// caches. Other failure types are ignored.
			if (failReason.getType() == FailReason.FailType.OUT_OF_MEMORY) {
				mImageLoader.clearDiskCache();
				mImageLoader.clearMemoryCache();
				mImageLoader = ImageLoader.getInstance();
				System.out.println("show------" + imgUri);
			}

		}

		@Override
		public void onLoadingComplete(String imgUri, View view, Bitmap loadedImage) {

		}

		@Override
		public void onLoadingCancelled(String imgUri, View view) {

		}
	};

	public ShowProductImgAdapter(Context context, List<String> imgPaths) {
		this.mContext = context;
		this.mImgPaths = imgPaths;
		mImageLoader = ImageLoader.getInstance();
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list yields zero pages instead of an exception.
		return mImgPaths == null ? 0 : mImgPaths.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key object returned by instantiateItem is the page layout itself, so the view and
		// the key are compared by identity.
		return view == object;
	}

	/** 更新列表数据 */
	public void update(List<String> imgPaths) {
		// PagerAdapter's default getItemPosition keeps existing pages, so pages already created
		// may still show images from the old list.
		this.mImgPaths = imgPaths;
		notifyDataSetChanged();
	}

	/** 获取图片加载器 */
	public ImageLoader getImageLoader() {
		return this.mImageLoader;
	}

	/** 这个方法用来实例化页卡 */
	public Object instantiateItem(ViewGroup container, final int position) {
		View layout = mInflater.inflate(R.layout.imageview, container, false);
		final ImageView imageview = (ImageView) layout.findViewById(R.id.garnolor_imageview);
		// ImgUtils turns the stored path into a loadable URL, and the listener above catches load
		// failures.
		mImageLoader
				.displayImage(ImgUtils.getImgUrl(mImgPaths.get(position)), imageview, Utils.getDisplayImageOptionsStretched(), mLoadingListener);
		imageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 进入查看大图界面
				Intent intent = new Intent(mContext, PhotoViewActivity.class);
				intent.putExtra("POSITION", position);
				// The list is passed as Serializable, which requires the list implementation
				// itself to be serializable, such as an ArrayList.
				intent.putExtra("IMAGEPATH", (Serializable) mImgPaths);
				mContext.startActivity(intent);
			}
		});
		// Adds the page to the container and returns the same view, which isViewFromObject then
		// matches.
		container.addView(layout);
		return layout;
	}

	/** 释放资源 */
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		// Requests a garbage collection after each page is removed.
		System.gc();
	}

}

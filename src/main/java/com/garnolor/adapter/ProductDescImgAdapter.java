/*
 * Shows one zoomable image per path in the list, reusing row views through a Holder tag and
 * loading each image with the ImageLoader passed in, using stretched display options. A shared
 * listener reacts to out-of-memory load failures by clearing the loader's caches and the cache
 * folder, then switching to the global ImageLoader instance for later rows.
 */
package com.garnolor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.garnolor.R;
import com.garnolor.utils.DisplayUtil;
import com.garnolor.utils.FileUtils;
import com.garnolor.utils.ImgUtils;
import com.garnolor.utils.Utils;
import com.garnolor.view.ZoomImageView;

import java.util.List;

public class ProductDescImgAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mDatas;
	private DisplayUtil mDisplayUtil;
	private ImageLoader mImageLoader;

	public ProductDescImgAdapter(Context context, List<String> datas, ImageLoader imageLoader) {
		this.mContext = context;
		this.mDatas = datas;
		this.mImageLoader = imageLoader;
		this.mDisplayUtil = DisplayUtil.getInstance(mContext);
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the list shows no rows instead of failing.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas == null ? null : mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void updata(List<String> datas) {
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			// The row is inflated without a parent, so it takes default layout parameters.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.zoom_imageview, null);
			holder = new Holder();
			holder.iv = (ZoomImageView) convertView.findViewById(R.id.zoom_imageview);
			convertView.setTag(holder);
		} else {
			holder = (Holder)convertView.getTag();
		}
		
		// The stored path is turned into a full URL by ImgUtils.getImgUrl before loading, and
		// every row shares the one listener below.
		mImageLoader.displayImage(ImgUtils.getImgUrl(mDatas.get(position)), holder.iv, Utils.getDisplayImageOptionsStretched(), mLoadingListener);
		return convertView;
	}
	
	private ImageLoadingListener mLoadingListener = new ImageLoadingListener() {
		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}
		
		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			// Only out-of-memory failures are acted on; other failure types are ignored.
			if(failReason.getType() == FailReason.FailType.OUT_OF_MEMORY){
				mImageLoader.clearDiskCache();
				mImageLoader.clearMemoryCache();
				mImageLoader.clearDiscCache();
				FileUtils.deleteFile(FileUtils.getSavePath("cache"));
				// From here on, getView uses the global ImageLoader singleton rather than the
				// instance given to the constructor.
				mImageLoader = ImageLoader.getInstance();
				mImageLoader.resume();
				System.out.println("productDescFragment-----------"+imageUri);
			}
		}
		
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
		}
		
		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}
	};

	class Holder {
		ZoomImageView iv;
	}

}

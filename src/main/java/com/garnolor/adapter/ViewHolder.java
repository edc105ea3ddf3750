/*
 * A generic list-row holder that inflates an item layout once, tags itself on the root view and
 * caches child lookups so later setters avoid findViewById. get() creates a holder for a new row
 * or reuses the tagged one and updates its position. The chained setters load images through
 * ImageLoader. A static map of weak bitmap references, keyed by the resolved URL, lets
 * setImgResourceNoCache reuse a bitmap still in memory before asking the loader again. The shared
 * listener fills that map on completion and drops it after an out-of-memory failure.
 */
package com.garnolor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.garnolor.R;
import com.garnolor.utils.FileUtils;
import com.garnolor.utils.ImgUtils;
import com.garnolor.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ViewHolder {

	private SparseArray<View> mViews;
	private int mPosition;
	private View mConvertView;
	private Context mContext;
	private BitmapUtils mBitUtils;
	private ImageLoader mImageLoader;
	/**
	 * The map is static and shared by all holders, but every constructor replaces it with an empty
	 * map, which discards what earlier holders stored. Entries are weak, so a stored bitmap may be
	 * gone when it is read.
	 */
	private static Map<String, WeakReference<Bitmap>> mBitmaps;
	private DisplayImageOptions mOptions = null;
	/**
	 * This drawable is the loading, empty-URI and failure placeholder in setImgResource(int, int),
	 * which reads it when that method is called. setOptionsShowImg must therefore come first to
	 * take effect.
	 */
	private int mOptionsShowImg = R.drawable.ic_image_load;

	public ViewHolder(Context context, ViewGroup parent, int layoutId,
			int position) {
		this.mContext = context;
		mPosition = position;
		mViews = new SparseArray<View>();
		mBitmaps = new HashMap<String, WeakReference<Bitmap>>();
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent,
				false);
		// get() depends on this tag to find the holder again when a row view is recycled.
		mConvertView.setTag(this);
		mBitUtils = new BitmapUtils(mContext,
				FileUtils.getSavePath(
                        "cache"));
		mBitUtils.flushCache();
		mImageLoader = ImageLoader.getInstance();
	}
	
	public void setOptionsShowImg(int resId){
		mOptionsShowImg = resId;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		// The first lookup for an id uses findViewById and caches the result. An id that is not
		// found caches null, so it is searched for again on the next call.
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		// The cast is unchecked, so asking for the wrong view type fails with a ClassCastException
		// at the caller's assignment.
		return (T) view;
	}

	public Context getContext() {
		return mContext;
	}

	public View getConvert() {
		return mConvertView;
	}

	public int getPosition() {
		return mPosition;
	}

	public static ViewHolder get(Context context, View convertView,
			ViewGroup parent, int layoutId, int position) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder(context, parent, layoutId, position);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled holder keeps its cached views and only its position changes. The
			// convertView must have been created by this class, or the cast fails.
			holder.mPosition = position;
		}
		return holder;
	}

	public ViewHolder setTextViewText(int viewId, String text) {
		TextView tv = getView(viewId);
		tv.setText(text);
		return this;
	}
	
	public ViewHolder setTextViewText(int viewId, SpannableStringBuilder text) {
		TextView tv = getView(viewId);
		tv.setText(text);
		return this;
	}

	public ViewHolder setImgResource(int viewId, int resId) {
		ImageView iv = getView(viewId);
		iv.setImageResource(resId);
		mOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(mOptionsShowImg)
		.showImageForEmptyUri(mOptionsShowImg)
		.showImageOnFail(mOptionsShowImg).cacheInMemory(true)
		.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoader.getInstance().displayImage("drawable://"+resId, iv, mOptions );
		return this;
	}

     public ViewHolder setImgBackground(int viewId, int resId) {
         ImageView iv = getView(viewId);
         iv.setBackgroundResource(resId);
         return this;
      }

	public ViewHolder setImgResource(int viewId, String url) {
		ImageView iv = getView(viewId);
		try {
			mImageLoader.displayImage(ImgUtils.getImgUrl(url), iv,
					Utils.getDisplayImageOptions(), mLoadingListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}
	
	public ViewHolder setImgResourceNoCache(int viewId, String url) {
		ImageView iv = getView(viewId);
		try {
			// The lookup key is the same resolved URL handed to displayImage, which the listener
			// receives as imageUri. If that bitmap is still reachable it is shown at once without
			// a load.
			Bitmap bm = getWeakBitmap(mBitmaps.get(ImgUtils.getImgUrl(url)));
			if(bm!=null){
				iv.setImageBitmap(bm);
			}else{
				mImageLoader.displayImage(ImgUtils.getImgUrl(url), iv,
						Utils.getDisplayImageOptions(), mLoadingListener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}

	public BitmapUtils getHolderBitmapUtils() {
		return mBitUtils;
	}
	
	public ImageLoader getImageLoader(){
		return mImageLoader;
	}

	private ImageLoadingListener mLoadingListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
            // This recreates the map after an out-of-memory failure set it to null, so completed
            // loads can be stored again.
            if(mBitmaps==null){
	        	mBitmaps = new HashMap<String, WeakReference<Bitmap>>();
	        }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view,
                FailReason failReason) {
        	if(failReason.getType() == FailReason.FailType.OUT_OF_MEMORY){
				mImageLoader.clearDiskCache();
				mImageLoader.clearMemoryCache();
				mImageLoader = ImageLoader.getInstance();
				// Until the next load starts, completed images are not stored in the map.
				mBitmaps = null;
				FileUtils.deleteFile(FileUtils.getSavePath("/cache"));
				System.out.println("viewHolder-----------"+imageUri);
			}
        }

        @Override
        public void onLoadingComplete(String imageUri, View view,
                Bitmap loadedImage) {
        	if(mBitmaps!=null){
        		WeakReference<Bitmap> weakBm = mBitmaps.get(imageUri);
        		// Only the first bitmap for a URI is stored. An existing entry is kept even after
        		// its referent has been cleared, so later loads of that URI do not refill it.
        		if(weakBm==null){
        			weakBm = new WeakReference<Bitmap>(loadedImage);
    	        	mBitmaps.put(imageUri, weakBm);
        		}
        	}
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }
    };
    
    private Bitmap getWeakBitmap(WeakReference<Bitmap> weakBm){
    	return weakBm==null?null:weakBm.get();
	}

	/**
	 * This load uses the no-cache options and no listener, so its bitmap never enters the weak
	 * map.
	 */
	public ViewHolder setImgResourceLoard(int viewId, String url) {
		ImageView iv = getView(viewId);
		ImageLoader.getInstance().displayImage(ImgUtils.getImgUrl(url), iv,
				Utils.getDisplayImageOptionsNoCache());
		return this;
	}
}

/*
 * Base list adapter that keeps a list of items and builds each row through ViewHolder.get from
 * mLayoutId and the recycled convertView. The subclass then fills the row in convert. updata swaps
 * in a new list and makes the list redraw.
 */
package com.garnolor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 通用列表适配器
 * Rows are inflated and recycled through ViewHolder; subclasses bind one item in convert.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	protected Context mContext;
	/**
	 * The caller's own list (not a copy) until updata replaces it.
	 */
	protected List<T> mDatas;
	protected int mLayoutId;
	/**
	 * Starts true; subclasses bind rows only while it is set, and may clear it themselves.
	 */
	protected boolean mIsFirst = true;

	public CommonAdapter(Context context, List<T> datas, int layoutId) {
		this.mContext = context;
		this.mDatas = datas;
		this.mLayoutId = layoutId;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is never asked for a row then.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas == null ? null : mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id does not follow its item once updata changes
		// the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutId, position);
		convert(holder, getItem(position));
		return holder.getConvert();
	}

	/**
	 * 更新数据
	 */
	public void updata(List<T> datas) {
		this.mDatas = datas;
		// This makes the list call getCount and getView again against the new list.
		notifyDataSetChanged();
	}

	public ImageLoader getImageLoader() {
		return ImageLoader.getInstance();
	}

	/**
	 * 绑定一行数据
	 */
	public abstract void convert(ViewHolder holder, T t);
}

/*
 * Binds product search results (image, name, brand, optional struck-through original price,
 * monthly sales and current price) to list rows, and forwards row taps to an optional
 * ItemClickListener with the product id as a string. The first convert call takes the holder's
 * BitmapUtils and ImageLoader and keeps them, and the two getters return these kept references.
 */
package com.garnolor.adapter.market;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garnolor.R;
import com.garnolor.adapter.CommonAdapter;
import com.garnolor.adapter.ViewHolder;
import com.garnolor.bean.ProductBean;

import java.util.List;

/**
 * 商场搜索商品适配器
 *
 */

public class ProductAdapter extends CommonAdapter<ProductBean>
{
	/**
	 * May stay null; taps are then ignored.
	 */
	private ItemClickListener mItemClickListener;
	private BitmapUtils mBitmapUtils;
	private ImageLoader mImageLoader;

	public void setItemListener(ItemClickListener listener)
	{
		this.mItemClickListener = listener;
	}

	public ProductAdapter(Context context, List<ProductBean> datas, int layoutId)
	{
		super(context, datas, layoutId);
	}

	@Override
	public void convert(final ViewHolder holder, final ProductBean t)
	{
		// Both tools are taken from the first holder bound and kept for later calls, so the
		// getters below return null until convert has run once.
		if(mBitmapUtils == null)
		{
			mBitmapUtils = holder.getHolderBitmapUtils();
		}
		if(mImageLoader == null)
		{
			mImageLoader = holder.getImageLoader();
		}

		// The product image is loaded by the holder without caching, from the bean's image path.
		holder.setImgResourceNoCache(R.id.market_search_product_item_img, t.getImgPath());
		holder.setTextViewText(R.id.market_search_product_item_name, t.getCommodityName());
		holder.setTextViewText(R.id.market_search_product_item_brand, t.getBrandName());
		//没有原价时不显示
		TextView oldPriceTv = holder.getView(R.id.market_search_product_item_old_price);
		if(t.hasOldPrice())
		{
			oldPriceTv.setVisibility(View.VISIBLE);
			// The strike-through flag is set on the paint only in this branch, marking the
			// original price as replaced by the new one.
			oldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			oldPriceTv.setText("￥" + t.getYuanPrice());
		}
		else
		{
			// INVISIBLE rather than GONE keeps the old-price slot's space, so the row layout stays
			// the same with or without an original price.
			oldPriceTv.setVisibility(View.INVISIBLE);
		}
		holder.setTextViewText(R.id.market_search_product_item_sales, "月销： " + t.getSold());
		holder.setTextViewText(R.id.market_search_product_item_new_price, "￥" + t.getPrice());
		holder.getConvert().setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if(mItemClickListener != null)
				{
					// The product id is converted to a String by concatenation, as
					// ItemClickListener expects, and the position is read from the holder at tap
					// time.
					mItemClickListener.itemClick(v, holder.getPosition(), t.getId() + "");
				}
			}
		});		
	}
	
	/**
	 * Returns the BitmapUtils taken from the first bound holder, or null before any row is bound.
	 */
	public BitmapUtils getHolderBitmapUtils()
	{
		return mBitmapUtils;
	}

	/**
	 * Receives row taps with the tapped view, its position and the product id.
	 */
	public interface ItemClickListener
	{
		void itemClick(View view, int position, String id);
	}
	
	/**
	 * Overrides the base adapter's getter to return the loader taken from the first bound holder.
	 */
	@Override
	public ImageLoader getImageLoader()
	{
		return mImageLoader;
	}
	
}

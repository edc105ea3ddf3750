/*
 * Binds saved (collected) products to list rows with image, title and price. Entries whose
 * isShow() is false are removed from mDatas once in the constructor, and convert skips them again.
 * A tap on the collect button goes to an optional CollectBtnListener with the row position and
 * commodity id, and a tap on the row opens GoodsDetailActivity for that row's commodity.
 */
package com.garnolor.adapter.personal;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.garnolor.R;
import com.garnolor.activity.shopping.GoodsDetailActivity;
import com.garnolor.adapter.CommonAdapter;
import com.garnolor.adapter.ViewHolder;
import com.garnolor.bean.CollectBean;
import com.garnolor.view.CenterHorImgBtn;

import java.util.List;

/**
 * 收藏列表
 *
 */

public class CollectAdapter extends CommonAdapter<CollectBean>
{

	/**
	 * Receives collect-button taps; stays null unless set.
	 */
	private CollectBtnListener mBtnListener;
	
	public void setCollectBtnListener(CollectBtnListener listener)
	{
		this.mBtnListener = listener;
	}
	
	public CollectAdapter(Context context, List<CollectBean> datas, int layoutId)
	{
		super(context, datas, layoutId);
		//移除不展示的
		for(int i = 0; i < mDatas.size(); i++)
		{
			// After a removal the next element shifts into slot i, so i-- makes the loop test that
			// slot again; e.g. with [hidden, hidden, shown] both hidden entries are removed and
			// one remains.
			if(!mDatas.get(i).isShow())
			{
				mDatas.remove(mDatas.get(i));
				i--;
			}
		}
	}

	@Override
	public void convert(final ViewHolder holder, final CollectBean t)
	{
		// Rows added later with isShow() false get no text, image or listeners here.
		if(t.isShow())
		{
			holder.setImgResource(R.id.collect_item_img, t.getImage())
			.setTextViewText(R.id.collect_product_name, t.getTitle())
			.setTextViewText(R.id.collect_item_price, "￥" + t.getMoney());
			
			CenterHorImgBtn btn = holder.getView(R.id.collect_product_collect);
			// The dimension resource id is passed in; CenterHorImgBtn decides how it is read.
			btn.setTextSize(R.dimen.padding_10);
			btn.setBtnListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					if(mBtnListener != null)
					{
						mBtnListener.click(holder.getPosition(), t.getCommodityId());
					}
				}
			});
			
			holder.getConvert().setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(mContext,GoodsDetailActivity.class);
					// The commodity id is read from mDatas at the holder's current position when
					// the row is tapped, not from the bean bound here.
					intent.putExtra("productId", mDatas.get(holder.getPosition()).getCommodityId());
					mContext.startActivity(intent);
				}
			});
		}
	}

	public interface CollectBtnListener
	{
		void click(int position, String commodityId);
	}

}

/*
 * Binds each IndexCategoryBean to an item of the constructor's layout, showing a drawable resource
 * image, a title and a money text.
 */
package com.garnolor.adapter.index;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnolor.R;
import com.garnolor.adapter.CommonAdapter;
import com.garnolor.adapter.ViewHolder;
import com.garnolor.bean.IndexCategoryBean;

import java.util.List;

/**
 * 首页option适配器
 *
 */

public class IndexCategoryAdapter2 extends CommonAdapter<IndexCategoryBean>
{

	public IndexCategoryAdapter2(Context context, List<IndexCategoryBean> datas, int layoutId)
	{
		super(context, datas, layoutId);
	}

	@Override
	public void convert(ViewHolder holder, IndexCategoryBean t)
	{
		// The item2 ids tie this adapter to a layout with one image and two text views; the image
		// comes from the bean's resource id.
		ImageView iv = holder.getView(R.id.index_category_option_item2_img);
		iv.setImageResource(t.getResId());
		
		TextView titleTv = holder.getView(R.id.index_category_option_item2_text1);
		titleTv.setText(t.getTitle());
		
		// The second text view shows the bean's money value under the title.
		TextView moneyTv = holder.getView(R.id.index_category_option_item2_text2);
		moneyTv.setText(t.getMoney());
	}

}

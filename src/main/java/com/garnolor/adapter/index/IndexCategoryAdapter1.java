/*
 * Binds each IndexCategoryBean to a row of the layout passed to the constructor, setting one image
 * from a drawable resource id and one title text.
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

public class IndexCategoryAdapter1 extends CommonAdapter<IndexCategoryBean>
{

	public IndexCategoryAdapter1(Context context, List<IndexCategoryBean> datas, int layoutId)
	{
		super(context, datas, layoutId);
	}

	@Override
	public void convert(ViewHolder holder, IndexCategoryBean t)
	{
		// The view ids are item1 ids, so the constructor's layoutId must be a layout that contains
		// both views; getResId() is used as a drawable resource id.
		ImageView iv = holder.getView(R.id.index_category_option_item1_img);
		iv.setImageResource(t.getResId());
		TextView tv = holder.getView(R.id.index_category_option_item1_text);
		tv.setText(t.getTitle());
	}

}

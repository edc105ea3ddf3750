/*
 * Binds each item of an order to a row: image, order code, product name, price, an attribute line
 * and quantity. A tap on the row opens GoodsDetailActivity with the commodity id as a string. All
 * binding runs only while the inherited mIsFirst flag is true.
 */
package com.garnolor.adapter.shopping;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.garnolor.R;
import com.garnolor.activity.shopping.GoodsDetailActivity;
import com.garnolor.adapter.CommonAdapter;
import com.garnolor.adapter.ViewHolder;
import com.garnolor.bean.IndentBean;

import java.util.List;

/**
 * 订单列表适配器
 *
 */
public class IndentAdapter extends CommonAdapter<IndentBean>{

	public IndentAdapter( Context context, List<IndentBean> datas,int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(final ViewHolder holder,final IndentBean t) {
		if (mIsFirst) {
			String attrs ;
			// A null, blank or one-character getShoppingCanshu falls back to getMessage alone.
			// Otherwise it is split on commas into a colour part and an optional 尺码 size part. For
			// example, "A,XL" gives "A 尺码：XL", a newline, then the message; "A" gives "A", a
			// newline, then the message.
			if (t.getShoppingCanshu() == null || "".equals(t.getShoppingCanshu().trim()) || t.getShoppingCanshu().trim().length() <=1) {
				attrs = t.getMessage();
			} else {
				String[] parts = t.getShoppingCanshu().split(",");
				String color = "";
				String size = "";
				if (!"".equals(parts[0]) && parts[0] != null)
					color = parts[0];
				if (parts.length > 1) {
					if (!"".equals(parts[1]) && parts[1] != null)
						size = " 尺码：" + parts[1];
				}
				if (!"".equals(size) && size != null) {

					attrs = color + size + "\n" + t.getMessage();

				} else {

					attrs = color + "\n" + t.getMessage();

				}
			}
			holder.setImgResource(R.id.indent_item_img, t.getImgPath());
			holder.setTextViewText(R.id.indent_item_id,
							"订单编号：  " + t.getOrderCode())
					.setTextViewText(R.id.indent_product_name,
							t.getCommodityName())
					.setTextViewText(R.id.indent_product_price,
							"￥" + t.getPlayMoney())
					.setTextViewText(R.id.indent_product_attr, attrs)
					.setTextViewText(R.id.indent_product_number, "x"+t.getNumber() );
			
			holder.getConvert().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent(mContext, GoodsDetailActivity.class); 
					// The id is read from mDatas at the holder's position when the row is clicked,
					// not from t.
					intent.putExtra("productId", mDatas.get(holder.getPosition()).getCommodityId()+"");
					mContext.startActivity(intent);
				}
			});
		}
	}
	

}

/*
 * Order-item list adapter that shows each ordered product's image, name, paid amount, count and an
 * attribute line. The attribute line is built from a comma-separated colour-and-size string plus
 * the order message. Tapping a row opens the product's detail page.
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
 * 订单运输
 */
public class TransportAdapter extends CommonAdapter<IndentBean> {

	public TransportAdapter(Context context, List<IndentBean> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(final ViewHolder holder, IndentBean t) {
		if (mIsFirst) {
			String attrs = "";
			// A null, blank or single-character parameter string shows only the message.
			if (t.getShoppingCanshu() == null || "".equals(t.getShoppingCanshu().trim()) || t.getShoppingCanshu().trim().length() <= 1) {
				attrs = t.getMessage();
			} else {
				// For example, "Red,XL" gives "Red 尺码：XL" then the message on a new line, while
				// "Red" gives "Red" then the message. split drops trailing empty parts, so "Red,"
				// also takes the single-part branch.
				String[] parts = t.getShoppingCanshu().split(",");
				String colorName = "";
				if ("".equals(parts[0]) || parts[0] == null) {
					colorName = "";
				} else {
					colorName = parts[0];
				}
				String sizeName = "";
				if (parts.length > 1) {
					if ("".equals(parts[1]) || parts[1] == null) {
						sizeName = "";
					} else {
						sizeName = " 尺码：" + parts[1];
					}
					if ("".equals(sizeName) || sizeName == null) {
						attrs = colorName + "\n" + t.getMessage();
					} else {
						attrs = colorName + sizeName + "\n" + t.getMessage();
					}
				} else {
					attrs = colorName + "\n" + t.getMessage();
				}
			}
			holder.setImgResource(R.id.transport_indent_item_img, t.getImgPath());
			// The paid amount is shown as plain string concatenation, with no currency sign or
			// formatting.
			holder.setTextViewText(R.id.transport_indent_item_product_name, t.getCommodityName()).setTextViewText(R.id.transport_indent_item_product_price, t.getPlayMoney() + "")
					.setTextViewText(R.id.transport_indent_item_product_attr, attrs).setTextViewText(R.id.transport_indent_item_product_number, "x" + t.getNumber());
			holder.getConvert().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {// 点击商品跳转到商品详情页
					Intent intent = new Intent(mContext, GoodsDetailActivity.class);
					// Reads the bean at the row's current position, not the captured t, when
					// building the product id extra.
					intent.putExtra("productId", "" + mDatas.get(holder.getPosition()).getCommodityId());
					mContext.startActivity(intent);
				}
			});
		}

	}

}

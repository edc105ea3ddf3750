/*
 * Binds the items of one past order: image, name, price, attribute text and quantity, plus a
 * review button and a return button. The review button reads 我已评价 in orange when isApped is true
 * and 马上评价 in gray otherwise; only the gray one opens CommentActivity. The return button opens
 * ReturnGoodsActivity, and the whole row opens GoodsDetailActivity. The parent order bean supplies
 * status, getTihuoTime and the order code to every row.
 */
package com.garnolor.adapter.shopping;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garnolor.R;
import com.garnolor.activity.shopping.CommentActivity;
import com.garnolor.activity.shopping.GoodsDetailActivity;
import com.garnolor.activity.shopping.ReturnGoodsActivity;
import com.garnolor.adapter.CommonAdapter;
import com.garnolor.adapter.ViewHolder;
import com.garnolor.bean.IndentBean;
import com.garnolor.bean.IndentTotalBean;

import java.util.List;

/**
 * 历史订单列表适配器
 *
 */
public class IndentHistoryAdapter extends CommonAdapter<IndentBean>{

	/**
	 * This is the same list passed to super, kept here for lookups by position when a row is
	 * clicked.
	 */
	List<IndentBean> datas;
	IndentTotalBean bean;
	public IndentHistoryAdapter( Context context, List<IndentBean> datas,IndentTotalBean bean,int layoutId) {
		super(context, datas, layoutId);
		this.datas = datas;
		this.bean = bean;
	}

	@Override
	public void convert(final ViewHolder holder,final IndentBean t) {
		if (mIsFirst) {
			String attrs ;
			// The attribute rule matches IndentAdapter. For example, "A,XL" gives "A 尺码：XL", a
			// newline and the message. "A," splits to just ["A"], because split drops trailing
			// empty parts, so it gives "A", a newline and the message.
			if (t.getShoppingCanshu() == null || "".equals(t.getShoppingCanshu().trim())|| t.getShoppingCanshu().trim().length() <=1) {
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
			holder.setImgResource(R.id.indent_histroy_item_img, t.getImgPath());
			holder.setTextViewText(R.id.indent_histroy_product_name, t.getCommodityName())
					      .setTextViewText(R.id.indent_histroy_product_price, "￥"+t.getPlayMoney())
					      .setTextViewText(R.id.indent_histroy_product_attr, attrs)
					      .setTextViewText(R.id.indent_histroy_product_number, "x"+t.getNumber());
			TextView appraiseTv = holder.getView(R.id.indent_histroy_product_appraise);
			if (t.isApped()) {
				appraiseTv.setText("我已评价");
				appraiseTv.setTextColor(mContext.getResources().getColor(R.color.text_color_orange));
				appraiseTv.setBackgroundResource(R.drawable.orange_stroke_circular_rect_btn_bg);
			}else {
				appraiseTv.setText("马上评价");
				appraiseTv.setTextColor(mContext.getResources().getColor(R.color.text_color_gray));
				appraiseTv.setBackgroundResource(R.drawable.gray_stroke_tran_circular_rect_btn_bg);
			}
			appraiseTv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Tapping an item already reviewed does nothing; the extras carry the ids and
					// price as strings.
					if (!t.isApped()) {
						Intent intent = new Intent(mContext, CommentActivity.class);
						intent.putExtra("productId", t.getCommodityId() + "");
						intent.putExtra("indentId", t.getId() + "");
						intent.putExtra("title", t.getCommodityName());
						intent.putExtra("img", t.getImgPath());
						intent.putExtra("price", t.getPlayMoney() + "");
						mContext.startActivity(intent);
					}
				}
			});
			TextView returnTv = holder.getView(R.id.indent_histroy_product_return_back);
			// The return button shows only when the order status is 6, the item quantity is not 0,
			// getReturnStatus is not "0" and getTihuoTime is not "1"; every other case hides it.
			// Both string getters must not be null at this point.
			if (bean.getStatus() == 6){

				if (t.getNumber()!= 0) {
					if (!t.getReturnStatus().equals("0") && !bean.getTihuoTime().equals("1")) {
						returnTv.setVisibility(View.VISIBLE);
						returnTv.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mContext, ReturnGoodsActivity.class);
								// The item comes from datas at the holder's position when clicked,
								// while the total number comes from the captured t.
								intent.putExtra("indentBean", datas.get(holder.getPosition()));
								intent.putExtra("orderCode", bean.getOrderCode());
								intent.putExtra("totalnumber", String.valueOf(t.getNumber()));
								mContext.startActivity(intent);
							}
						});
					} else {
						returnTv.setVisibility(View.GONE);
					}
				}else {
					returnTv.setVisibility(View.GONE);
				}
			}else {
				returnTv.setVisibility(View.GONE);
			}
			
			
			
			holder.getConvert().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent(mContext, GoodsDetailActivity.class); 
					intent.putExtra("productId", datas.get(holder.getPosition()).getCommodityId()+"");
					mContext.startActivity(intent);
				}
			});
		}
	}
}

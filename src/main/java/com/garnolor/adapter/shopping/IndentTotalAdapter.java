/*
 * Shows one current order per row with its code, creation time, formatted total price and a nested
 * item list built by IndentAdapter. Each row also has action buttons chosen by payment state and
 * status. Tapping the header opens TransportIndentActivity with the order id. The action and
 * delete buttons only forward the order bean and its position to the IndentOperateListener set
 * through setIndentOperateListener, and their taps are ignored until a listener is set.
 */
package com.garnolor.adapter.shopping;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnolor.R;
import com.garnolor.activity.shopping.TransportIndentActivity;
import com.garnolor.bean.IndentTotalBean;
import com.garnolor.utils.Utils;
import com.garnolor.view.ListViewInScrollView;

import java.util.List;

/**
 * 订单总适配器
 * 
 */
public class IndentTotalAdapter extends BaseAdapter {

	private Context mContext;
	private List<IndentTotalBean> mData;
	private LayoutInflater mInflater;

	public void setIndentOperateListener(IndentOperateListener listener) {
		this.mListener = listener;
	}

	/**
	 * operater receives taps on the action button, whatever its label, and delete receives taps on
	 * the delete button; both get the bean and its list position.
	 */
	public interface IndentOperateListener {
		void operater(IndentTotalBean bean, int position);
		void delete(IndentTotalBean bean, int position);
	}

	private IndentOperateListener mListener;

	public IndentTotalAdapter(Context context, List<IndentTotalBean> data) {
		mContext = context;
		mData = data;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, giving zero rows.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData == null ? null : mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	/**
	 * Swaps in the list reference and redraws; visible rows rebind, so button listeners capture
	 * fresh positions.
	 */
	public void update(List<IndentTotalBean> data) {
		mData = data;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;

		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.indent_total_view, parent,false);
			holder.lay = (RelativeLayout) convertView
					.findViewById(R.id.indent_total_item_lay);
			holder.numTv = (TextView) convertView
					.findViewById(R.id.indent_total_number);
			holder.dateTv = (TextView) convertView
					.findViewById(R.id.indent_total_date);
			holder.btnTv = (TextView)convertView.findViewById(R.id.indent_total_btn);
			holder.delBtn = (TextView) convertView.findViewById(R.id.indent_total_del_btn);
			holder.showTv = (TextView)convertView.findViewById(R.id.indent_total_show_tv);
			holder.priceTv = (TextView)convertView.findViewById(R.id.indent_total_price);
			holder.indentLv = (ListViewInScrollView) convertView
					.findViewById(R.id.indent_total_list);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// This is read straight from mData, since getView runs only for positions below getCount.
		final IndentTotalBean bean = mData.get(position);
		holder.numTv.setText("订单编号："+bean.getOrderCode());
		holder.dateTv.setText(bean.getCreateTime());
		holder.priceTv.setText("￥"+Utils.formatDouble(bean.getPlayMoney()));
		// Paid orders hide delete. Status 2 shows 拒绝收货, status 9 hides the action button and shows
		// showTv, and any other status shows 取消订单. Unpaid orders show delete and the continue-pay
		// text. A recycled row first gets the action button back and the status text hidden.
		holder.showTv.setVisibility(View.GONE);
		holder.btnTv.setVisibility(View.VISIBLE);
		if (bean.isPaySucceed()) {
			holder.delBtn.setVisibility(View.GONE);
			
			if (bean.getStatus() == 2) {
				holder.btnTv.setText("拒绝收货");
			} else if (bean.getStatus() == 9) {
				holder.btnTv.setVisibility(View.GONE);
				holder.showTv.setVisibility(View.VISIBLE);
			}else {
				holder.btnTv.setText("取消订单");
			}
		}else {
			holder.delBtn.setVisibility(View.VISIBLE);
			holder.btnTv.setText(R.string.continue_pay);
		}
		
		// A new IndentAdapter is built on every bind, given this order's item list and the item
		// row layout.
		IndentAdapter adapter = new IndentAdapter(mContext, bean.getListOrder(),R.layout.indent_item_view);
		holder.indentLv.setAdapter(adapter);

		holder.lay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(mContext,
						TransportIndentActivity.class);
				intent.putExtra("indentId", bean.getId()+"");
				mContext.startActivity(intent);
			}
		});
		// For example, a paid order with status 2 is labelled 拒绝收货 and an unpaid one shows the
		// continue_pay string, yet both taps call operater, so the listener must check the bean's
		// state to tell them apart.
		holder.btnTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (mListener != null) {
					mListener.operater(bean, position);
				}
			}
		});
		holder.delBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (mListener != null) {
					mListener.delete(bean, position);
				}
			}
		});
		return convertView;
	}

	class Holder {
		TextView numTv, dateTv, priceTv, btnTv, delBtn,showTv;
		RelativeLayout lay;
		ListViewInScrollView indentLv;
	}
}

/*
 * Shows one past order per row with its code, creation time and total price formatted through
 * Utils.formatDouble. Each row nests a list of the order's items built by IndentHistoryAdapter.
 * Tapping the row header opens TransportIndentActivity with the order id. Rows reuse inflated
 * views through the Holder tag, and update swaps in a new list and redraws.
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
 * 历史订单总适配器
 * 
 */
public class IndentHistroyTotalAdapter extends BaseAdapter {

	private Context mContext;
	private List<IndentTotalBean> mData;
	private LayoutInflater mInflater;

	public IndentHistroyTotalAdapter(Context context, List<IndentTotalBean> data) {
		mContext = context;
		mData = data;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows before data arrives.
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
	 * Keeps the given list reference itself, then notifies the list view to rebind the visible
	 * rows.
	 */
	public void update(List<IndentTotalBean> data) {
		mData = data;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;

		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.indent_histroy_total_view,
					parent, false);
			holder.lay = (RelativeLayout) convertView
					.findViewById(R.id.indent_histroy_total_item_lay);
			holder.numTv = (TextView) convertView
					.findViewById(R.id.indent_histroy_total_number);
			holder.dateTv = (TextView) convertView
					.findViewById(R.id.indent_histroy_total_date);
			holder.priceTv = (TextView) convertView
					.findViewById(R.id.indent_histroy_total_price);
			holder.indentLv = (ListViewInScrollView) convertView
					.findViewById(R.id.indent_histroy_total_list);
			// The tag stores the holder so that a recycled view skips the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final IndentTotalBean bean = mData.get(position);
		holder.numTv.setText("订单编号：" + bean.getOrderCode());
		holder.dateTv.setText(bean.getCreateTime());
		holder.priceTv.setText("￥"+Utils.formatDouble(bean.getPlayMoney()));
		// A new child adapter is built on every bind, even for a recycled row; it gets the order
		// bean so child rows can read its status and code.
		IndentHistoryAdapter adapter = new IndentHistoryAdapter(mContext,
				bean.getListOrder(),bean,R.layout.indent_history_item_view);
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

		return convertView;
	}

	class Holder {
		TextView numTv, dateTv, priceTv;
		RelativeLayout lay;
		ListViewInScrollView indentLv;
	}
}

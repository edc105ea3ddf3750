/*
 * Subclass that changes only the layout, the list ids, the order type and the adapter. Loading,
 * paging and reply handling stay in IndentFragment.
 */
package com.garnolor.fragment.indent;

import android.widget.BaseAdapter;

import com.garnolor.R;
import com.garnolor.adapter.shopping.IndentHistroyTotalAdapter;

/**
 * 历史订单
 * Lists the finished orders (INDENT_LIST_NEW, type "1") as IndentFragment does. Comment and return
 * are offered per product by IndentHistoryAdapter inside each row.
 */
public class HistoryIndentFragment extends IndentFragment {

	public HistoryIndentFragment() {
		super(R.layout.history_indent_fragment, R.id.indent_histroy_list, R.id.indent_histroy_list_null, "1");
	}

	@Override
	protected BaseAdapter createAdapter() {
		// No IndentOperateListener is registered here, unlike in IndentFragment.createAdapter.
		return new IndentHistroyTotalAdapter(getActivity(), mIndentDatas);
	}
}

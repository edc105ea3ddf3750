package com.garnolor.fragment.indent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garnolor.R;
import com.garnolor.adapter.shopping.IndentHistroyTotalAdapter;
import com.garnolor.bean.IndentTotalBean;
import com.garnolor.constant.HttpConstant;
import com.garnolor.data.IndentTotalData;
import com.garnolor.data.Page;
import com.garnolor.fragment.BaseFragment;
import com.garnolor.utils.BeanUtils;
import com.garnolor.view.pullrefresh.PullToRefreshBase;
import com.garnolor.view.pullrefresh.PullToRefreshBase.Mode;
import com.garnolor.view.pullrefresh.PullToRefreshBase.OnRefreshListener2;
import com.garnolor.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史订单
 * Lists the finished orders (INDENT_LIST_NEW, type "1"), ten a page. Comment and return are
 * offered per product by IndentHistoryAdapter inside each row.
 */
public class HistoryIndentFragment extends BaseFragment {
	private static final int INDENT_LIST = 1;

	@ViewInject(R.id.indent_histroy_list)
	private PullToRefreshListView mIndentLv;

	@ViewInject(R.id.indent_histroy_list_null)
	private TextView mNoData;

	private IndentHistroyTotalAdapter mAdapter;
	private List<IndentTotalBean> mIndentDatas = new ArrayList<IndentTotalBean>();
	/** 已加载的页 */
	private int mCurrentPage = 0;
	/** 正在请求的页 */
	private int mRequestPage = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.history_indent_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ViewUtils.inject(this);
		mAdapter = new IndentHistroyTotalAdapter(getActivity(), mIndentDatas);
		mIndentLv.setAdapter(mAdapter);
		mIndentLv.setOnRefreshListener(refreshListener);
		getIndentData(1);
	}

	/**
	 * 刷新订单列表（回到订单界面时）
	 */
	public void update() {
		if (getActivity() != null && mIndentLv != null) {
			getIndentData(1);
		}
	}

	private void getIndentData(int page) {
		mRequestPage = page;
		RequestParams params = new RequestParams();
		// 0：未完成订单 1：历史订单
		params.addBodyParameter("type", "1");
		params.addBodyParameter("page.currentPage", String.valueOf(page));
		params.addBodyParameter("page.pageSize", "10");
		post(HttpConstant.INDENT_LIST_NEW, params, INDENT_LIST, true, true);
	}

	private OnRefreshListener2<ListView> refreshListener = new OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			getIndentData(1);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			getIndentData(mCurrentPage + 1);
		}
	};

	@Override
	public void requestSuccess(int requestCode, String result) {
		super.requestSuccess(requestCode, result);
		switch (requestCode) {
		case INDENT_LIST:
			try {
				mIndentLv.onRefreshComplete();
				IndentTotalData data = BeanUtils.parseJson(result, IndentTotalData.class);
				List<IndentTotalBean> list = data.getData().getOrderSuperList();
				// Page 1 replaces the list, later pages are appended.
				if (mRequestPage == 1) {
					mIndentDatas.clear();
				}
				if (list != null) {
					mIndentDatas.addAll(list);
				}
				mCurrentPage = mRequestPage;
				Page page = data.getData().getPage();
				if (page != null && page.isHasNext()) {
					mIndentLv.setMode(Mode.BOTH);
				} else {
					mIndentLv.setMode(Mode.PULL_FROM_START);
				}
				mNoData.setVisibility(mIndentDatas.isEmpty() ? View.VISIBLE : View.GONE);
				mAdapter.update(mIndentDatas);
			} catch (Exception e) {
			}
			break;
		}
	}
}

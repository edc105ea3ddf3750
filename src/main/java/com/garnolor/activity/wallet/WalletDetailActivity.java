/*
 * Shows wallet transactions in a pull-to-refresh list, fifteen rows per request. getDetailData
 * posts the page held in mCurrentPage. requestSuccess advances that page and sets the pull mode
 * from the server's hasNext flag. setDetailDatas either appends to mDatas or replaces it, and the
 * adapter is given mDatas. Pulling down resets to page 1 and clears the rows before the request is
 * sent again.
 */
package com.garnolor.activity.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garnolor.R;
import com.garnolor.activity.BaseAcitivity;
import com.garnolor.adapter.personal.WalletDetailAdapter;
import com.garnolor.bean.WalletDetailBean;
import com.garnolor.constant.HttpConstant;
import com.garnolor.data.Page;
import com.garnolor.data.WalletDetailData;
import com.garnolor.utils.BeanUtils;
import com.garnolor.view.pullrefresh.PullToRefreshBase;
import com.garnolor.view.pullrefresh.PullToRefreshListView;

import java.util.List;

/**
 * <p>Title:WalletDetailActivity.java</p>
 * <p>Description: 交易明细</p>
 */
public class WalletDetailActivity extends BaseAcitivity {
	@ViewInject(R.id.wallet_detail_list)
	private PullToRefreshListView mLv;
	@ViewInject(R.id.wallet_detail_list_nodata)
	private TextView mNoDataTv;
	private WalletDetailAdapter mAdapter;
	private List<WalletDetailBean> mDatas;
	/**
	 * One-based page sent by the next request; it is only incremented after a page that has rows
	 * and reports hasNext.
	 */
	private int mCurrentPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallet_detail_activity);
		ViewUtils.inject(this);
		mLv.setOnRefreshListener(refreshListener);
		getDetailData();
	}

	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			mCurrentPage = 1;
			if (mDatas != null) {
				// Clearing makes the page-1 reply take the replace branch of setDetailDatas
				// instead of appending to the old rows.
				mDatas.clear();
			}
			getDetailData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pulling up sends mCurrentPage as it stands, already advanced by the previous reply.
			getDetailData();
		}
	};

	private void getDetailData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("page.currentPage",
				String.valueOf(mCurrentPage));
		params.addBodyParameter("page.pageSize", "15");
		post(HttpConstant.WALLET_TRADE_DETAIL_NEW, params, 1, true, true);
	}

	@Override
	public void requestSuccess(int requestCode, String result) {
		super.requestSuccess(requestCode, result);
		try {
			WalletDetailData data = BeanUtils.parseJson(result,
					WalletDetailData.class);
			// Runs before the rows are checked, so the refresh indicator stops even when the page
			// is empty.
			mLv.onRefreshComplete();
			if (data.getData().getList() != null
					&& !data.getData().getList().isEmpty()) {
				mNoDataTv.setVisibility(View.GONE);
				Page page = data.getData().getPage();
				// With hasNext, mode BOTH allows pulling up. For example, page 1 moves
				// mCurrentPage to 2 for the next pull up. Otherwise only pulling down is possible,
				// so no further page is requested.
				if (page.isHasNext()) {
					mCurrentPage++;
					mLv.setMode(PullToRefreshBase.Mode.BOTH);
				} else {
					mLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				setDetailDatas(data);
			} else {
				// An empty page shows the no-data text but leaves mDatas and the adapter
				// untouched.
				mNoDataTv.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setDetailDatas(WalletDetailData data) {
		// Rows already present are appended to and the adapter is refreshed. A null or empty
		// mDatas is replaced by the reply list, and the adapter is created only the first time.
		if (mDatas != null && !mDatas.isEmpty()) {
			mDatas.addAll(data.getData().getList());
			mAdapter.updata(mDatas);
		} else {
			mDatas = data.getData().getList();
			if (mAdapter == null) {
				mAdapter = new WalletDetailAdapter(this, mDatas,
						R.layout.wallet_detail_item);
				mLv.setAdapter(mAdapter);
			} else {
				mAdapter.updata(mDatas);
			}
		}
	}
}

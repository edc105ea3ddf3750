/*
 * Paged order list that loads and changes orders through post and requestSuccess from
 * BaseFragment. onViewCreated builds the adapter over mIndentDatas and loads page 1. Pulling down
 * reloads page 1, pulling up asks for mCurrentPage + 1, and the INDENT_LIST reply replaces or
 * extends the list and decides whether pull-up is allowed. A row action goes through a confirm
 * dialog to operateIndent; a successful cancel reloads page 1, and a successful delete removes the
 * row locally. mRequestPage and mSelectBean hold what each reply needs, so they are set just
 * before each post.
 */
package com.garnolor.fragment.indent;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.garnolor.R;
import com.garnolor.activity.shopping.PayStylesActivity;
import com.garnolor.adapter.shopping.IndentTotalAdapter;
import com.garnolor.bean.IndentTotalBean;
import com.garnolor.bean.JsonBooleanBean;
import com.garnolor.constant.HttpConstant;
import com.garnolor.data.IndentTotalData;
import com.garnolor.data.Page;
import com.garnolor.dialog.CommonDialog;
import com.garnolor.fragment.BaseFragment;
import com.garnolor.utils.BeanUtils;
import com.garnolor.utils.Utils;
import com.garnolor.view.pullrefresh.PullToRefreshBase;
import com.garnolor.view.pullrefresh.PullToRefreshBase.Mode;
import com.garnolor.view.pullrefresh.PullToRefreshBase.OnRefreshListener2;
import com.garnolor.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 未完成订单
 * Lists the orders (INDENT_LIST_NEW, type "0"), ten a page. The row buttons continue paying
 * (PayStylesActivity), cancel or refuse receipt (CANCEL_INDENT) and delete (DELETE_INDENT).
 * HistoryIndentFragment lists type "1" the same way, in its own layout and adapter.
 */
public class IndentFragment extends BaseFragment {
	/**
	 * Request codes passed to post and handed back to requestSuccess. They are distinct bits, and
	 * CANCEL_INDENT and DELETE_INDENT also choose the URL in operateIndent.
	 */
	private static final int INDENT_LIST = 1;
	private static final int CANCEL_INDENT = 1 << 1;
	private static final int DELETE_INDENT = 1 << 2;

	/**
	 * Ids supplied through the constructor, so a subclass can reuse all of this logic with another
	 * layout.
	 */
	private final int mLayoutId, mListId, mNoDataId;
	/** 0：未完成订单 1：历史订单 */
	private final String mType;

	private PullToRefreshListView mIndentLv;
	private TextView mNoData;

	private BaseAdapter mAdapter;
	/**
	 * The adapter reads this same list object, so change it in place and then call
	 * notifyDataSetChanged. It is protected so subclasses can pass it to their own adapter.
	 */
	protected List<IndentTotalBean> mIndentDatas = new ArrayList<IndentTotalBean>();
	/** 已加载的页 */
	private int mCurrentPage = 0;
	/** 正在请求的页 */
	private int mRequestPage = 1;
	/**
	 * Row chosen for deletion. It is removed from mIndentDatas when the DELETE_INDENT reply
	 * succeeds.
	 */
	private IndentTotalBean mSelectBean;
	/**
	 * Latest confirm dialog. It is kept in a field so its own button listener can dismiss it.
	 */
	private CommonDialog mDialog;

	public IndentFragment() {
		this(R.layout.indent_fragment, R.id.indent_list, R.id.indent_list_null, "0");
	}

	protected IndentFragment(int layoutId, int listId, int noDataId, String type) {
		mLayoutId = layoutId;
		mListId = listId;
		mNoDataId = noDataId;
		mType = type;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflates the layout the subclass chose, without attaching it. The views are looked up in
		// onViewCreated.
		return inflater.inflate(mLayoutId, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mIndentLv = (PullToRefreshListView) view.findViewById(mListId);
		mNoData = (TextView) view.findViewById(mNoDataId);
		// The adapter is made once the view exists, over the same mIndentDatas object, which never
		// changes for the life of the fragment.
		mAdapter = createAdapter();
		mIndentLv.setAdapter(mAdapter);
		mIndentLv.setOnRefreshListener(refreshListener);
		// First load. Page 1 also clears any rows left over from an earlier view.
		getIndentData(1);
	}

	/** The rows of this list, over mIndentDatas. */
	protected BaseAdapter createAdapter() {
		IndentTotalAdapter adapter = new IndentTotalAdapter(getActivity(), mIndentDatas);
		adapter.setIndentOperateListener(mOperateListener);
		return adapter;
	}

	/**
	 * 刷新订单列表（回到订单界面时）
	 */
	public void update() {
		// Skipped when the fragment is not attached or before onViewCreated, because the reply
		// handler uses mIndentLv and mNoData.
		if (getActivity() != null && mIndentLv != null) {
			getIndentData(1);
		}
	}

	private void getIndentData(int page) {
		// Remembered so requestSuccess knows whether to replace or append. For example, a pull-up
		// after page 2 sets it to 3.
		mRequestPage = page;
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", mType);
		// Ten orders per page. The Page.hasNext in the reply decides whether another page can be
		// requested.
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
			// Uses the last page that loaded, not the last one requested, so a page that failed is
			// asked for again. With page 2 loaded, this asks for 3.
			getIndentData(mCurrentPage + 1);
		}
	};

	private IndentTotalAdapter.IndentOperateListener mOperateListener = new IndentTotalAdapter.IndentOperateListener() {

		@Override
		public void operater(IndentTotalBean bean, int position) {
			// Unpaid orders go to payment. Paid orders with status 2 get the refuse-receipt
			// dialog, any other status except 9 gets the cancel dialog, and status 9 does nothing.
			// Both dialogs send CANCEL_INDENT.
			if (!bean.isPaySucceed()) {
				// 继续付款
				Intent intent = new Intent(getActivity(), PayStylesActivity.class);
				intent.putExtra("isAgainPay", true);
				// The id goes as text by string concatenation. The amount goes as two-decimal text
				// from formatDouble, so 88.5 becomes "88.50".
				intent.putExtra("indentId", bean.getId() + "");
				intent.putExtra("indentCode", bean.getOrderCode());
				intent.putExtra("intentMoney", Utils.formatDouble(bean.getPlayMoney()));
				// Also kept as MyApplication.totalPrice by PayStylesActivity.
				intent.putExtra("totalPrice", Utils.formatDouble(bean.getPlayMoney()));
				startActivity(intent);
			} else if (bean.getStatus() == 2) {
				showOperateDialog(bean, CANCEL_INDENT, "拒绝收货", "确定要拒绝收货吗？");
			} else if (bean.getStatus() != 9) {
				showOperateDialog(bean, CANCEL_INDENT, "取消订单", "确定要取消该订单吗？");
			}
		}

		@Override
		public void delete(IndentTotalBean bean, int position) {
			showOperateDialog(bean, DELETE_INDENT, "删除订单", "确定要删除该订单吗？");
		}
	};

	private void showOperateDialog(final IndentTotalBean bean, final int requestCode, String title, String content) {
		// A new dialog is built for each action and replaces the previous reference in mDialog.
		mDialog = new CommonDialog(getActivity());
		mDialog.show();
		mDialog.setTitleImg(R.drawable.ic_indent_message);
		mDialog.setTitleText(title);
		mDialog.setContentText(content);
		mDialog.setLeftBtnText("取消");
		mDialog.setRightBtnText("确定");
		mDialog.setCommonBtnListener(new CommonDialog.CommonDialogBtnListener() {

			@Override
			public void right(View v) {
				mDialog.dismiss();
				// Dismissed first, then the request is posted, so the dialog is gone before the
				// request starts.
				operateIndent(bean, requestCode);
			}

			@Override
			public void left(View v) {
				mDialog.dismiss();
			}
		});
	}

	/**
	 * 取消（拒绝收货）或删除订单
	 */
	private void operateIndent(IndentTotalBean bean, int requestCode) {
		// Kept for the DELETE_INDENT reply, which removes this object from the list.
		mSelectBean = bean;
		RequestParams params = new RequestParams();
		params.addBodyParameter("orderSuperId", bean.getId() + "");
		params.addBodyParameter("orderCode", bean.getOrderCode());
		// Any code other than DELETE_INDENT goes to the cancel URL, which serves both cancel and
		// refuse receipt.
		String url = requestCode == DELETE_INDENT ? HttpConstant.DELETE_INDENT : HttpConstant.CANCEL_INDENT;
		post(url, params, requestCode, true, true);
	}

	@Override
	public void requestSuccess(int requestCode, String result) {
		super.requestSuccess(requestCode, result);
		switch (requestCode) {
		case INDENT_LIST:
			try {
				// Called first so the pull indicator stops even when the parsing below throws.
				mIndentLv.onRefreshComplete();
				IndentTotalData data = BeanUtils.parseJson(result, IndentTotalData.class);
				// A reply with no data object throws here, and the empty catch then leaves the
				// list and paging as they were.
				List<IndentTotalBean> list = data.getData().getOrderSuperList();
				// Page 1 replaces the list, later pages are appended.
				if (mRequestPage == 1) {
					mIndentDatas.clear();
				}
				if (list != null) {
					mIndentDatas.addAll(list);
				}
				// Set only after a successful parse, so a pull-up repeats a page that failed.
				mCurrentPage = mRequestPage;
				Page page = data.getData().getPage();
				// BOTH allows pull-up for the next page. With no Page, or with hasNext false, only
				// pull-down remains.
				if (page != null && page.isHasNext()) {
					mIndentLv.setMode(Mode.BOTH);
				} else {
					mIndentLv.setMode(Mode.PULL_FROM_START);
				}
				// The empty label follows the whole list. For example, page 1 returning no orders
				// shows it, while an empty later page leaves the earlier rows and hides it.
				mNoData.setVisibility(mIndentDatas.isEmpty() ? View.VISIBLE : View.GONE);
				mAdapter.notifyDataSetChanged();
			} catch (Exception e) {
			}
			break;
		case CANCEL_INDENT:
			try {
				// Status 900 (not cancellable) also arrives here after its toast; isOk is false then.
				JsonBooleanBean jb = BeanUtils.parseJson(result, JsonBooleanBean.class);
				// Both the reply status and its boolean data must be true. The list is then
				// reloaded from page 1 so every status comes fresh from the server.
				if (jb.isOk() && jb.isData()) {
					toast("操作成功");
					getIndentData(1);
				}
			} catch (Exception e) {
			}
			break;
		case DELETE_INDENT:
			try {
				JsonBooleanBean jb = BeanUtils.parseJson(result, JsonBooleanBean.class);
				if (jb.isOk() && jb.isData()) {
					// The row is removed locally with no reload. remove matches the object that
					// operateIndent stored, using equals.
					mIndentDatas.remove(mSelectBean);
					mNoData.setVisibility(mIndentDatas.isEmpty() ? View.VISIBLE : View.GONE);
					mAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
			}
			break;
		}
	}
}

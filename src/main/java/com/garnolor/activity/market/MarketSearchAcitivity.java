/*
 * Shows a product search in a grid inside a pull-to-refresh scroll view, pulling results from the
 * server 16 at a time. Intent extras, the search box, the left price-order popup and the right
 * option and price-range popup set the fields that getProductData sends with each request. Any
 * change to the keyword or a filter first calls refreshDatas or resets the page itself, so the
 * next reply starts the list again. requestSuccess then either builds the adapter or appends to
 * it, and it advances mCurrentPage when the server reports another page. Tapping a product opens
 * its detail screen for a result, and this screen closes if that screen returns RESULT_OK.
 */
package com.garnolor.activity.market;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garnolor.R;
import com.garnolor.activity.BaseAcitivity;
import com.garnolor.activity.shopping.GoodsDetailActivity;
import com.garnolor.adapter.market.ProductAdapter;
import com.garnolor.adapter.market.ProductAdapter.ItemClickListener;
import com.garnolor.bean.ProductBean;
import com.garnolor.constant.HttpConstant;
import com.garnolor.data.Page;
import com.garnolor.data.ProductData;
import com.garnolor.dialog.MarketRightPop;
import com.garnolor.dialog.MarketRightPop.MarketRightOptionLister;
import com.garnolor.dialog.MarketRightPop.Option;
import com.garnolor.utils.BeanUtils;
import com.garnolor.view.GridViewInScroll;
import com.garnolor.view.SearchView;
import com.garnolor.view.SearchView.SearchBtnLister;
import com.garnolor.view.pullrefresh.PullToRefreshBase;
import com.garnolor.view.pullrefresh.PullToRefreshBase.Mode;
import com.garnolor.view.pullrefresh.PullToRefreshBase.OnRefreshListener2;
import com.garnolor.view.pullrefresh.PullToRefreshScrollView;

import java.util.List;

/**
 * @info 商品搜索结果页面
 */
public class MarketSearchAcitivity extends BaseAcitivity implements
		SearchBtnLister, OnRefreshListener2<ScrollView>, ItemClickListener {
	/**
	 * These views are null until ViewUtils.inject runs in onCreate, so nothing may touch them
	 * before that call.
	 */
	@ViewInject(R.id.market_search_search)
	private SearchView mSearchView;
	@ViewInject(R.id.market_search_left_tv)
	private TextView mSearchLeftTv;
	@ViewInject(R.id.market_search_right_tv)
	private TextView mSearchRightTv;
	@ViewInject(R.id.market_search_product_gv)
	private GridViewInScroll mSearchProductGv;
	@ViewInject(R.id.market_search_no_product_lay)
	private RelativeLayout mNoSearchProductView;
	@ViewInject(R.id.market_search_scroll)
	private PullToRefreshScrollView mScroll;
	@ViewInject(R.id.market_search_return_top)
	private ImageView mReturnTopImg;
	@ViewInject(R.id.market_search_show_data)
	private LinearLayout mShowDataLay;
	@ViewInject(R.id.market_search_scroll_in_lay)
	private LinearLayout mScrollInLay;

	/**
	 * The inner ScrollView of mScroll, used to read the scroll offset and to jump back to the top.
	 */
	private ScrollView mScrollView;

	/**
	 * Request code passed to post and handed back to requestSuccess.
	 */
	private static final int PRODUCT_LIST = 1;
	/**
	 * Request code for the product detail screen, checked in onActivityResult.
	 */
	private static final int FOR_ACTIVITY = 2;

	private ProductAdapter mAdapter;
	private PopupWindow mLeftPop;
	private MarketRightPop mRightPop;
	/**
	 * Sent as "jiagegaodi": 0 after the left popup's first entry, 1 after its second.
	 */
	private int mLeftFilterMode = 0;
	private LayoutInflater mInflater;
	/** 搜索内容 */
	private String mSearchCotent = "";
	/**
	 * Results shown so far; clearing it to empty makes the next reply rebuild the adapter instead
	 * of appending.
	 */
	private List<ProductBean> mProductDatas;
	/**
	 * mOption follows each tap in the right popup, while mTempOption changes only on confirm and
	 * preselects the popup the next time it opens.
	 */
	private Option mOption, mTempOption;
	private int mSelectOption;
	private String mStartPrice = "0";
	private String mEndPrice = String.valueOf(Integer.MAX_VALUE);
	private String mTypeId;
	private String mTypeAddress;

	private String commIds;

	/**
	 * Next page to request; it starts at 1 and only requestSuccess moves it forward.
	 */
	private int mCurrentPage = 1;
	/**
	 * Sent as "fanli"; the default -1 matches the value that the NEW option sets.
	 */
	private int mRightFi = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_search_activity);
		ViewUtils.inject(this);

		Intent intent = getIntent();
		// A missing extra leaves a null string here and the option at -1.
		mSearchCotent = intent.getStringExtra("content");
		mTypeAddress = intent.getStringExtra("typeAddress");
		mSelectOption = intent.getIntExtra("option", -1);
		mTypeId = intent.getStringExtra("subId");
		commIds = intent.getStringExtra("commIds");

		mInflater = LayoutInflater.from(this);

		if (mSearchCotent != null) {
			mSearchView.setEditText(mSearchCotent);
		}
		mSearchView.setSearchBtnListener(this);
		mScroll.setOnRefreshListener(this);
		mScrollView = mScroll.getRefreshableView();
		// The return-to-top button appears once the offset at a touch passes 400 pixels. Returning
		// false lets the scroll view still handle the touch.
		mScrollView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (v.getScrollY() > 400) {
					mReturnTopImg.setVisibility(View.VISIBLE);
				} else {
					mReturnTopImg.setVisibility(View.GONE);
				}
				return false;
			}
		});
		// The option is applied first so the opening request already carries the matching fanli
		// value. An option outside 0 to 5 leaves the defaults in place.
		setSelectOption(mSelectOption);
		getProductData();
	}

	@OnClick({ R.id.market_search_left_tv, R.id.market_search_right_tv,
			R.id.market_search_return_top })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.market_search_left_tv:// 左侧筛选
			initLeftPop(v);
			break;
		case R.id.market_search_right_tv:// 右侧筛选
			initRightPop(v);
			break;
		case R.id.market_search_return_top:
			// The button is hidden here because no touch event follows the scroll to update it.
			mScrollView.smoothScrollTo(0, 0);
			mReturnTopImg.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Maps the intent's option index to an option, its fanli code and its label: 0 gives 5, 1
	 * gives -2, 2 gives -1, 3 gives 3, 4 gives 2 and 5 gives 1. An unmatched index changes
	 * nothing.
	 */
	private void setSelectOption(int select) {
		switch (select) {
		case 0:
			mOption = Option.HOT;
			mTempOption = Option.HOT;
			mRightFi = 5;
			mSearchRightTv.setText(R.string.index_category_pinpai);
			break;
		case 1:
			mOption = Option.RECOMMEND;
			mTempOption = Option.RECOMMEND;
			mRightFi = -2;
			mSearchRightTv.setText(R.string.index_category_recommend);
			break;
		case 2:
			mOption = Option.NEW;
			mTempOption = Option.NEW;
			mRightFi = -1;
			mSearchRightTv.setText(R.string.index_category_xinpin);
			break;
		case 3:
			mOption = Option.BFB;
			mTempOption = Option.BFB;
			mRightFi = 3;
			mSearchRightTv.setText(R.string.index_category_zhejia);
			break;
		case 4:
			mOption = Option.BFQ;
			mTempOption = Option.BFQ;
			mRightFi = 2;
			mSearchRightTv.setText(R.string.index_category_qizhe);
			break;
		case 5:
			mOption = Option.BFW;
			mTempOption = Option.BFW;
			mRightFi = 1;
			mSearchRightTv.setText(R.string.index_category_wuzhe);
			break;
		}
	}

	/** 搜索按钮 */
	@Override
	public void onSearchClick(View v, String content) {
		// The current filters are kept, and only the keyword and paging restart at page 1.
		mSearchCotent = content;
		mCurrentPage = 1;
		if (mProductDatas != null) {
			mProductDatas.clear();
		}
		getProductData();
	}

	@Override
	public void itemClick(View v, int position, String productId) {
		Intent intent = new Intent(this, GoodsDetailActivity.class);
		intent.putExtra("productId", productId);
		// Started for a result so that onActivityResult can close this screen too.
		startActivityForResult(intent, FOR_ACTIVITY);
	}

	private void initLeftPop(View view) {
		// Closes the other popup first so that only one filter popup is open at a time.
		if (mRightPop != null && mRightPop.isShowing()) {
			mRightPop.dismiss();
		}
		View popView = mInflater.inflate(R.layout.market_product_left_pop, null);
		mLeftPop = new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mLeftPop.setFocusable(true);
		// PopupWindow needs a background on older platform versions before touches outside it will
		// dismiss it.
		mLeftPop.setBackgroundDrawable(new BitmapDrawable());
		mLeftPop.setOutsideTouchable(true);
		mLeftPop.showAsDropDown(view);

		final TextView priceAscTv = (TextView) popView
				.findViewById(R.id.market_product_left_pop_tv1);
		final TextView priceDescTv = (TextView) popView
				.findViewById(R.id.market_product_left_pop_tv2);
		priceAscTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSearchLeftTv.setText(priceAscTv.getText().toString().trim());
				// Sets the mode, then clears the results and fetches page 1 with the new order.
				mLeftFilterMode = 0;
				refreshDatas();
				getProductData();
				mLeftPop.dismiss();
			}
		});
		priceDescTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSearchLeftTv.setText(priceDescTv.getText().toString().trim());
				mLeftFilterMode = 1;
				refreshDatas();
				getProductData();
				mLeftPop.dismiss();
			}
		});
	}

	private void initRightPop(View view) {
		if (mLeftPop != null && mLeftPop.isShowing()) {
			mLeftPop.dismiss();
		}
		// A new popup and listener are built on each click, so resId always starts at -1.
		mRightPop = new MarketRightPop(this, view);
		if (mTempOption != null) {
			mRightPop.setOptionSelect(mTempOption);
		}
		mRightPop.setMarketRightOptionLister(new MarketRightOptionLister() {
			// Label for the last option tapped; it stays -1 if the user confirms without tapping
			// one, and then the label is left unchanged.
			private int resId = -1;

			@Override
			public void sureBtnClick(String start, String end) {
				mStartPrice = start;
				mEndPrice = end;
				// Confirming commits the tapped option and the price range together.
				mTempOption = mOption;
				if (resId != -1) {
					mSearchRightTv.setText(resId);
				}
				refreshDatas();
				getProductData();
			}

			@Override
			public void optionClick(Option option) {
				// Same mapping as setSelectOption, but mRightFi and mOption change on the tap
				// while the label waits for confirm.
				switch (option) {
				case HOT:
					mRightFi = 5;
					mOption = Option.HOT;
					resId = R.string.index_category_pinpai;
					break;
				case RECOMMEND:
					mRightFi = -2;
					mOption = Option.RECOMMEND;
					resId = R.string.index_category_recommend;
					break;
				case NEW:
					mRightFi = -1;
					mOption = Option.NEW;
					resId = R.string.index_category_xinpin;
					break;
				case BFB:
					mRightFi = 3;
					mOption = Option.BFB;
					resId = R.string.index_category_zhejia;
					break;
				case BFQ:
					mRightFi = 2;
					mOption = Option.BFQ;
					resId = R.string.index_category_qizhe;
					break;
				case BFW:
					mRightFi = 1;
					mOption = Option.BFW;
					resId = R.string.index_category_wuzhe;
					break;
				}

			}
		});
	}

	/** 获取商品列表数据 */
	private void getProductData() {

		// The extra may hold the literal text "null", which becomes an empty string; it is stored
		// back, so this happens once.
		commIds = "null".equals(commIds) ? "" : commIds;

		RequestParams params = new RequestParams();
		params.addBodyParameter("keyword", mSearchCotent);
		params.addBodyParameter("guoji", mTypeAddress);
		params.addBodyParameter("classIfySubId", mTypeId);
		params.addBodyParameter("jiagegaodi", String.valueOf(mLeftFilterMode));
		params.addBodyParameter("jiagezhijian", mStartPrice
				+ "@@" + mEndPrice);
		params.addBodyParameter("fanli", String.valueOf(mRightFi));
		params.addBodyParameter("page.currentPage",
				String.valueOf(mCurrentPage));
		// Page size is fixed at 16 and does not depend on the grid.
		params.addBodyParameter("page.pageSize", "16");
		params.addBodyParameter("commIds", commIds);

		post(HttpConstant.PRODUCT_LIST, params, PRODUCT_LIST, true, true);
	}

	private void refreshDatas() {
		// Clears the list in place so requestSuccess sees it empty and builds a new adapter from
		// the reply.
		mCurrentPage = 1;
		if (mProductDatas != null) {
			mProductDatas.clear();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		refreshDatas();
		// Pull-down restarts at page 1, while pull-up asks for mCurrentPage, which the last reply
		// has already advanced.
		new MarketSearchTask().execute();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		new MarketSearchTask().execute();
	}

	@Override
	public void requestSuccess(int requestCode, String content) {
		super.requestSuccess(requestCode, content);
		// A parse or UI error is swallowed, and a reply that is not ok changes nothing either, so
		// the screen keeps its state.
		try {
			ProductData result = BeanUtils.parseJson(content, ProductData.class);
			if (result.isOk()) {
				Page page = result.getData().getPage();
				if (result.getData().getList() != null
						&& !result.getData().getList().isEmpty()) {
					mNoSearchProductView.setVisibility(View.GONE);
					mShowDataLay.setVisibility(View.VISIBLE);

					// If page 1 reports a next page, mCurrentPage becomes 2 and pull-up is
					// enabled. On the last page only pull-down stays.
					if (page.isHasNext()) {
						mCurrentPage += 1;
						mScroll.setMode(Mode.BOTH);
					} else {
						mScroll.setMode(Mode.PULL_FROM_START);
					}

					// First page after a reset: the reply's list becomes the backing list of a new
					// adapter. Later pages are appended to it.
					if (mProductDatas == null || mProductDatas.isEmpty()) {
						mProductDatas = result.getData().getList();
						mAdapter = new ProductAdapter(this, mProductDatas,
								R.layout.market_search_product_item_view);
						mSearchProductGv.setAdapter(mAdapter);
						mAdapter.setItemListener(this);
					} else {
						mProductDatas.addAll(result.getData().getList());
						mAdapter.updata(mProductDatas);
					}
				} else {
					// A reply with no items swaps the results layout for the empty-state layout.
					mShowDataLay.setVisibility(View.GONE);
					mNoSearchProductView.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * onPreExecute sends the request on the UI thread and doInBackground does nothing, so
	 * onPostExecute ends the refresh indicator right after the request is sent, not when its reply
	 * arrives.
	 */
	private class MarketSearchTask extends
			AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			// Sent from the UI thread, which owns the fields the request and its reply use.
			getProductData();
		}

		@Override
		protected String doInBackground(String... params) {
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mScroll.onRefreshComplete();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The detail screen returning RESULT_OK closes this search screen as well.
		if (requestCode == FOR_ACTIVITY && resultCode == Activity.RESULT_OK) {
			finish();
		}
	}
}

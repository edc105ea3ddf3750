/*
 * Shows a wallet's consumption and recommendation return totals from the "walletBean" extra, plus
 * two paged return lists that expand or collapse on tap. Each list has its own page counter, row
 * list and adapter. getConsumeData and getRecommendData post 15-row pages under distinct request
 * codes. requestSuccess routes each reply by code, toggles the more and no-data views, and appends
 * or replaces rows. Without the extra, no totals are shown and nothing is requested.
 */
package com.garnolor.activity.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garnolor.R;
import com.garnolor.activity.BaseAcitivity;
import com.garnolor.adapter.CommonAdapter;
import com.garnolor.adapter.ViewHolder;
import com.garnolor.bean.ConsumeReturnBean;
import com.garnolor.bean.RecommendReturnBean;
import com.garnolor.bean.WalletBean;
import com.garnolor.constant.HttpConstant;
import com.garnolor.data.ConsumeReturnData;
import com.garnolor.data.Page;
import com.garnolor.data.RecommendReturnData;
import com.garnolor.utils.BeanUtils;
import com.garnolor.utils.Utils;
import com.garnolor.view.ListViewInScrollView;

import java.util.List;

/**
 * <p>Title:WalletReturnDetailActivity.java</p>
 * <p>Description: 亲民钱宝返利明细</p>
 */
public class WalletReturnDetailActivity extends BaseAcitivity {
	@ViewInject(R.id.wallet_return_detail_consume_price)
	private TextView mConsumePrice;
	@ViewInject(R.id.wallet_return_detail_recommend_price)
	private TextView mRecommendPrice;
	@ViewInject(R.id.wallet_return_detail_look_consume)
	private TextView mLookConsume;
	@ViewInject(R.id.wallet_return_detail_look_recommend)
	private TextView mLookRecommend;
	@ViewInject(R.id.wallet_return_detail_look_consume_list)
	private ListViewInScrollView mConsumeLv;
	@ViewInject(R.id.wallet_return_detail_look_consume_nodata)
	private TextView mConsumeNoData;
	@ViewInject(R.id.wallet_return_detail_look_consume_more)
	private TextView mConsumeMore;
	@ViewInject(R.id.wallet_return_detail_look_recommend_list)
	private ListViewInScrollView mRecommendLv;
	@ViewInject(R.id.wallet_return_detail_look_recommend_nodata)
	private TextView mRecommendNoData;
	@ViewInject(R.id.wallet_return_detail_look_recommend_more)
	private TextView mRecommendMore;
	/**
	 * Stays null when the extra is missing, in which case onCreate skips initWallData.
	 */
	private WalletBean mWalletBean;
	/**
	 * One-based next page for each list; each is advanced only by a reply for its own list.
	 */
	private int mConsumePage = 1;
	private int mRecommendPage = 1;
	private List<ConsumeReturnBean> mConsumeDatas;
	private CommonAdapter<ConsumeReturnBean> mConsumeAdapter;
	private List<RecommendReturnBean> mRecommendDatas;
	private CommonAdapter<RecommendReturnBean> mRecommendAdapter;
	@ViewInject(R.id.wallet_return_detail_look_consume_list_lay)
	private LinearLayout mConsumeLay;
	@ViewInject(R.id.wallet_return_detail_look_recommend_list_lay)
	private LinearLayout mRecommendLay;
	
	private static final int CONSUME_RETURN = 1;
	private static final int RECOMMEND_RETURN = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallet_return_detail_activity);
		ViewUtils.inject(this);
		mWalletBean = (WalletBean) getIntent().getSerializableExtra("walletBean");
		if (null != mWalletBean) {
			initWallData();
		}
	}
	
	private void initWallData() {
		mConsumePrice.setText(mWalletBean.getConsumptionReturn() + "");
		// Recommendation total is returned plus unreturned, e.g. 12.5 + 3.25 = 15.75, passed
		// through Utils.formatDouble. The consumption value above is shown as its plain string
		// form.
		double recommendTotal = mWalletBean.getRecommendReturn() + mWalletBean.getRecommendUnReturn();
		mRecommendPrice.setText(Utils.formatDouble(recommendTotal));
		// Only consumption data is requested here. Recommendation data follows once the first
		// consumption page arrives.
		getConsumeData();//请求消费返利
	}
	
	@OnClick({ R.id.wallet_return_detail_look_consume,R.id.wallet_return_detail_look_consume_more,R.id.wallet_return_detail_look_recommend,R.id.wallet_return_detail_look_recommend_more })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.wallet_return_detail_look_consume://消费返利记录
			// Opening a collapsed list clears its rows and restarts at page 1, so the reply takes
			// the replace branch and builds a new adapter. Collapsing only hides the layout and
			// keeps the page and rows.
			if (mConsumeLay.getVisibility() == View.GONE) {
				mConsumeLay.setVisibility(View.VISIBLE);
				if (null != mConsumeDatas) {
					mConsumeDatas.clear();
				}
				mConsumePage = 1;
				getConsumeData();
			} else {
				mConsumeLay.setVisibility(View.GONE);
			}
			break;
		// Requests the page counter as left by the last reply with hasNext.
		case R.id.wallet_return_detail_look_consume_more://消费返利记录中更多
			getConsumeData();
			break;
		case R.id.wallet_return_detail_look_recommend://推荐返利记录
			if (mRecommendLay.getVisibility() == View.GONE) {
				mRecommendLay.setVisibility(View.VISIBLE);
				if (null != mRecommendDatas) {
					mRecommendDatas.clear();
				}
				mRecommendPage = 1;
				getRecommendData();
			} else {
				mRecommendLay.setVisibility(View.GONE);
			}
			break;
		case R.id.wallet_return_detail_look_recommend_more://推荐返利记录中更多
			getRecommendData();
			break;
		default:
			break;
		}
	}

	private void getConsumeData() {//请求消费返利
		RequestParams params = new RequestParams();
		params.addBodyParameter("page.currentPage", String.valueOf(mConsumePage));
		params.addBodyParameter("page.pageSize", "15");
		// CONSUME_RETURN routes the reply to the consumption case of requestSuccess.
		post(HttpConstant.CONSUME_RETURN, params, CONSUME_RETURN, true, true);
	}

	private void getRecommendData() {//请求推荐返利
		RequestParams params = new RequestParams();
		params.addBodyParameter("page.currentPage", String.valueOf(mRecommendPage));
		params.addBodyParameter("page.pageSize", "15");
		post(HttpConstant.RECOMMEND_RETURN, params, RECOMMEND_RETURN, true, true);
	}
	
	@Override
	public void requestSuccess(int requestCode, String result) {
		super.requestSuccess(requestCode, result);
		switch (requestCode) {
		case CONSUME_RETURN:
			try {
				ConsumeReturnData data = BeanUtils.parseJson(result, ConsumeReturnData.class);
				if (data.getData().getConsumptionBackNowVOList() != null
						&& !data.getData().getConsumptionBackNowVOList().isEmpty()) {
					mConsumeNoData.setVisibility(View.GONE);
					Page page = data.getData().getPage();
					// With hasNext the more view appears and the counter advances. For example,
					// after page 1 it becomes 2, which the next "more" tap requests.
					if (page.isHasNext()) {
						mConsumeMore.setVisibility(View.VISIBLE);
						mConsumePage++;
					} else {
						mConsumeMore.setVisibility(View.GONE);
					}
					// Existing rows are appended to and the adapter is refreshed. A null or
					// cleared list is replaced and gets a new adapter bound to the list view.
					if (mConsumeDatas != null
							&& !mConsumeDatas.isEmpty()) {
						mConsumeDatas.addAll(data.getData().getConsumptionBackNowVOList());
						mConsumeAdapter.updata(mConsumeDatas);
					} else {
						mConsumeDatas = data.getData().getConsumptionBackNowVOList();
						mConsumeAdapter = new CommonAdapter<ConsumeReturnBean>(this, mConsumeDatas,R.layout.retrun_item) {
							@Override
							public void convert(ViewHolder holder,
									ConsumeReturnBean t) {
								// Each row shows the item's time and content in the shared
								// retrun_item layout.
								holder.setTextViewText(R.id.return_item_date, t.getTime())
								       .setTextViewText(R.id.return_item_content, t.getContent());
							}
						};
						mConsumeLv.setAdapter(mConsumeAdapter);
					}
				} else {
					// An empty page shows the no-data text and leaves the more view and existing
					// rows as they were.
					mConsumeNoData.setVisibility(View.VISIBLE);
				}
				// A consumption page, empty or not, also requests the first recommendation page while
				// no recommendation page has brought rows.
				if (mRecommendDatas == null) {
					getRecommendData();
				}
			} catch (Exception e) {
				// malformed response is ignored
			}
			break;
		case RECOMMEND_RETURN:
			try {
				// Mirrors the consumption case but never sends a further request itself.
				RecommendReturnData data = BeanUtils.parseJson(result, RecommendReturnData.class);
				if (data.getData().getRecommendBackNowVOList() != null
						&& !data.getData().getRecommendBackNowVOList().isEmpty()) {
					mRecommendNoData.setVisibility(View.GONE);
					Page page = data.getData().getPage();
					if (page.isHasNext()) {
						mRecommendMore.setVisibility(View.VISIBLE);
						// After a page with hasNext the counter advances, e.g. from 1 to 2, for
						// the next "more" tap.
						mRecommendPage++;
					} else {
						mRecommendMore.setVisibility(View.GONE);
					}
					if (mRecommendDatas != null
							&& !mRecommendDatas.isEmpty()) {
						mRecommendDatas.addAll(data.getData().getRecommendBackNowVOList());
						mRecommendAdapter.updata(mRecommendDatas);
					} else {
						// This is the only place mRecommendDatas is assigned, and only from a
						// non-empty reply. While it stays null, each consumption reply requests
						// the recommendation page again. Clearing it in click leaves it non-null.
						mRecommendDatas = data.getData().getRecommendBackNowVOList();
						mRecommendAdapter = new CommonAdapter<RecommendReturnBean>(this, mRecommendDatas,R.layout.retrun_item) {
							@Override
							public void convert(ViewHolder holder,
									RecommendReturnBean t) {
								holder.setTextViewText(R.id.return_item_date, t.getTime())
								       .setTextViewText(R.id.return_item_content, t.getContent());
							}
						};
						mRecommendLv.setAdapter(mRecommendAdapter);
					}
				} else {
					// An empty recommendation page shows its no-data text and leaves
					// mRecommendDatas as it was.
					mRecommendNoData.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				// malformed response is ignored
			}
			break;
			default:
				break;
		}
	}
}

/*
 * Shows the user's collected products as a paged pull-to-refresh list and lets each one be removed
 * from the collection. Both requests go through the inherited post call and come back to
 * requestSuccess, told apart by request code. mCurrentPage is the page the next list request asks
 * for, and the list mode allows pulling up only while the server reports another page.
 * mCollectDatas is the same list the adapter shows, so appends and removals edit it in place.
 */
package com.garnolor.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garnolor.R;
import com.garnolor.activity.BaseAcitivity;
import com.garnolor.adapter.personal.CollectAdapter;
import com.garnolor.adapter.personal.CollectAdapter.CollectBtnListener;
import com.garnolor.bean.CollectBean;
import com.garnolor.bean.JsonBooleanBean;
import com.garnolor.constant.HttpConstant;
import com.garnolor.data.CollectData;
import com.garnolor.data.Page;
import com.garnolor.utils.BeanUtils;
import com.garnolor.view.pullrefresh.PullToRefreshBase;
import com.garnolor.view.pullrefresh.PullToRefreshBase.Mode;
import com.garnolor.view.pullrefresh.PullToRefreshBase.OnRefreshListener2;
import com.garnolor.view.pullrefresh.PullToRefreshListView;

import java.util.List;

public class MyCollectsActivity extends BaseAcitivity{
	private static final int COLLECT_LIST = 1;
	
	private static final int CANCEL_COLLECT = 2;
	
	@ViewInject(R.id.my_collects_list)
	private PullToRefreshListView mCollectsLv;
	
	@ViewInject(R.id.my_collects_list_null)
	private TextView mNoData;
	
	private CollectAdapter mAdapter;
	/**
	 * Null before the first page and emptied by pull-down; either state makes the next response
	 * replace the list rather than append to it.
	 */
	private List<CollectBean> mCollectDatas;
	private int mCurrentPage = 1;
	/**
	 * Position of the row whose cancel request was sent, read back when the cancel response
	 * arrives.
	 */
	private int mSelectPostion;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_collects_activity);
		ViewUtils.inject(this);
		getCollectsData();
		mCollectsLv.setOnRefreshListener(refreshListener);
	}
	
	private void getCollectsData(){
		RequestParams params = new RequestParams();   
        // Each response that has a next page has already advanced mCurrentPage, so pull-up can
        // call this with no page change of its own.
        params.addBodyParameter("page.currentPage", String.valueOf(mCurrentPage));
        params.addBodyParameter("page.pageSize", "10");
        post(HttpConstant.PRODUCT_COLLECT_LIST, params, COLLECT_LIST, true, true);
	}
	
	private void cancelCollect(String productId){
		RequestParams params = new RequestParams(); 
		params.addBodyParameter("commodityId", productId);
		params.addBodyParameter("collectionFlag", "2");//2：取消收藏
		post(HttpConstant.PRODUCT_COLLECT, params, CANCEL_COLLECT, true, true);
	}
	
	private OnRefreshListener2 <ListView>refreshListener = new OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Emptying the list makes the next response take the first-page branch, which rebuilds
			// the adapter instead of appending. The adapter shows the same list, so it is told at once.
			if(mCollectDatas != null){
				mCollectDatas.clear();
				mAdapter.notifyDataSetChanged();
			}
			mCurrentPage =1;
			getCollectsData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			getCollectsData();
		}
	};
	
	@Override
	public void requestSuccess(int requestCode, String result) {
		super.requestSuccess(requestCode, result);
		switch (requestCode) {
		case COLLECT_LIST:
			try {
				// Stops the refresh indicator before parsing, so it also stops when the page is
				// empty or parsing throws.
				mCollectsLv.onRefreshComplete();
				CollectData data = BeanUtils.parseJson(result, CollectData.class);
				// An empty page shows the no-data text and returns without changing the list mode
				// or the adapter.
				if(data.getData().getCollectionVOList() == null || data.getData().getCollectionVOList().isEmpty()){
					mNoData.setVisibility(View.VISIBLE);
					return;
				}
				mNoData.setVisibility(View.GONE);
				Page page = data.getData().getPage();
				// Example: page 1 reports a next page, so mCurrentPage becomes 2 and pull-up is
				// enabled; page 2 reports none, so the mode drops to pull-down only and
				// mCurrentPage stays 2.
				if(page.isHasNext()){
					mCurrentPage++;
					mCollectsLv.setMode(Mode.BOTH);
				}else{
					mCollectsLv.setMode(Mode.PULL_FROM_START);
				}
				// The adapter is built on the response list itself, so the later addAll and remove
				// calls change what it shows.
				if(mCollectDatas == null || mCollectDatas.isEmpty()){
					mCollectDatas = data.getData().getCollectionVOList();
					mAdapter = new CollectAdapter(MyCollectsActivity.this, mCollectDatas, R.layout.collect_item_view);
					mCollectsLv.setAdapter(mAdapter);
					mAdapter.setCollectBtnListener(new CollectBtnListener() {
						
						@Override
						public void click(int position,String productId) {
							mSelectPostion = position;
							cancelCollect(productId);
						}
					});
				}else{
					mCollectDatas.addAll(data.getData().getCollectionVOList());
					mAdapter.updata(mCollectDatas);
				}
			} catch (Exception e) {
			}
			break;

		case CANCEL_COLLECT:
			try {
				JsonBooleanBean jb = BeanUtils.parseJson(result, JsonBooleanBean.class);
				if(jb.isData()){
					// Removes by the stored position from the list the adapter holds, then
					// refreshes it and shows the no-data text once nothing is left.
					mCollectDatas.remove(mSelectPostion);
					mAdapter.updata(mCollectDatas);
					if(mCollectDatas.isEmpty()){
						mNoData.setVisibility(View.VISIBLE);
					}else{
						mNoData.setVisibility(View.GONE);
					}
				}
			} catch (Exception e) {
			}
			break;
		}
	}
}

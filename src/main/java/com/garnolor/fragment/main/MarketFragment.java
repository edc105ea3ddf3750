/*
 * Shows a two-level product category browser with a search box: a tab bar picks one of two
 * markets, a left list holds that market's top categories, and a right grid holds the
 * subcategories of the chosen left entry. Data moves through chained posts. A tab tap or the first
 * load asks for a left list; its response fills the list and at once asks for the grid of the
 * first entry, and a later row tap asks for the grid of that row. Every response returns through
 * requestSuccess, keyed by the request code given to post. mTypeAddress records which market is
 * active, and it picks both the right-hand endpoint and the value passed on when a grid cell opens
 * MarketSearchAcitivity.
 */
package com.garnolor.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garnolor.R;
import com.garnolor.activity.market.MarketSearchAcitivity;
import com.garnolor.adapter.CommonAdapter;
import com.garnolor.adapter.ViewHolder;
import com.garnolor.bean.ProductTypeBean;
import com.garnolor.constant.HttpConstant;
import com.garnolor.data.ProductLeftTypeData;
import com.garnolor.data.ProductRightTypeData;
import com.garnolor.fragment.BaseFragment;
import com.garnolor.utils.BeanUtils;
import com.garnolor.view.SearchView;
import com.garnolor.view.TabBar;

import java.util.List;

public class MarketFragment extends BaseFragment implements SearchView.SearchBtnLister{
	@ViewInject(R.id.market_search)
	private SearchView mSearchView;
	//顶部TabBar
	@ViewInject(R.id.market_top_tab)
	private TabBar mMarketTab;
	
	@ViewInject(R.id.market_left_lv)
	private ListView mTypeLeftLv;
	
	@ViewInject(R.id.market_right_gv)
	private GridView mTypeRightgv;
	
	//面粉集市
	private static final int LEFT_TYPE_N = 1;
	/**
	 * Request codes: each is passed to post and comes back to requestSuccess to choose how the
	 * response is parsed, so the four values must stay distinct.
	 */
	private static final int RIGHT_TYPE_N = 2;
	//深加工集市
	private static final int LEFT_TYPE_W = 3;
	private static final int RIGHT_TYPE_W = 4;
	
	//Left List 中间 记录当前点击的View
	private LinearLayout mLeftItemTempLay;
	
	//记录左边List 的数据
	private List<ProductTypeBean> mLeftData;
	
	//集市的页面类型
	private int mTypeAddress = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.market_fragment, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Fields marked @ViewInject are null until this runs, so it must come before the listener
		// and tab setup below.
		ViewUtils.inject(MarketFragment.this);
		mSearchView.setSearchBtnListener(this);
		//初始化TabBar数据
		initTabViewData();
		initData();
	}
	/**
	 * 初始化数据
	 */
	public void initData(){
		// Nothing happens while detached, and a load starts only when no left list is held yet.
		// The first load is the W market (LEFT_TYPE_W), which matches tab 0 and the starting
		// mTypeAddress of 1.
		if(getActivity() != null){
			//Tab 默认的是 深加工集市
			if(mLeftData == null || mLeftData.isEmpty()){
				getLeftWData();
			}
		}
	}
	//获取面粉集市的数据
	private void getLeftNData(){
		RequestParams params = new RequestParams();
		// The left list needs no parameters; its LEFT_TYPE_N response fills the list and then
		// calls getRightNData for the first row.
		post(HttpConstant.PRODUCT_TYPE_LEFT_N, params, LEFT_TYPE_N, true, false);
	}
	/**
	 * 获取面粉集市的品种
	 * @param id
	 */
	private void getRightNData(String id){
		RequestParams params = new RequestParams();
		// Callers pass the left row's numeric id, turned into a string with +"".
		params.addBodyParameter("classIfyId", id);
		post(HttpConstant.PRODUCT_TYPE_RIGHT_N, params, RIGHT_TYPE_N, true, true);
	}
	/**
	 * 获取深加工集市的数据
	 */
	private void getLeftWData(){
		RequestParams params = new RequestParams();
		post(HttpConstant.PRODUCT_TYPE_LEFT_W, params, LEFT_TYPE_W, true, false);
		
	}
	/**
	 * 获取深加工集市品种
	 * @param id
	 */
	private void getRightWData(String id){
		RequestParams params = new RequestParams();
		params.addBodyParameter("classIfyId", id);
		post(HttpConstant.PRODUCT_TYPE_RIGHT_W, params, RIGHT_TYPE_W, true, true);
	}
	
	/**
	 * 设置TabBar数据
	 */
	private void initTabViewData(){
		// Tab 0 shows market_tab_text_right and tab 1 shows market_tab_text_left; the listener
		// below relies on this order.
		mMarketTab.setDatas(new int[] {R.string.market_tab_text_right,R.string.market_tab_text_left});
		mMarketTab.setOnTabItemSelectedListener(new TabBar.OnTabItemSelectedListener() {
			@Override
			public void OnTabItemSelected(View v, int position) {
				// Position 0 selects the W endpoints with mTypeAddress 1, and position 1 selects
				// the N endpoints with mTypeAddress 0; each call reloads the left list from the
				// server.
				if(position == 0){
					mTypeAddress = 1;
					getLeftWData();
				}
				if(position == 1){
					mTypeAddress = 0;
					getLeftNData();
				}
			}
		});
	}
	/**
	 * 初始化左边List的数据
	 * @param data
	 */
	private void initLeftListData(final List<ProductTypeBean> data){
		// Clears the list kept from the previous load before replacing it; that is the list the
		// previous adapter and click listener were built on.
		if(mLeftData != null){
			mLeftData.clear();
		}
		mLeftData = data;
		mTypeLeftLv.setAdapter(new CommonAdapter<ProductTypeBean>(getActivity(), data, R.layout.market_left_itme) {

			@Override
			public void convert(ViewHolder holder, ProductTypeBean t) {
				TextView tv = holder.getView(R.id.market_left_item_tv);
				tv.setTextColor(getActivity().getResources().getColor(R.color.gray2));
				tv.setText(t.getName());
				// Highlights row 0 once, in orange, when it is bound while mIsFirst is set, and
				// remembers its view so a later tap can turn it back to white.
				if(holder.getPosition() == 0 && mIsFirst){
					mIsFirst = false;
					mLeftItemTempLay = (LinearLayout) holder.getConvert();
					mLeftItemTempLay.setBackgroundColor(getResources().getColor(R.color.orange));
				}
			}
		});
		mTypeLeftLv.setSelection(0);
		mTypeLeftLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only one row is orange at a time: the remembered row goes back to white before
				// the tapped one is remembered and coloured. With row 0 highlighted and a tap on
				// row 2, row 0 turns white and row 2 turns orange.
				if(mLeftItemTempLay == null){
					mLeftItemTempLay = (LinearLayout) view;
				}
				else{
					mLeftItemTempLay.setBackgroundColor(getResources().getColor(R.color.white));
					mLeftItemTempLay = (LinearLayout) view;
				}
				mLeftItemTempLay.setBackgroundColor(getResources().getColor(R.color.orange));
				// mTypeAddress is read at tap time, so the grid comes from the market shown now;
				// data is the list this listener was built with.
				if(mTypeAddress == 0){
					getRightNData(data.get(position).getId()+"");
				}else{
					getRightWData(data.get(position).getId()+"");
				}
			}
		});
		mTypeLeftLv.setSelection(0);
	}
	/**
	 * 初始化右边的GridView数据
	 * @param data
	 */
	private void initRightListData(final List<ProductTypeBean> data){
		// Each non-empty right response replaces the adapter, so the grid shows the newest
		// subcategory list.
		mTypeRightgv.setAdapter(new CommonAdapter<ProductTypeBean>(getActivity(), data, R.layout.product_type_item) {

			@Override
			public void convert(ViewHolder holder, ProductTypeBean t) {
				if(mIsFirst){
					holder.setTextViewText(R.id.product_type_name, t.getName());
					holder.setImgResource(R.id.product_type_img, t.getImagePath());
				}
			}
		});
		mTypeRightgv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The cell's id becomes subId for the search page.
				goProductDetail(data.get(position).getId()+"");
			}
		});
	}
	/**
	 * 跳转到搜索页面
	 */
	private void goProductDetail(String id){
		Intent it = new Intent(getActivity(), MarketSearchAcitivity.class);
		// typeAddress travels as the string "1" or "0", not as an int extra.
		it.putExtra("typeAddress", String.valueOf(mTypeAddress));
		it.putExtra("subId", id);
		startActivity(it);
	}
	
	@Override
	public void requestSuccess(int requestCode, String result) {
		super.requestSuccess(requestCode, result);
		switch (requestCode) {
			case LEFT_TYPE_N:{//面粉集市左边List
				try{
					// A parse failure or a missing data object throws into the empty catch, so the
					// screen keeps what it showed before.
					ProductLeftTypeData data = BeanUtils.parseJson(result, ProductLeftTypeData.class);
					// An empty or null list also changes nothing. Otherwise the list is shown and
					// the grid is loaded for its first entry, the row that gets highlighted.
					if(data.getData().getClassifySubList() != null && !data.getData().getClassifySubList().isEmpty()){
						initLeftListData(data.getData().getClassifySubList());
						getRightNData(data.getData().getClassifySubList().get(0).getId()+"");
					}
				}catch(Exception e){
					
				}
			}
			break;
			case LEFT_TYPE_W:{//深加工集市左边List
				try{
					ProductLeftTypeData data = BeanUtils.parseJson(result, ProductLeftTypeData.class);
					if(data.getData().getClassifySubList() != null && !data.getData().getClassifySubList().isEmpty()){
						initLeftListData(data.getData().getClassifySubList());
						getRightWData(data.getData().getClassifySubList().get(0).getId()+"");
					}
				}catch(Exception e){
					
				}
			}
			break;
			case RIGHT_TYPE_N:{//面粉集市右边List
				try{
					// Only a non-empty style list replaces the grid; an empty one leaves the
					// previous cells in place.
					ProductRightTypeData data = BeanUtils.parseJson(result, ProductRightTypeData.class);
					if(data.getData().getStyleList() != null && !data.getData().getStyleList().isEmpty()){
						initRightListData(data.getData().getStyleList());
					}
				}catch(Exception e){
					
				}
			}
			
			break;
			case RIGHT_TYPE_W:{//深加工集市右边List
				try{
					ProductRightTypeData data = BeanUtils.parseJson(result, ProductRightTypeData.class);
					if(data.getData().getStyleList() != null && !data.getData().getStyleList().isEmpty()){
						initRightListData(data.getData().getStyleList());
					}
				}catch(Exception e){
					
				}
			}
			
			break;
		}
	}
	@Override
	public void onSearchClick(View v,String content) {
		// Search passes only the typed content, with no typeAddress or subId, unlike
		// goProductDetail.
		Intent intent = new Intent(getActivity(), MarketSearchAcitivity.class);
		intent.putExtra("content", content);
		startActivity(intent);
	}

}

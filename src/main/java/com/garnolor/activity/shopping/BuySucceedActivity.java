/*
 * Shows the purchase-success screen for an order. onCreate reads the order id from the "indentId"
 * extra and posts it as "orderIds" to the buy-succeed endpoint. requestSuccess parses the reply
 * into IndentDetailData and, when the order list has entries, fills the ViewPager through
 * BuySucceedAdapter and shows the rebate. Every exit handled here (both buttons, goBack and the
 * back key) sets RESULT_OK before finish, so the caller gets the same result whichever way the
 * user leaves.
 */
package com.garnolor.activity.shopping;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garnolor.MainActivity;
import com.garnolor.R;
import com.garnolor.activity.BaseAcitivity;
import com.garnolor.adapter.shopping.BuySucceedAdapter;
import com.garnolor.constant.HttpConstant;
import com.garnolor.data.IndentDetailData;
import com.garnolor.utils.BeanUtils;

/**
 * 购买成功页面
 *
 */
public class BuySucceedActivity extends BaseAcitivity {
	
	// 继续逛逛
	@ViewInject(R.id.buy_succeed_continue_stroll)
	private Button mContinueStrollBtn;
	// 查看订单
	@ViewInject(R.id.buy_succeed_look_indent)
	private Button mLookIndentBtn;
	// pager
	@ViewInject(R.id.buy_succeed_vp)
	private ViewPager mVp;
	// 返利
	@ViewInject(R.id.buy_succeed_return_price_tv)
	private TextView mReturnPriceTv;
	// 订单id
	private String mIndentId;
	
	/**
	 * Stays null until a reply with at least one order arrives.
	 */
	private BuySucceedAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_succeed_activity);
		ViewUtils.inject(this);
		
		// If the extra is absent this is null and is posted as is.
		mIndentId = getIntent().getStringExtra("indentId");
		
		getData();
		
	}
	
	private void getData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("orderIds", mIndentId);
		// Request code 1 comes back in requestSuccess, which does not check it because this is the
		// only request made here.
		post(HttpConstant.BUY_SUCCEED, params, 1, true, true);
	}
	
	@OnClick({R.id.buy_succeed_look_indent, R.id.buy_succeed_continue_stroll})
	public void click(View v) {
		switch (v.getId()) {
		case R.id.buy_succeed_look_indent:
			// Opens the order list, then closes this screen with RESULT_OK.
			startActivity(IndentActivity.class);
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.buy_succeed_continue_stroll:
			setResult(RESULT_OK);
			Intent it = new Intent(this, MainActivity.class);
			// Passes "index" = 2 to MainActivity.
			it.putExtra("index", 2);
			startActivity(it);
			finish();
			break;
		}
	}
	
	@Override
	public void requestSuccess(int requestCode, String result) {
		super.requestSuccess(requestCode, result);
		try {
			IndentDetailData data = BeanUtils.parseJson(result, IndentDetailData.class);
			// With a null or empty list nothing changes: the pager stays without an adapter and
			// the rebate text keeps its layout value.
			if (data.getData().getListOrder() != null && !data.getData().getListOrder().isEmpty()) {
				mAdapter = new BuySucceedAdapter(this, data.getData().getListOrder());
				mVp.setAdapter(mAdapter);
				// The yuan sign is prefixed to the rebate, so a rebate of 5.5 reads "￥5.5".
				mReturnPriceTv.setText("￥"+data.getData().getRebateMoney());
			}
		}catch(Exception e) {
			
		}
	}
	
	@Override
	public void goBack(View v) {
		setResult(RESULT_OK);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		finish();
	}

}

/*
 * Shows one ordered item and sends a return request for it. onCreate reads the IndentBean, order
 * code and purchased-quantity extras, fills the product views, then sets up the quantity fields
 * and the reason spinner, whose listener keeps the chosen reason in mReturnCauseStr. Pressing
 * submit runs returnGoods, which checks the quantity, builds the POST body and shows a progress
 * dialog. The base class's post later calls requestSuccess, which dismisses that dialog and, when
 * the server answers true, opens the success screen and closes both this screen and the order
 * list.
 */
package com.garnolor.activity.shopping;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garnolor.R;
import com.garnolor.activity.BaseAcitivity;
import com.garnolor.bean.IndentBean;
import com.garnolor.bean.JsonBooleanBean;
import com.garnolor.constant.HttpConstant;
import com.garnolor.dialog.CustomProgressDialog;
import com.garnolor.utils.BeanUtils;
import com.garnolor.utils.ImgUtils;
import com.garnolor.utils.Utils;

public class ReturnGoodsActivity extends BaseAcitivity {

	@ViewInject(R.id.return_goods_img)
	private ImageView mGoodsImg;// 商品图片
	@ViewInject(R.id.return_goods_product_title)
	private TextView mGoodsTitle;// 商品标题
	@ViewInject(R.id.return_goods_product_price)
	private TextView mGoodsPrice;// 商品价格
	@ViewInject(R.id.return_goods_cause_sp)
	private Spinner mReturnCauseSp;// 退货原因
	@ViewInject(R.id.return_goods_submit)
	private Button mSubmit;// 提交退货申请
	@ViewInject(R.id.tv_buy_totalnumber)
	private TextView mBuyTotalNumberTv;// 订单购买数量
	@ViewInject(R.id.et_insputs_return_numbers)
	private EditText mReturnNumberEt;// 退货数量
	
	@ViewInject(R.id.tv_return_number)
	private TextView mReturnNumberTv;// 退货数量文字
	/**
	 * Only the spinner listener writes this, so a request sent before any selection is reported
	 * carries an empty reason.
	 */
	private String mReturnCauseStr = "";
	
	
	private static final int RETURN_GOODS = 1;
	private IndentBean mIndentBean;
	
	private String mOrderCode;
	
	private CustomProgressDialog mProgressDialog;
	
	/**
	 * Purchased quantity as a string; it is parsed to int both to pick the layout and to bound the
	 * return quantity.
	 */
	private String mTotalNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.return_goods_activity);
		ViewUtils.inject(this);
		
		mIndentBean = (IndentBean) getIntent().getSerializableExtra("indentBean");
		mOrderCode = getIntent().getStringExtra("orderCode");
		mTotalNumber = getIntent().getStringExtra("totalnumber");
		// Without the bean the product views keep their layout defaults, and returnGoods does
		// nothing because it checks the same field.
		if (mIndentBean != null) {
			initGoodsData();
		}
		initSpData();
	}

	private void initSpData() {
		
		// The quantity input appears only when more than one was bought. With "3" the EditText
		// shows; with "1" it is hidden and the label shows both bought and returned as 1.
		if (Integer.parseInt(mTotalNumber) > 1) {
			mReturnNumberEt.setVisibility(View.VISIBLE);
			mReturnNumberTv.setVisibility(View.VISIBLE);
			mBuyTotalNumberTv.setText(getString(R.string.buy_number)+mTotalNumber);// 订单数量
		} else {
			mReturnNumberEt.setVisibility(View.GONE);
			mReturnNumberTv.setVisibility(View.GONE);
			mBuyTotalNumberTv.setText(getString(R.string.buy_number)+mTotalNumber+"    "+getString(R.string.return_number)+mTotalNumber);// 订单数量 退货数量和订单数量默认相等
		}
		
		final String[] causes = getResources().getStringArray(R.array.return_goods_cause_list);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.market_spinner_item, R.id.market_spinner_tv, causes);
		mReturnCauseSp.setAdapter(adapter);
		mReturnCauseSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// On every selection the chosen row's text gets a pixel size and an arrow on its
				// right. The cast expects the spinner item layout's root to be a LinearLayout
				// whose first child is the text.
				Drawable arrow = getResources().getDrawable(R.drawable.tree_ex);
				arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
				TextView tv = (TextView) ((LinearLayout)view).getChildAt(0);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.padding_14));
				tv.setCompoundDrawables(null, null, arrow, null); 
				// position indexes the same array the adapter was built from, so the stored reason
				// matches the text shown.
				mReturnCauseStr = causes[position];
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}
	
	private void initGoodsData() {
		ImageLoader.getInstance().displayImage(ImgUtils.getImgUrl(mIndentBean.getImgPath()), mGoodsImg,Utils.getDisplayImageOptionsNoCache());
		mGoodsTitle.setText(mIndentBean.getCommodityName());
		// The shown price is unit money times quantity, e.g. 12.5 and 2 give 25 after the currency
		// sign.
		mGoodsPrice.setText("￥"+mIndentBean.getPlayMoney() * mIndentBean.getNumber());
	}
	
	@OnClick({ R.id.return_goods_submit })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.return_goods_submit:
			returnGoods();
			break;
		default:
			break;
		}
	}

	private void returnGoods() {
		if (mIndentBean != null) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("retur.orderCode", mOrderCode);
			params.addBodyParameter("retur.returnDesc", mReturnCauseStr);
			params.addBodyParameter("retur.expressType", mIndentBean.getExpressType());
			params.addBodyParameter("retur.expressCode", mIndentBean.getExpressCode());
			params.addBodyParameter("retur.orderIds", mIndentBean.getId()+"");
			params.addBodyParameter("retur.totalnumber", mTotalNumber);
			// With a single item the number is fixed at 1 and the hidden EditText is never read.
			if (Integer.parseInt(mTotalNumber)==1) {
				params.addBodyParameter("retur.number", "1");// 退货数量默认是1件
			} else {
				// Checks run in order: empty, above the bought quantity, below 1. Each shows a
				// toast and returns before any request, so with 3 bought, 5 and 0 are rejected and
				// 2 is sent.
				if (mReturnNumberEt.getText().toString().equals("") || mReturnNumberEt.getText().toString().equals(null)){
					toast("请输入退货数量！");
					return;
				} else if (Integer.parseInt(mReturnNumberEt.getText().toString()) > Integer.parseInt(mTotalNumber)){
					Toast.makeText(getApplicationContext(), "退货数量不能大于购买数量，请重新输入", Toast.LENGTH_SHORT).show();
					return;
				} else if (Integer.parseInt(mReturnNumberEt.getText().toString()) < 1) {
					Toast.makeText(getApplicationContext(), "退货数量不能小于1，请重新输入", Toast.LENGTH_SHORT).show();
					return;
				}
				params.addBodyParameter("retur.number", mReturnNumberEt.getText().toString());
			}
			// Kept in a field so requestSuccess can dismiss it when the reply arrives.
			mProgressDialog = new CustomProgressDialog(this, "正在加载中", R.anim.frame);
			mProgressDialog.show();
			post(HttpConstant.RETURN_GOODS_NEW, params, RETURN_GOODS, true, true);
		}
	}

	@Override
	public void requestSuccess(int requestCode, String result) {
		super.requestSuccess(requestCode, result);
		// Dismissed before parsing, so the dialog closes whatever the answer is.
		mProgressDialog.dismiss();
		JsonBooleanBean jb = BeanUtils.parseJson(result, JsonBooleanBean.class);
		// On a false answer the screen stays open and nothing else changes.
		if (jb.isData()) {
			startActivity(ReturnGoodsSucceedActivity.class);
			// The order list is reached through its static instance, which may be null. Finishing
			// it means going back from the success screen does not return to that list.
			if (IndentActivity.getInstance()!=null) {
				IndentActivity.getInstance().finish();
			}
			finish();
		}
	}
}

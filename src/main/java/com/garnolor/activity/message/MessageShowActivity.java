/*
 * Shows the detail of one message: the type and text come from the launching intent, and the
 * related order is fetched by indentId. When the reply has been parsed, the order bean is stored
 * in mIndentBean and the title, icon, text and price are filled in. The button that opens the
 * product detail reads its id from that stored bean.
 */
package com.garnolor.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garnolor.R;
import com.garnolor.activity.BaseAcitivity;
import com.garnolor.activity.shopping.GoodsDetailActivity;
import com.garnolor.bean.IndentTotalBean;
import com.garnolor.constant.HttpConstant;
import com.garnolor.data.IndentDetailData;
import com.garnolor.utils.BeanUtils;

/**
 * <p>消息详情显示界面<p>
 * 
 */
public class MessageShowActivity extends BaseAcitivity {
	@ViewInject(R.id.message_show_title)
	private TextView mTitle;
	@ViewInject(R.id.message_show_title_img)
	private ImageView mTitleImg;
	@ViewInject(R.id.message_show_product_img)
	private ImageView mProductImg;
	@ViewInject(R.id.message_show_product_title)
	private TextView mProductTitle;
	@ViewInject(R.id.message_show_product_price)
	private TextView mProductPrice;
	@ViewInject(R.id.message_show_content)
	private TextView mContent;
	@ViewInject(R.id.message_show_go_product_detail)
	private Button mGoProductBtn;
	// 类型,默认商品消息
	private int mType = 2;
	// 内容
	private String mContentStr = "";
	// 消息对应的订单/商品详情信息
	private IndentTotalBean mIndentBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_show_activity);
		ViewUtils.inject(this);
		Intent it = getIntent();
		// A missing type extra falls back to 2, the same as the field's default, while a missing
		// content extra gives null.
		mType = it.getIntExtra("type", 2);
		mContentStr = it.getStringExtra("content");
		getData(it.getStringExtra("indentId"));
	}

	/**
	 * <p>获取订单详情</p>
	 */
	private void getData(String indentId) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("orderId", indentId);
		// Request code 1 is sent, but requestSuccess parses every reply the same way because this
		// screen sends only this request.
		post(HttpConstant.MESSAGE_DETAIL, params, 1, true, true);
	}

	/**
	 * <p>查看商品详情</p>
	 */
	@OnClick({ R.id.message_show_go_product_detail, R.id.message_show_product_title })
	public void click(View v) {
		switch (v.getId()) {
			// A click on the product title matches no case and does nothing.
			case R.id.message_show_go_product_detail:
				// mIndentBean stays null until the detail response has been parsed; until then the
				// button opens nothing.
				if (mIndentBean == null)
					break;
				Intent intent = new Intent(this, GoodsDetailActivity.class);
				// The commodity id is passed as a string under the productId key.
				intent.putExtra("productId", mIndentBean.getCommodityId() + "");
				startActivity(intent);
				break;
		}
	}

	/**
	 * <p>设置数据</p>
	 */
	private void setIndentData(IndentTotalBean bean) {
		// Only types 2 and 3 set a title and icon, and any other type keeps what the layout shows.
		if (mType == 2) {
			mTitleImg.setImageResource(R.drawable.ic_goods_message);
			mTitle.setText("商品消息");
		} if (mType == 3) {
			mTitleImg.setImageResource(R.drawable.ic_indent_message);
			mTitle.setText("订单消息");
		}
		mContent.setText(mContentStr);
		// The price gets a currency sign in front, e.g. a play money of 25.5 is shown as "￥25.5".
		mProductPrice.setText("￥" + bean.getPlayMoney());
	}

	@Override
	public void requestSuccess(int requestCode, String result) {
		super.requestSuccess(requestCode, result);
		try {
			IndentDetailData data = BeanUtils.parseJson(result, IndentDetailData.class);
			// The bean is stored before the views are filled, so the button works even if filling
			// them throws.
			mIndentBean = data.getData();
			setIndentData(mIndentBean);
		} catch (Exception e) {
		}
	}

}

/*
 * Builds the checkout summary from either cart items or a single buy-now product, then hands the
 * order to the payment-method screen. onCreate turns the intent extras into mSelectDatas:
 * deserialised cart strings, a ProductBean, or a replacement ShoppingCartBean. initUserData then
 * computes the totals and the comma-joined fields that are sent onward. onResume requests the
 * default address, and that reply triggers getFreight, whose reply adds the freight to the goods
 * total. The pick-up checkbox either zeroes the freight or requests it again, and an OK result
 * from PayStylesActivity closes this screen too.
 */
package com.garnolor.activity.shopping;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garnolor.R;
import com.garnolor.activity.BaseAcitivity;
import com.garnolor.activity.personal.ChooseRecipientsAddressActivity;
import com.garnolor.activity.personal.PersonalAddressActivity;
import com.garnolor.adapter.shopping.ShoppingCartAdapter;
import com.garnolor.bean.AddressBean;
import com.garnolor.bean.JsonStringBean;
import com.garnolor.bean.ProductAttrsBean;
import com.garnolor.bean.ProductBean;
import com.garnolor.bean.ShoppingCartBean;
import com.garnolor.bean.User;
import com.garnolor.constant.HttpConstant;
import com.garnolor.data.DefaultAddressData;
import com.garnolor.utils.BeanUtils;
import com.garnolor.utils.LocalUtils;
import com.garnolor.utils.Utils;
import com.garnolor.view.ListViewInScrollView;
import com.garnolor.view.item.RecipientsAddressView;

import java.util.ArrayList;
import java.util.List;

/** 结算页面
 */
public class SettleAccountsActivity extends BaseAcitivity {

	@ViewInject(R.id.settle_accounts_product_list)// 选中商品的列表
	private ListViewInScrollView mProductLv;
	@ViewInject(R.id.settle_accounts_recipients_address)// 收件人地址
	private RecipientsAddressView mRecipientsAddress;
	@ViewInject(R.id.settle_accounts_pick_up)// 商品自提
	private CheckBox mPickUpBox;
	@ViewInject(R.id.settle_accounts_product_total_number)// 商品总数的文本
	private TextView mProTotalNumTv;
	@ViewInject(R.id.settle_accounts_product_total_price)// 商品总价的文本
	private TextView mProTotalPriceTv;
	@ViewInject(R.id.settle_accounts_product_return_price)// 商品返利总额
	private TextView mProReturnPriceTv;
	@ViewInject(R.id.settle_accounts_product_freight_price)// 商品的运费
	private TextView mProFreightPriceTv;
	@ViewInject(R.id.settle_accounts_total_price)// 订单总金额
	private TextView mTotalPriceTv;
	@ViewInject(R.id.settle_accounts_recipients_name)// 收件人姓名
	private TextView mRecipientsName;
	@ViewInject(R.id.settle_accounts_recipients_phone)// 收件人电话
	private TextView mRecipientsPhone;
	@ViewInject(R.id.settle_accounts_message)// 订单留言
	private TextView mMessageTv;
	@ViewInject(R.id.settle_accounts_pay_btn)// 选择支付方式按钮
	private TextView mPayBtn;

	private ShoppingCartAdapter mAdapter;// 购物车模板
	/**
	 * Static, so it outlives the activity; onActivityResult sets it to null after payment
	 * succeeds. Every joiner below expects it to be non-empty.
	 */
	private static List<ShoppingCartBean> mSelectDatas;// 所有选中的商品列表
	private AddressBean mAddressBean;// 用户的地址
	private ProductBean mProductBean;// 立即购买对应的数据bean

	/**
	 * Position in the cart list of the item replaced by a buy-now change; -1 means no position was
	 * given.
	 */
	private int mIndex;// 区分当前列表的条目
	private ArrayList<String> mSerializedItems;// 购物车传递过来的集合

	/**
	 * Holds the goods total plus freight, or the goods total alone when picking up.
	 */
	private String mTotalPrice = "";// 总价
	private String mProTotalPrice = "";// 商品总价
	private String mProReturnPrice = "";// 商品返利总额

	/**
	 * These per-item strings come from the intent, but initUserData overwrites them whenever the
	 * item list is non-empty.
	 */
	private String mPrices = "";
	private String mIds = "";
	private String mTotalNums = "";
	private String mAttr = "";
	private String mShoppingIds = "";
	private String mMessage = "";
	private String mColorIds = "";
	private String mFreight = "";

	// 获取商品的运费标识
	private static final int FREIGHT = 2;
	// 获取用户默认地址标识
	private static final int GET_DEFAULT_ADDRESS = 1;
	private static final int FOR_PAY = 5;

	private boolean mIsPickUp = false;// 是否自提

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settle_accounts_activity);
		ViewUtils.inject(this);
		Intent it = getIntent();
		mTotalPrice = it.getStringExtra("totalPrice");
		mPrices = it.getStringExtra("price");
		mIds = it.getStringExtra("ids");
		mShoppingIds = it.getStringExtra("shoppingIds");
		mTotalNums = it.getStringExtra("number");
		mAttr = it.getStringExtra("attr");
		mSerializedItems = it.getStringArrayListExtra("obj");
		mMessage = it.getStringExtra("message");
		mColorIds = it.getStringExtra("colorIds");
		mIndex = it.getIntExtra("index", -1);
		
		// Cart path: each serialised string becomes one bean, in the order it was sent.
		if (mSerializedItems != null && !mSerializedItems.isEmpty()) {
			mSelectDatas = new ArrayList<ShoppingCartBean>();
			for (int i = 0; i < mSerializedItems.size(); i++) {
				mSelectDatas.add((ShoppingCartBean) BeanUtils.deSerialization(mSerializedItems.get(i)));
			}
		}
		mProductBean = (ProductBean) it.getSerializableExtra("productBean");
		// Buy-now path: any cart list is replaced by a single item, with its quantity parsed from
		// the "number" extra.
		if (mProductBean != null) {
			mSelectDatas = new ArrayList<ShoppingCartBean>();
			ShoppingCartBean scb = new ShoppingCartBean();
			ProductAttrsBean attrBean = (ProductAttrsBean) it.getSerializableExtra("attrBean");
			scb.setCommodityId(mProductBean.getId());
			scb.setTitle(mProductBean.getCommodityName());
			scb.setNumber(Integer.valueOf(mTotalNums));
			scb.setYansheshuxing(mAttr);
			scb.setMessage(mMessage);
			scb.setColorBean(attrBean);
			scb.setColorList(mProductBean.getColorList());
			scb.setRebate(mProductBean.getRebate());
			mSelectDatas.add(scb);
		}
		
		// With no list yet, the passed bean becomes the only item. With a list, it replaces the
		// entry at mIndex, and the list stays unchanged when mIndex is -1.
		if (it.getBooleanExtra("isNowChange", false)) {
			ShoppingCartBean scb = (ShoppingCartBean) it.getSerializableExtra("shoppingCartBean");
			if (mSelectDatas == null) {
				mSelectDatas = new ArrayList<ShoppingCartBean>();
				mSelectDatas.add(scb);
			} else {
				if (mIndex > -1) {// 当前立即购买的商品是从购物车传递来的
					mSelectDatas.set(mIndex, scb);
				}
			}
		}

		initUserData();
		// Set after initUserData, so mProTotalPrice is already filled when a check copies it into
		// the total.
		mPickUpBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton view, boolean isChecked) {
				mIsPickUp = isChecked;
				LocalUtils.setIsPickUp(SettleAccountsActivity.this, isChecked);
				if (isChecked) {// 选中商品自提
					mProFreightPriceTv.setText("0");
					// Pick-up shows the freight as "0" and makes the total equal the goods total.
					mTotalPrice = mProTotalPrice;
					mTotalPriceTv.setText(mTotalPrice);
				} else {
					// Unchecking asks the server for freight again, which needs a chosen address.
					getFreight();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from the address screens refreshes the address and
		// the freight. If the box was checked, unchecking it here fires the listener, which
		// requests freight as well.
		getDefaultAddress();
		mPickUpBox.setChecked(false);
		mIsPickUp = false;
	}

	@OnClick({R.id.settle_accounts_recipients_address, R.id.settle_accounts_pay_btn })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.settle_accounts_recipients_address:// 选择其它地址
			// With no address yet the user goes to address management; otherwise they go to the
			// chooser.
			if (mAddressBean == null) {// 当前用户还没有地址
				startActivity(PersonalAddressActivity.class);
			} else {
				startActivity(ChooseRecipientsAddressActivity.class);
			}
			break;
		case R.id.settle_accounts_pay_btn:// 选择支付方式后跳转到对应支付方式页面
			// An address is required unless pick-up is selected.
			if (mAddressBean == null && !mIsPickUp) {
				toast("请选择收件地址或选择自提！");
			} else {
				String indentMessage = mMessageTv.getText().toString().trim();
				Intent intent = new Intent(this, PayStylesActivity.class);
				intent.putExtra("totalPrice", mTotalPrice);
				intent.putExtra("price", mPrices);
				intent.putExtra("ids", mIds);
				intent.putExtra("shoppingIds", mShoppingIds);
				intent.putExtra("number", mTotalNums);
				intent.putExtra("attr", mAttr);
				intent.putExtra("message", mMessage);
				intent.putExtra("orderMessage", indentMessage); // 订单留言
				intent.putExtra("colorIds", mColorIds);
				// Freight is read from the displayed text, so it is "0" under pick-up or otherwise
				// the last server value.
				intent.putExtra("freight", mProFreightPriceTv.getText().toString()); // 运费
				// Exactly one of the two is sent: the pick-up flag or the address id.
				if (mIsPickUp) {
					intent.putExtra("pickUp", mIsPickUp);
				} else {
					intent.putExtra("address", mAddressBean.getId()+"");
				}
				startActivityForResult(intent, FOR_PAY);
			}
			break;
		default:
			break;
		}
	}

	private void initUserData() {
		User user = LocalUtils.getUser(this);
		mRecipientsName.setText(user.getNickName());
		mRecipientsPhone.setText(user.getPhoneNumber());
		// With a null or empty list nothing is computed, and the intent strings are left as given.
		if (mSelectDatas != null && !mSelectDatas.isEmpty()) {
			mAdapter = new ShoppingCartAdapter(this, mSelectDatas, R.layout.shopping_cart_item_view);
			mProductLv.setAdapter(mAdapter);
			mAdapter.setShowAsView(false);
			mProTotalPrice = getTotalPrice();
			mProReturnPrice = getReturnPrice();
			// mTotalNums becomes the per-item quantities joined by commas, e.g. quantities 2 and 1
			// give "2,1". The displayed count comes from getTotalNumber instead.
			mTotalNums = getGoodsNumbers();

			mProReturnPriceTv.setText(mProReturnPrice);
			mProTotalNumTv.setText("您选择了" + getTotalNumber() + "件商品,商品总金额为￥");
			mProTotalPriceTv.setText(mProTotalPrice);
			mPrices = getGoodsPrices();
			mIds = getGoodsIds();
			mShoppingIds = getShoppingIds();
			mAttr = getGoodsAttrs();
			mMessage = getProductMessage(); // 商品的留言信息
			mColorIds = getAttrsIds();
		}
	}

	/**
	 * Sums the item quantities, e.g. 2 and 1 give 3.
	 */
	public int getTotalNumber() {
		int total = 0;
		for (int i = 0; i < mSelectDatas.size(); i++) {
			total += mSelectDatas.get(i).getNumber();
		}
		return total;
	}

	/**
	 * Each message is prefixed with a 12-character separator, and substring(12) drops the leading
	 * one. Messages a and b give a, the separator, then b.
	 */
	private String getProductMessage() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < mSelectDatas.size(); i++) {
			sb.append("&T5uQr7vC9a@" + mSelectDatas.get(i).getMessage());
		}

		return sb.toString().substring(12, sb.length());
	}

	/**
	 * Each joiner prepends a comma and substring(1) drops the first one, so a single item yields
	 * no comma. All joiners walk mSelectDatas in order, so position i in each string refers to the
	 * same item.
	 */
	private String getGoodsPrices() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < mSelectDatas.size(); i++) {
			sb.append("," + mSelectDatas.get(i).getColorBean().getQinminprice());
		}

		return sb.toString().substring(1, sb.length());
	}

	private String getGoodsNumbers() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < mSelectDatas.size(); i++) {
			sb.append("," + mSelectDatas.get(i).getNumber());
		}

		return sb.toString().substring(1, sb.length());
	}

	/**
	 * Attributes are trimmed before joining, e.g. " red " is sent as "red".
	 */
	private String getGoodsAttrs() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < mSelectDatas.size(); i++) {
			String attr = mSelectDatas.get(i).getYansheshuxing().trim();
			sb.append("," + attr);
		}

		return sb.toString().substring(1, sb.length());
	}

	private String getGoodsIds() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < mSelectDatas.size(); i++) {
			sb.append("," + mSelectDatas.get(i).getCommodityId());
		}

		return sb.toString().substring(1, sb.length());
	}

	private String getShoppingIds() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < mSelectDatas.size(); i++) {
			sb.append("," + mSelectDatas.get(i).getId());
		}

		return sb.toString().substring(1, sb.length());
	}

	/**
	 * Joins the id of each item's color bean, in the same item order as the prices.
	 */
	private String getAttrsIds() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < mSelectDatas.size(); i++) {
			sb.append("," + mSelectDatas.get(i).getColorBean().getId());
		}

		return sb.toString().substring(1, sb.length());
	}

	/**
	 * Sums unit price times quantity, e.g. "10.5" × 2 plus "3" × 1 gives 24, then formats the
	 * result with Utils.formatDouble.
	 */
	private String getTotalPrice() {
		double total = 0;
		for (int i = 0; i < mSelectDatas.size(); i++) {
			total += Double.valueOf(mSelectDatas.get(i).getColorBean().getQinminprice()) * mSelectDatas.get(i).getNumber();
		}
		return Utils.formatDouble(total);
	}

	/**
	 * The rebate is a percentage of the line price, e.g. rebate 5, price 20 and quantity 2 give
	 * 5/100 × 20 × 2 = 2.
	 */
	public String getReturnPrice() {
		double total = 0;
		for (int i = 0; i < mSelectDatas.size(); i++) {
			total += Float.valueOf(mSelectDatas.get(i).getRebate()) / 100 * Double.valueOf(mSelectDatas.get(i).getColorBean().getQinminprice()) * mSelectDatas.get(i).getNumber();
		}
		return Utils.formatDouble(total);
	}

	/**
	 * 获取用户默认的邮寄地址
	 */
	private void getDefaultAddress() {
		// Sends no parameters; the reply arrives in requestSuccess under GET_DEFAULT_ADDRESS.
		RequestParams params = new RequestParams();
		post(HttpConstant.GET_DEFAULT_ADDRESS, params, GET_DEFAULT_ADDRESS, true, true);
	}

	private void getFreight() {
		// Uses the same guard as the pay button, so with no address and no pick-up only a toast is
		// shown.
		if (mAddressBean == null && !mIsPickUp) {
			toast("请选择收件地址或选择自提！");
		} else {
			RequestParams params = new RequestParams();
			params.addBodyParameter("cIds", mIds);
			params.addBodyParameter("colorIds", mColorIds);
			params.addBodyParameter("numbers", mTotalNums);
			params.addBodyParameter("addressId", mAddressBean.getId()+"");
			post(HttpConstant.GET_FREIGHT, params, FREIGHT, true, true);
		}
	}

	@Override
	public void requestSuccess(int requestCode, String result) {
		super.requestSuccess(requestCode, result);
		switch (requestCode) {
		case GET_DEFAULT_ADDRESS:
			try {
				DefaultAddressData data = BeanUtils.parseJson(result, DefaultAddressData.class);
				// With no address the prompt texts are shown instead. getFreight runs in both
				// cases, and shows a toast when there is neither an address nor pick-up.
				if (data.getData() != null) {
					mAddressBean = data.getData();
					mRecipientsAddress.setAddress(mAddressBean.getpName() + mAddressBean.getcName() + mAddressBean.getaName() + mAddressBean.getAddress());
					mRecipientsAddress.setUserData(mAddressBean.getName() + "\t" + mAddressBean.getTelephone());
					mRecipientsAddress.setRightText("选择其它地址");
				} else {
					mRecipientsAddress.setAddress("您还没有收货地址");
					mRecipientsAddress.setRightText("添加地址");
				}
				getFreight();
			} catch (Exception e) {
			}
			break;
		case FREIGHT:
			JsonStringBean js = BeanUtils.parseJson(result, JsonStringBean.class);
			mFreight = js.getData();
			mProFreightPriceTv.setText(mFreight);
			// The total is freight plus goods total, e.g. "8" and "24" give 32 after formatting.
			mTotalPrice = Utils.formatDouble(Float.valueOf(js.getData()) + Double.valueOf(mProTotalPrice));
			mTotalPriceTv.setText(mTotalPrice);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When payment succeeds, this screen also returns OK to its caller, clears the shared item
		// list and closes.
		if (requestCode == FOR_PAY && resultCode == RESULT_OK) {
			setResult(RESULT_OK, new Intent());
			mSelectDatas = null;
			finish();
		}
	}
}

/*
 * Pays for an order with one of three methods. click stores a style code and posts either a
 * new-order request (settle) or a re-pay request (againPay). requestSuccess routes each reply by
 * its request code: the order reply is split into ids and handed to payStyle. Code 0 calls pay.
 * Code 2 starts a WeChat payment. Code 1 asks for a password, checks it on the server, then
 * compares the wallet balance with the total; it pays from the wallet or opens a popup offering
 * the other methods. Results go to paySucceed, which opens BuySucceedActivity or PayBadActivity.
 */
package com.garnolor.activity.shopping;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garnolor.R;
import com.garnolor.activity.pay.PayBaseActivity;
import com.garnolor.application.MyApplication;
import com.garnolor.bean.JsonBooleanBean;
import com.garnolor.bean.JsonStringBean;
import com.garnolor.bean.WalletBean;
import com.garnolor.constant.HttpConstant;
import com.garnolor.data.WalletData;
import com.garnolor.dialog.CheckPwdDialog;
import com.garnolor.dialog.ChoosePayPopupWindow;
import com.garnolor.utils.BeanUtils;
import com.garnolor.utils.LocalUtils;
import com.garnolor.view.HorizontalItemBar;

public class PayStylesActivity extends PayBaseActivity implements
		ChoosePayPopupWindow.OnPopupWindowListener {
	/**
	 * Request codes handed to post and returned to requestSuccess so each reply reaches its own
	 * case.
	 */
	private static final int SETTLE = 1;
	private static final int WALLET = 2;
	private static final int CHECK = 3;
	private static final int QIAN_BAO = 4;
	private static final int WEI_XIN = 5;
	private static final int SETTLE_AGAIN = 6;

	private View mView;
	private ChoosePayPopupWindow mPayPop;

	@ViewInject(R.id.zhifubao_pay)
	private HorizontalItemBar mZhifuBao;
	@ViewInject(R.id.weixin_pay)
	private HorizontalItemBar mWeixin;
	@ViewInject(R.id.qianbao_pay)
	private HorizontalItemBar mQianBao;

	private String mTotalPrice = "";
	private String mPrice = "";
	private String mIds = "";
	private String mShoppingIds;
	private String mTotalNum = "";
	private String mAttr;
	private String mMessage = "";
	private String mIndentMessage = "";
	private boolean mIsPickUp;// true就是 自提
	private String mAddress;
	private String mColorIds = "";
	/**
	 * Shortfall between total and wallet balance, e.g. total "50" and balance 30.5 give "19.5".
	 */
	private String mComplementPrice;
	private String mIndentId = "";
	private String mFreight = "";
	private String mPrepayId = "";
	private String mOrderCode = "";
	/**
	 * Style code "0", "1" or "2", as set in click; it is sent as qianbaoMoney and parsed back by
	 * Integer.valueOf for payStyle, so it must stay a numeric string.
	 */
	private String mPayStyle = "0";
	private WalletBean mWalletBean;
	private CheckPwdDialog mCheckDialog;
	// 是否是补交金额
	private boolean mIsAgainPay = false ;
	private String mAgainId = "";
	private String mAgainCode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_styles_activity);
		mView = LayoutInflater.from(this).inflate(R.layout.pay_styles_activity,
				null);
		ViewUtils.inject(this);
		Intent it = getIntent();
		// 需要付款的金额
		mTotalPrice = it.getStringExtra("totalPrice");
		// Stored before the re-pay branch below, so for a re-pay this keeps the totalPrice extra,
		// not intentMoney.
		MyApplication.totalPrice = mTotalPrice;
		// 价格
		mPrice = it.getStringExtra("price");
		mIds = it.getStringExtra("ids");
		// 购物车ID
		mShoppingIds = it.getStringExtra("shoppingIds");
		// 总件数
		mTotalNum = it.getStringExtra("number");
		// 商品属性值
		mAttr = it.getStringExtra("attr");
		// 顾客备注信息
		mMessage = it.getStringExtra("message");
		// 订单信息
		mIndentMessage = it.getStringExtra("orderMessage");
		// true就是 自提 addr 为空
		mIsPickUp = it.getBooleanExtra("pickUp", false);
		// 地址
		mAddress = it.getStringExtra("address");
		// 颜色ID
		mColorIds = it.getStringExtra("colorIds");
		// 运费
		mFreight = it.getStringExtra("freight");
		// 钱包信息
		mWalletBean = LocalUtils.getWallet(this);
		// 是否是补交金额
		mIsAgainPay = it.getBooleanExtra("isAgainPay", false);
		// 补交金额 需要的 之前的订单id
		if (mIsAgainPay) {
			// A re-pay reuses the earlier order: its id and code come from the intent, and
			// mTotalPrice is replaced by the intentMoney extra.
			mAgainId = it.getStringExtra("indentId");
			mOrderCode = it.getStringExtra("indentCode");
			mTotalPrice = it.getStringExtra("intentMoney");
		}
	}

	@OnClick({ R.id.zhifubao_pay, R.id.weixin_pay, R.id.qianbao_pay })
	public void click(View v) {
		// 判断是什么支付方式
		switch (v.getId()) {
		case R.id.zhifubao_pay:
			mPayStyle = "0";
			break;
		case R.id.weixin_pay:
			mPayStyle = "2";
			break;
		case R.id.qianbao_pay:
			mPayStyle = "1";
			break;
		default:
			break;
		}
		// The chosen style is sent with either request; the reply then picks the payment path.
		if(mIsAgainPay){
			//走补交 订单的接口
			againPay();
		}else{
			
			// 开始请求服务器 创建订单
			settle();
		}
	}

	/**
	 * 钱包支付 请求服務器 查詢錢包是否夠支付
	 */
	private void qianBaoPay() {
		// 如果 没有钱包数据就 请求一下
		if (mWalletBean == null) {
			getWalletData();
		} else {
			// Double.valueOf throws on a null or non-numeric total; when called from the CHECK
			// case, that is caught and printed there.
			if (mWalletBean.getCurrentBalance() < Double.valueOf(mTotalPrice)) {
				// 计算缺多少钱
				mComplementPrice = (Double.valueOf(mTotalPrice) - mWalletBean
						.getCurrentBalance())
						+ "";
				// 弹出框
				mPayPop = new ChoosePayPopupWindow(this, mView);
				// 给支付弹出框设定监听
				mPayPop.setOnPopupWindowListener(this);
			} else {
				// 请求服務器
				qianBao();
			}
		}
	}

	/**
	 * 验证钱包使用密码
	 * 
	 * @param pwd
	 */
	private void checkSettlePwd(String pwd) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("pwd", pwd);
		post(HttpConstant.QINMINBAO_SETTLE_CHECK, params, CHECK, true, true);
	}

	/**
	 * 请求服务器 确定钱包支付
	 */
	private void qianBao() {
		RequestParams params = new RequestParams();
		// The money parameter carries mPrepayId, the first field of the order reply.
		params.addBodyParameter("money", mPrepayId);
		params.addBodyParameter("orderCode", mOrderCode);
		post(HttpConstant.QIAN_BAO_PAY, params, QIAN_BAO, true, true);
	}

	/**
	 * 请求服务器 创建订单
	 */
	private void settle() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("ids", mIds);
		// 购物车ID
		if(mShoppingIds!=null&&!"null".equals(mShoppingIds.trim())){
			params.addBodyParameter("shoppingIds", mShoppingIds);
		}
		// 是否是自提 true就是 自提 addr 为空
		if (mIsPickUp) {
			// Pick-up sends only this marker and no addr; delivery sends only addr.
			params.addBodyParameter("pickUp", "pickUp");
		} else {
			// 地址
			params.addBodyParameter("addr", mAddress);
		}
		// 价格
		params.addBodyParameter("prices", mPrice);
		// 支付方式
		params.addBodyParameter("qianbaoMoney", mPayStyle);
		// 总件数
		params.addBodyParameter("number", mTotalNum);
		// 商品属性值
		params.addBodyParameter("shoppingCanshu", mAttr);
		// 金额 汇总 总金额
		params.addBodyParameter("totalMoney", mTotalPrice);
		// 顾客备注信息
		params.addBodyParameter("message", mMessage);
		// 订单信息
		params.addBodyParameter("orderMessage", mIndentMessage);
		// 颜色ID
		params.addBodyParameter("colorIds", mColorIds);
		// 运费
		params.addBodyParameter("freight", mFreight);
		// 1就是 钱包支付 的金额
		if("1".equals(mPayStyle)){
			// Only style 1 also sends the total as qianbaoPayMoney.
			params.addBodyParameter("qianbaoPayMoney", mTotalPrice);
		}
		post(HttpConstant.SETTLE_ACCOUNTS_NEW, params, SETTLE, true, true);
	}
	/**
	 * 购买失败后继续购买
	 */
	private void againPay(){
		RequestParams params = new RequestParams();
		// 之前的订单ID
		params.addBodyParameter("orderSuperId", mAgainId);
		// 支付方式
		params.addBodyParameter("qianbaoMoney", mPayStyle);
		params.addBodyParameter("orderCode", mOrderCode);
		// 金额 汇总 总金额
		params.addBodyParameter("totalMoney", mTotalPrice);
		// The reply comes back under SETTLE_AGAIN.
		post(HttpConstant.AGAIN_PAY, params, SETTLE_AGAIN, true, true);
	}

	/**
	 * 支付
	 * 
	 * @param style
	 */
	private void payStyle(int style) {
		// style uses the same codes as mPayStyle.
		switch (style) {
		// 支付宝
		case 0:
			mPayStyle = "0";
			pay("示例商城", "订单应付金额", mTotalPrice,mOrderCode);
			break;
		// 钱包支付
		case 1:
			mPayStyle = "1";
			mCheckDialog = new CheckPwdDialog(this);
			mCheckDialog.show();
			mCheckDialog.setSureListener(new CheckPwdDialog.CheckSureListener() {

				@Override
				public void sure(Context context, String pwd) {
					checkSettlePwd(pwd);
				}
			});
			break;
		// 微信支付
		case 2:
			mPayStyle = "2";
			// Proceeds only if the WeChat app could be opened; otherwise a toast is shown.
			if (msgApi.openWXApp()) {
				// WeChat takes the amount in fen, rounded to the nearest: "19.99" becomes "1999"
				// (19.99 * 100 is just below 1999 as a double).
				genProductArgs(
						"订单应付金额",
						Math.round(Double.valueOf(mTotalPrice) * 100) + "");
			} else {
				Toast.makeText(this, "您还未安装微信！", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 请求服务器 获取钱包数据
	 */
	private void getWalletData() {
		RequestParams params = new RequestParams();
		post(HttpConstant.MY_WALLET, params, WALLET, true);
	}

	@Override
	public void requestSuccess(int requestCode, String result) {
		super.requestSuccess(requestCode, result);
		// Every case parses inside a try, so malformed JSON or a short reply ends the case without
		// moving to the next step.
		switch (requestCode) {
		// 服務器 訂單返回
		case SETTLE:
			try {
				JsonStringBean js = BeanUtils.parseJson(result,
						JsonStringBean.class);
				// Null or empty data means no order was made, so PayBadActivity opens. For
				// example, "p1&&42&&A100" gives prepay "p1", order id "42" and code "A100".
				if (js.getData() != null && !"".equals(js.getData())) {
					// 返回格式：prepayId&&订单ID&&订单号
					if (mPayStyle.equals("1")) {
						String[] parts = js.getData().split("&&");
						mPrepayId = parts[0];
						mIndentId = parts[1];
						mOrderCode = parts[2];
					} else {
						String[] parts = js.getData().split("&&");
						mPrepayId = parts[0];
						mIndentId = parts[1];
						mOrderCode = parts[2];
						MyApplication.indentId = mIndentId;
						MyApplication.mPrepayId = mPrepayId;
						MyApplication.orderCode = mOrderCode;
					}
					payStyle(Integer.valueOf(mPayStyle));		
				} else {
					startActivity(PayBadActivity.class);
				}
			} catch (Exception e) {
			}
			break;
		// 钱包
		case WALLET:
			// 保存钱包数据
			try {
				// The fetched wallet is cached locally and in mWalletBean, so a later qianBaoPay
				// skips the request and applies the same balance check.
				WalletData data = BeanUtils.parseJson(result, WalletData.class);
				LocalUtils.putWallet(this, data.getData());
				mWalletBean = data.getData();
				if (mWalletBean.getCurrentBalance() < Double
						.valueOf(mTotalPrice)) {
					// 计算缺多少钱
					mComplementPrice = (Double.valueOf(mTotalPrice) - mWalletBean
							.getCurrentBalance())
							+ "";
					// 弹出框
					mPayPop = new ChoosePayPopupWindow(this, mView);
					// 给支付弹出框设定监听
					mPayPop.setOnPopupWindowListener(this);
				} else {
					// 请求服務器
					qianBao();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// 验证钱包密码
		case CHECK:
			try {
				JsonBooleanBean jb = BeanUtils.parseJson(result,
						JsonBooleanBean.class);
				// qianBaoPay runs before the dialog is dismissed; on a wrong password the dialog
				// stays open for another try.
				if (jb.isData()) {
					qianBaoPay();
					mCheckDialog.dismiss();
				} else {
					toast("请输入正确的登录密码");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case QIAN_BAO:
			try {
				JsonBooleanBean jb = BeanUtils.parseJson(result,
						JsonBooleanBean.class);
				paySucceed(jb.isData());
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case WEI_XIN:
			try {
				JsonBooleanBean jb = BeanUtils.parseJson(result,
						JsonBooleanBean.class);
				paySucceed(jb.isData());
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		//再次购买仅此一个请求返回
		case SETTLE_AGAIN:
			// A re-pay reply has only two parts, prepay id and order id; the order code stays the
			// one from the intent.
			if(mIsAgainPay){
				//服务器再次购买返回
				try {
					JsonStringBean js = BeanUtils.parseJson(result,
							JsonStringBean.class);
					if (js.getData() != null && !"".equals(js.getData())) {
						// 返回格式：prepayId&&订单ID
						if (mPayStyle.equals("1")) {
							String[] parts = js.getData().split("&&");
							mPrepayId = parts[0];
							mIndentId = parts[1];
						} else {
							String[] parts = js.getData().split("&&");
							mPrepayId = parts[0];
							mIndentId = parts[1];
							MyApplication.indentId = mIndentId;
							MyApplication.mPrepayId = mPrepayId;
						}
						payStyle(Integer.valueOf(mPayStyle));		
					} else {
						startActivity(PayBadActivity.class);
					}
				} catch (Exception e) {
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 支付宝
	 */
	@Override
	public void onFromZFB() {
		// Popup choice after a wallet shortfall: switches to style 0 and pays the full total, not
		// the shortfall.
		mPayStyle = "0";
		pay("示例商城", "订单应付金额", mTotalPrice,mOrderCode);
	}

	/**
	 * 微信
	 */
	@Override
	public void onFromWX() {
		// Goes through payStyle case 2, which checks openWXApp again before starting the payment.
		mPayStyle = "2";
		if (msgApi.openWXApp()) {
			payStyle(Integer.valueOf(mPayStyle));
		} else {
			Toast.makeText(this, "您还未安装微信！", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void paySucceed(boolean isSucceed) {
		// Every style ends the same way: success opens BuySucceedActivity with the order id,
		// failure shows a toast and opens PayBadActivity.
		if (mPayStyle.equals("0") || mPayStyle.equals("1")) {
			if (isSucceed) {
				Intent intent = new Intent(this, BuySucceedActivity.class);
				intent.putExtra("indentId", mIndentId);
				startActivityForResult(intent, 9);
			} else {
				toast("支付失败");
				startActivity(PayBadActivity.class);
			}
		} else {
			if (isSucceed) {
				Intent intent = new Intent(this, BuySucceedActivity.class);
				intent.putExtra("indentId", mIndentId);
				startActivityForResult(intent, 9);
			} else {
				toast("支付失败");
				startActivity(PayBadActivity.class);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK from BuySucceedActivity (request 9) passes the result back and closes
		// this screen; any other result leaves it open.
		if (requestCode == 9 && resultCode == RESULT_OK) {
			setResult(RESULT_OK, new Intent());
			finish();
		}
	}
}

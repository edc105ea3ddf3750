/*
 * Lets the user withdraw money from three wallet balances (basic account, consumption return and
 * recommendation return) and apply for company-fund money, using the WalletBean passed in the
 * intent to show and check each balance. A withdraw button records which balance is being drawn in
 * mFromMode and opens the shared withdraw dialog, which calls back withdraw(). That method either
 * posts the request directly or, for mode 1, starts WeChat authorization; the openid then arrives
 * through a broadcast that resumes the request with the saved mode and price. mFromMode is also
 * sent as the request code, so requestSuccess knows which balance text to refresh.
 */
package com.garnolor.activity.wallet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garnolor.R;
import com.garnolor.activity.BaseAcitivity;
import com.garnolor.bean.JsonBooleanBean;
import com.garnolor.bean.JsonStringBean;
import com.garnolor.bean.WalletBean;
import com.garnolor.constant.Constant;
import com.garnolor.constant.HttpConstant;
import com.garnolor.dialog.ApplyForCompanyFundDialog;
import com.garnolor.dialog.WalletWithdrawDepositDialog;
import com.garnolor.utils.BeanUtils;
import com.garnolor.utils.LocalUtils;
import com.garnolor.utils.Utils;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WalletWithdrawDepositActivity extends BaseAcitivity implements
		WalletWithdrawDepositDialog.WithdrawDepositListener {
	
	/**
	 * These codes double as request codes for post(). Codes 1 to 3 are also sent to the server as
	 * the "type" body parameter, while FROM_COMPANY is used only as a request code.
	 */
	private static final int FROM_RECOMMEND = 1;
	private static final int FROM_CONSUME = 2;
	private static final int FROM_ACCOUNT = 3;
	private static final int FROM_COMPANY = 4;

	@ViewInject(R.id.wallet_withdraw_deposit_account_rule_introduce)
	private TextView mAccountRuleTv;
	@ViewInject(R.id.wallet_withdraw_deposit_consume_rule_introduce)
	private TextView mConsumeRuleTv;
	@ViewInject(R.id.wallet_withdraw_deposit_recommend_rule_introduce)
	private TextView mRecommendRuleTv;
    @ViewInject(R.id.wallet_withdraw_deposit_company_fund_rule_introduce)
    private TextView mCompanyFundRuleTv;
	@ViewInject(R.id.wallet_withdraw_deposit_account_btn)
	private Button mAccountBtn;
	@ViewInject(R.id.wallet_withdraw_deposit_consume_btn)
	private Button mConsumeBtn;
	@ViewInject(R.id.wallet_withdraw_deposit_recommend_btn)
	private Button mRecommendBtn;
    @ViewInject(R.id.wallet_withdraw_deposit_company_fund_btn)
    private Button mCompanyFundBtn;
	@ViewInject(R.id.wallet_withdraw_deposit_account_price)
	private TextView mAccountPriceTv;
	@ViewInject(R.id.wallet_withdraw_deposit_consume_price)
	private TextView mConsumePriceTv;
	@ViewInject(R.id.wallet_withdraw_deposit_recommend_price)
	private TextView mRecommendPriceTv;
	@ViewInject(R.id.wallet_withdraw_deposit_company_fund_price)
    private TextView mCompanyFundPriceTv;
    @ViewInject(R.id.wallet_withdraw_deposit_company_fund_price_lay)
    private RelativeLayout mCompanyFundPriceLay;

	private WalletBean mWalletBean;
	private WalletWithdrawDepositDialog mWithdrawDialog;
	/**
	 * Stays -1 until a withdraw button is clicked. It keeps its last value, so a later dialog
	 * callback still reports the balance chosen most recently.
	 */
	private int mFromMode = -1;
	/**
	 * withdraw() saves mMode and mPrice so the broadcast receiver can reuse them when the WeChat
	 * openid comes back.
	 */
	private int mMode;
	private String mPrice;
	private IWXAPI mApi;
	private BroadcastReceiver mReceiver;
	private ApplyForCompanyFundDialog mApplyDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallet_withdraw_deposit_activity);
		ViewUtils.inject(this);
		// The company-fund row is shown only when LocalUtils.isShowGarnoLorBao returns true for
		// this context.
		if(LocalUtils.isShowGarnoLorBao(this)){
            mCompanyFundPriceLay.setVisibility(View.VISIBLE);
        }else{
            mCompanyFundPriceLay.setVisibility(View.GONE);
        }
		mWalletBean = (WalletBean) getIntent().getSerializableExtra(
				"walletBean");
		// Balance texts are filled in only when the extra is present; otherwise they keep their
		// layout values.
		if (mWalletBean != null) {
			initWallData();
		}
		// Both dialogs are created once and reused on every click, which is why the listener and
		// price are set again on each show.
		mWithdrawDialog = new WalletWithdrawDepositDialog(this);
        mApplyDialog = new ApplyForCompanyFundDialog(this);
		registBroad();
	}

	/**
	 * Listens for the WeChat openid returned after authorization and then sends the withdraw request.
	 * Not exported: only this app's own WXEntryActivity may send it.
	 */
	private void registBroad() {
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The openid is sent as the account, with empty user and bank names, together with
				// the mode and price saved by the last withdraw() call.
				withdrawRequest(mMode, mPrice,
						intent.getStringExtra("openid"), "", "");
			}
		};
		IntentFilter filter = new IntentFilter(Constant.WITHDRAW);
		registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
	}
 
	private void initWallData() {
		// Each numeric balance is concatenated with an empty string to turn it into display text.
		mAccountPriceTv.setText(mWalletBean.getBasicAccount() + "");
		mConsumePriceTv.setText(mWalletBean.getConsumptionReturn() + "");
		mRecommendPriceTv.setText(mWalletBean.getRecommendReturn() + "");
        mCompanyFundPriceTv.setText(mWalletBean.getCompanyFund() + "");
	}

	@OnClick({ R.id.wallet_withdraw_deposit_account_rule_introduce,
			R.id.wallet_withdraw_deposit_account_btn,
			R.id.wallet_withdraw_deposit_consume_rule_introduce,
			R.id.wallet_withdraw_deposit_consume_btn,
			R.id.wallet_withdraw_deposit_recommend_rule_introduce,
            R.id.wallet_withdraw_deposit_company_fund_rule_introduce,
			R.id.wallet_withdraw_deposit_company_fund_btn,
			R.id.wallet_withdraw_deposit_recommend_btn })
	public void click(View v) {
		// Every click, including those that only open rule pages, is blocked with a toast while
		// the network is disconnected.
		if (!Utils.isNetworkConnected(this)) {
			toast("网络已断开，请检查您的网络！");
		} else {
			switch (v.getId()) {
			case R.id.wallet_withdraw_deposit_account_rule_introduce:
				startActivity(AccountRuleActivity.class);
				break;
			case R.id.wallet_withdraw_deposit_account_btn:
				// A basic balance below 2 is refused. From 2 up to just under 100, the dialog is
				// prefilled with the whole balance, so 35.5 prefills "35.5". At 100 or more, the
				// price field is left as it is.
				if (mWalletBean.getBasicAccount() < 2) {
					toast(WalletWithdrawDepositActivity.this,
							"基本帐户余额不足2元，无法提现。",
							Toast.LENGTH_LONG);
				} else {
					mFromMode = FROM_ACCOUNT;
					mWithdrawDialog.show();
					if (mWalletBean.getBasicAccount() < 100) {
						mWithdrawDialog.setWithdrawPrice(mWalletBean
								.getBasicAccount() + "");
					}
					mWithdrawDialog.setWithdrawDepositListener(this);
				}
				break;
			case R.id.wallet_withdraw_deposit_consume_rule_introduce:
				startActivity(ConsumeRuleActivity.class);
				break;
			case R.id.wallet_withdraw_deposit_consume_btn:
				mFromMode = FROM_CONSUME;
				mWithdrawDialog.show();
				// The consumption and recommendation buttons clear any price left in the shared
				// dialog, such as a basic-account prefill.
				mWithdrawDialog.setWithdrawPrice(null);
				mWithdrawDialog.setWithdrawDepositListener(this);
				break;
			case R.id.wallet_withdraw_deposit_recommend_rule_introduce:
				startActivity(RecommendRuleActivity.class);
				break;
            case R.id.wallet_withdraw_deposit_company_fund_rule_introduce:
                startActivity(CompanyFundRuleActivity.class);
                break;
			case R.id.wallet_withdraw_deposit_recommend_btn:
				mFromMode = FROM_RECOMMEND;
				mWithdrawDialog.show();
				mWithdrawDialog.setWithdrawPrice(null);
				mWithdrawDialog.setWithdrawDepositListener(this);
				break;
            case R.id.wallet_withdraw_deposit_company_fund_btn:
                mApplyDialog.show();
                mApplyDialog.setSendApplyListener(new ApplyForCompanyFundDialog.SendApplyListener() {
                    @Override
                    public void sendApply(View v, String content, String money) {
                        // The requested amount is parsed and compared with the company-fund
                        // balance. With a fund of 500, "600" shows the over-limit toast, while
                        // "300" posts the application.
                        if(Double.valueOf(money) > mWalletBean.getCompanyFund()){
                            toast("申请金额超出额度");
                        }else{
                            applyCompanyFund(content,money);
                        }
                    }
                });
                break;
			default:
				break;
			}
		}
	}

	@Override
	public void withdraw(int mode, String price, String account,
			String userName, String bankName) {
		// The mode and price are stored before validation so that the WeChat path can pick them up
		// later in the receiver.
		mPrice = price;
		mMode = mode;
		// Consumption and recommendation returns must keep 100 back, so the price may not exceed
		// the balance minus 100. A balance of 250 allows up to 150, and 151 is refused with a
		// toast. No such check is applied to the basic account here.
		if (mFromMode == FROM_CONSUME
				&& Float.valueOf(price) > mWalletBean.getConsumptionReturn()
						- 100) {
			toast(WalletWithdrawDepositActivity.this,
					"返现金额大于100元以上部分可以提现", Toast.LENGTH_LONG);
		} else if (mFromMode == FROM_RECOMMEND
				&& Float.valueOf(price) > mWalletBean.getRecommendReturn() - 100) {
			toast(WalletWithdrawDepositActivity.this,
					"返现金额大于100元以上部分可以提现", Toast.LENGTH_LONG);
		} else {
			// Mode 1 starts WeChat authorization and sends no request yet; the request is posted
			// when the Constant.WITHDRAW broadcast arrives. Any other mode posts straight away
			// with the account details entered in the dialog.
			if (mode == 1) {
				mApi = WXAPIFactory.createWXAPI(this,
						"YOUR_WECHAT_APP_ID", true);
				mApi.registerApp("YOUR_WECHAT_APP_ID");
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "wechat_sdk_demo_test";
				mApi.sendReq(req);
			} else {
				withdrawRequest(mode, price, account, userName, bankName);
			}
		}
	}

	/**
	 * mFromMode is sent both as the "type" parameter and as the request code, tying the response
	 * to the balance that was withdrawn from.
	 */
	private void withdrawRequest(int mode, String price, String account,
			String userName, String bankName) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("money", price);
		params.addBodyParameter("account", account);
		params.addBodyParameter("accountUserName", userName);
		params.addBodyParameter("accountType", String.valueOf(mode));
		params.addBodyParameter("accountBank", bankName);
		params.addBodyParameter("type", String.valueOf(mFromMode));
		post(HttpConstant.WITHDRAW_DEPOSIT, params, mFromMode, true, true);
	}

    private void applyCompanyFund(String content, String money) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("content", content);
        params.addBodyParameter("money", money);
        // FROM_COMPANY as the request code routes the reply to the application-result branch of
        // requestSuccess.
        post(HttpConstant.APPLY_COMPANYFUND, params, FROM_COMPANY, true, true);
    }

	@Override
	public void requestSuccess(int requestCode, String result) {
		// For withdrawals, the response's data string replaces the shown balance, and the dialog
		// closes only if parsing succeeds; a parse failure is printed and leaves the dialog open.
		// mWalletBean is not updated, so later limit checks still use the balances from the
		// intent.
		super.requestSuccess(requestCode, result);
		switch (requestCode) {
		case FROM_ACCOUNT:
			try {
				JsonStringBean js = BeanUtils.parseJson(result,
						JsonStringBean.class);
				mAccountPriceTv.setText(js.getData());
				mWithdrawDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case FROM_CONSUME:
			try {
				JsonStringBean js = BeanUtils.parseJson(result,
						JsonStringBean.class);
				mConsumePriceTv.setText(js.getData());
				mWithdrawDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case FROM_RECOMMEND:
			try {
				JsonStringBean js = BeanUtils.parseJson(result,
						JsonStringBean.class);
				mRecommendPriceTv.setText(js.getData());
				mWithdrawDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
        case FROM_COMPANY:
            try {
                // The apply dialog is dismissed before parsing, so it closes even when the reply
                // cannot be read. The boolean data field then chooses between the success and
                // retry toasts.
                mApplyDialog.dismiss();
                JsonBooleanBean jb = BeanUtils.parseJson(result,
                        JsonBooleanBean.class);
               if(jb.isData()){
                   toast("申请成功");
               }else{
                   toast("申请失败，请重试！");
               }
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers the case where registBroad() never ran.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}
}

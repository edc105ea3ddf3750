/*
 * Shows the wallet's balances and links to top-up, withdrawal, consumption log, cashback and
 * income/expenditure screens. onCreate shows or hides the company fund row from a local setting;
 * onResume fetches the wallet when the network is up, and a successful top-up result fetches it
 * again. requestSuccess parses the reply into mWallet, renders it through initWalletData and
 * stores it locally, and the withdrawal and cashback screens receive mWallet as an extra.
 */
package com.garnolor.activity.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garnolor.R;
import com.garnolor.activity.BaseAcitivity;
import com.garnolor.bean.WalletBean;
import com.garnolor.constant.HttpConstant;
import com.garnolor.data.WalletData;
import com.garnolor.utils.BeanUtils;
import com.garnolor.utils.LocalUtils;
import com.garnolor.utils.Utils;
import com.garnolor.view.HorizontalItemBar;

/**
 * 我的钱包
 */
public class MyWalletActivity extends BaseAcitivity {
    /**
     * Used both as the activity request code for TopUpActivity and as the HTTP request code for
     * the wallet fetch; requestSuccess does not compare it.
     */
    private static final int TOP_UP = 1;                //充值

    @ViewInject(R.id.wallet_balance)
    private TextView mBalance;                          //总账户余额

    @ViewInject(R.id.wallet_balance_lay)
    private RelativeLayout mBalanceLay;                 //总账户余额布局

    @ViewInject(R.id.wallet_basic_account)
    private TextView mBasicAccount;                     //基本账户

    @ViewInject(R.id.wallet_first_top_up)
    private TextView mFirstTopUp;                       //首充实得

    @ViewInject(R.id.wallet_return_money)
    private TextView mReturnMoney;                      //推荐返现

    @ViewInject(R.id.wallet_company_fund)
    private TextView mCompanyFund;                      //公司基金

    @ViewInject(R.id.wallet_company_fund_lay)
    private RelativeLayout mCompanyFundLay;             //公司基金布局

    @ViewInject(R.id.wallet_company_fund_line)
    private View mCompanyFundLine;                      //公司基金分割线

    @ViewInject(R.id.wallet_top_up)
    private HorizontalItemBar mTopUp;                   //充值

    @ViewInject(R.id.wallet_withdraw_deposit)
    private HorizontalItemBar mWithdrawDeposit;         //提现

    @ViewInject(R.id.wallet_consume_log)
    private HorizontalItemBar mConsumeLog;              //消费日志

    @ViewInject(R.id.wallet_return)
    private HorizontalItemBar mReturn;                  //返现

    @ViewInject(R.id.wallet_income_expenditure)
    private HorizontalItemBar mIncomeExpenditure;       //收入和支出

    private WalletBean mWallet;                         //钱包信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_wallet_activity);
        ViewUtils.inject(this);
        /**
         * 根据本地设置决定是否显示公司基金模块
         */

        if (LocalUtils.isShowGarnoLorBao(this)){
            mCompanyFundLine.setVisibility(View.VISIBLE);
            mCompanyFundLay.setVisibility(View.VISIBLE);
        } else {
            mCompanyFundLine.setVisibility(View.GONE);
            mCompanyFundLay.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate refreshes the balances each time the screen comes
        // back to the foreground, including after the screens it opens.
        if (Utils.isNetworkConnected(this)){
            getWalletData();
        }
    }

    @OnClick({R.id.wallet_top_up,R.id.wallet_withdraw_deposit,R.id.wallet_consume_log,R.id.wallet_return,R.id.wallet_income_expenditure,R.id.wallet_balance_lay})
    public void click(View v){
        // A click on wallet_balance_lay is registered but matches no case, so it builds the Intent
        // and does nothing else.
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.wallet_top_up:
                intent.setClass(this, TopUpActivity.class);
                startActivityForResult(intent, TOP_UP);
                break;
            case R.id.wallet_withdraw_deposit:                      //提现
                intent.setClass(this, WalletWithdrawDepositActivity.class);
                // mWallet stays null until the first wallet reply has been parsed, so null is what
                // is sent before then.
                intent.putExtra("walletBean", mWallet);
                startActivity(intent);
                break;
            case R.id.wallet_consume_log:                           //跳转到消费记录中去
                startActivity(ConsumeLogActivity.class);
                break;
            case R.id.wallet_return:                                //返现
                intent.setClass(this, WalletReturnDetailActivity.class);
                intent.putExtra("walletBean", mWallet);
                startActivity(intent);
                break;
            case R.id.wallet_income_expenditure:                    //收入和支出
                startActivity(WalletDetailActivity.class);
                break;
        }
    }

    //获取钱包信息
    private void getWalletData(){
        RequestParams params = new RequestParams();
        post(HttpConstant.MY_WALLET, params, TOP_UP, true, true);
    }

    @Override
    public void requestSuccess(int requestCode, String result) {
        super.requestSuccess(requestCode, result);
        // Any exception while parsing or rendering is only printed, and putWallet is then skipped,
        // so the locally stored wallet is not overwritten.
        try {
            WalletData data = BeanUtils.parseJson(result, WalletData.class);
            mWallet = data.getData();
            initWalletData(mWallet);
            LocalUtils.putWallet(this, mWallet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initWalletData(WalletBean bean){
        /**
         * 金额以科学计数法表示且指数大于5时，换算成以万（W）为单位显示
         */
        if (String.valueOf(bean.getCurrentBalance()).contains("E")){
            String exponentText = String.valueOf(bean.getCurrentBalance()).split("E")[1];
            String mantissaText = String.valueOf(bean.getCurrentBalance()).split("E")[0];
            int exponent = Integer.valueOf(exponentText);
            double mantissa = Double.valueOf(mantissaText);
            // Large amounts always have exponent 7 or more and pass; a tiny amount like 5.0E-4 has
            // a negative exponent, so no text is set and the view keeps what it showed before.
            if (exponent>5){
                // Multiplies the mantissa by 10^(exponent-4), giving the amount in units of 10^4: 1.5E7
                // loops 3 times to 1500.0, shown as "1500.0W".
                for (int i = 0; i < (exponent-4); i++) {
                    mantissa *= 10;
                }
                mBalance.setText(mantissa + "W");
            }
        } else {
            mBalance.setText(String.valueOf(bean.getCurrentBalance()));
        }

        // The basic account is shown as plain String.valueOf text with no W conversion.
        mBasicAccount.setText(String.valueOf(bean.getBasicAccount()));
        // First top-up money goes through the same E-notation conversion as the balance.
        if (String.valueOf(bean.getFirstMoney()).contains("E")){
            String exponentText = String.valueOf(bean.getFirstMoney()).split("E")[1];
            String mantissaText = String.valueOf(bean.getFirstMoney()).split("E")[0];
            int exponent = Integer.valueOf(exponentText);
            double mantissa = Double.valueOf(mantissaText);
            if (exponent>5){
                for (int i = 0; i < (exponent-4); i++) {
                    mantissa *= 10;
                }
                mFirstTopUp.setText(mantissa + "W");
            }
        } else {
            mFirstTopUp.setText(String.valueOf(bean.getFirstMoney()));
        }
        // Cashback and company fund amounts are shown unconverted, even when in E notation.
        mReturnMoney.setText(String.valueOf(bean.getReturnMoney()));
        mCompanyFund.setText(String.valueOf(bean.getCompanyFund()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the top-up screen refetches here; onResume, which runs
        // right after onActivityResult, also fetches when the network is connected.
        if (requestCode == TOP_UP && resultCode == RESULT_OK){
            getWalletData();
        }
    }
}

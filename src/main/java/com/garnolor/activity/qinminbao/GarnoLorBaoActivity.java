/*
 * Shows the user's GarnoLorBao figures (title, balance, principal, profit) and opens history,
 * product buying, top-up or withdrawal. onResume posts GET_DATA, and requestSuccess stores the
 * reply in mBean and fills the views; buy and withdraw do nothing until mBean is set. Withdrawal
 * goes through a dialog that calls back withdraw. Mode 1 first runs a WeChat authorization and
 * resumes when the receiver registered in onCreate gets a broadcast carrying the openid, while
 * other modes post at once. A successful withdrawal refetches the figures and closes the dialog.
 */
package com.garnolor.activity.qinminbao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garnolor.R;
import com.garnolor.activity.BaseAcitivity;
import com.garnolor.activity.wallet.TopUpActivity;
import com.garnolor.bean.JsonBooleanBean;
import com.garnolor.bean.GarnoLorBaoBean;
import com.garnolor.constant.Constant;
import com.garnolor.constant.HttpConstant;
import com.garnolor.data.GarnoLorBaoData;
import com.garnolor.dialog.CommonDialog;
import com.garnolor.dialog.GarnoLorBaOWithdrawDepositDialog;
import com.garnolor.utils.BeanUtils;
import com.garnolor.utils.Utils;
import com.garnolor.view.HorizontalItemBar;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class GarnoLorBaoActivity extends BaseAcitivity implements GarnoLorBaOWithdrawDepositDialog.WithdrawDepositListener {

    /**
     * Request codes that requestSuccess switches on: the account figures and the withdrawal
     * result.
     */
    private static final int GET_DATA = 1;
    private static final int WITHDRAW = 2;

    @ViewInject(R.id.qinminbao_name)
    private TextView mName;
    @ViewInject(R.id.qinminbao_wallet_balance)
    private TextView mBalance;
    @ViewInject(R.id.qinminbao_earnings)
    private TextView mEarnings;
    @ViewInject(R.id.qinminbao_histroy)
    private TextView mHistroy;
    @ViewInject(R.id.qinminbao_buy)
    private HorizontalItemBar mBuy;
    @ViewInject(R.id.qinminbao_top_up)
    private HorizontalItemBar mTopUp;
    @ViewInject(R.id.qinminbao_withdraw)
    private HorizontalItemBar mWithdraw;
    @ViewInject(R.id.qinminbao_principal)
    private TextView mPrincipal;

    private GarnoLorBaOWithdrawDepositDialog mDialog;
    private CommonDialog mSureDialog;

    private BroadcastReceiver mReceiver;

    /**
     * Last figures from GET_DATA. It stays null until the first reply with data, and click checks
     * it before buy and withdraw.
     */
    private GarnoLorBaoBean mBean;

    private IWXAPI mApi;

    /**
     * Saved by withdraw for mode 1 and read by the broadcast receiver when the openid arrives.
     * withdraw must therefore run before that broadcast, or the post goes out with mode 0 and no
     * amount.
     */
    private String mPrice;
    private int mMode;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qinminbao_activity);
        ViewUtils.inject(this);
        // One withdrawal dialog is built up front and reused; the direct path and the low-balance
        // path both show this same instance.
        mDialog = new GarnoLorBaOWithdrawDepositDialog(this);
        registBroad();
    }

    private void registBroad() {
        // 注册广播，接收微信授权返回的openid (only this app's own WXEntryActivity may send it)
        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // The openid becomes the account, and user name and bank go out empty; mode and
                // amount come from the fields saved in withdraw.
                withdrawReq(mMode, mPrice, intent.getStringExtra("openid"), "", "");
            }
        };
        IntentFilter filter = new IntentFilter(Constant.WITHDRAW);
        registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Figures are refetched on every resume, not only at creation.
        getData();
    }

    @OnClick({ R.id.qinminbao_histroy, R.id.qinminbao_buy, R.id.qinminbao_top_up, R.id.qinminbao_withdraw })
    public void click(View v) {
        // Buying and withdrawing need the account's figures, so they wait for the first reply.
        if (mBean == null && (v.getId() == R.id.qinminbao_buy || v.getId() == R.id.qinminbao_withdraw)) {
            return;
        }
        switch (v.getId()) {
            case R.id.qinminbao_histroy:
                //查询历史
                startActivity(GarnoLorBaOConsumeLogActivity.class);
                break;
            case R.id.qinminbao_buy:
                //跳转亲民宝产品
                Intent intent = new Intent(GarnoLorBaoActivity.this, GarnoLorBaoProductActivity.class);
                // The product screen receives the balance as text formatted by Utils.formatDouble
                // under the key "money".
                intent.putExtra("money", Utils.formatDouble(mBean.getBalance()));
                startActivity(intent);
                break;
            case R.id.qinminbao_top_up:
                //钱包充值
                Intent topUpIntent = new Intent(GarnoLorBaoActivity.this, TopUpActivity.class);
                topUpIntent.putExtra("qinminbao", true);
                startActivity(topUpIntent);
                break;
            case R.id.qinminbao_withdraw:
                //提现
                if (!Utils.isNetworkConnected(this)) {
                    toast("网络已断开，请检查您的网络！");
                    return;
                }
                // Below 100, a confirmation appears first, and only its continue button shows the
                // withdrawal dialog.
                if (mBean.getBalance() < 100) {
                    mSureDialog = new CommonDialog(this);
                    mSureDialog.show();
                    mSureDialog.setTitleText("提示");
                    mSureDialog.setContentText("您的亲民宝余额不足100元，继续提现将出售您的亲民宝产品。是否继续？");
                    mSureDialog.setRightBtnText("继续");
                    mSureDialog.setLeftBtnText("取消");
                    mSureDialog.setCommonBtnListener(new CommonDialog.CommonDialogBtnListener() {

                        @Override
                        public void right(View v) {
                            mSureDialog.dismiss();
                            mDialog.show();
                            // principal and profit are strings and must parse as numbers, or
                            // Double.valueOf throws. Example: balance 40, principal "30" and
                            // profit "5" give 75.0, so the amount is preset to "75.0"; a total of
                            // 100 or more leaves the amount unset.
                            double total = mBean.getBalance() + Double.valueOf(mBean.getPrincipal()) + Double.valueOf(mBean.getProfit());
                            if (total < 100) {
                                mDialog.setMoney(String.valueOf(total));
                            }
                        }

                        @Override
                        public void left(View v) {
                            mSureDialog.dismiss();
                        }
                    });
                }else{
                    mDialog.show();
                }
                // The listener is set after show on both paths, so the dialog's confirmation
                // always lands in withdraw.
                mDialog.setWithdrawDepositListener(this);
                break;
            default:
                break;
        }
    }

    private void getData() {
        RequestParams params = new RequestParams();
        post(HttpConstant.MY_QINMINBAO, params, GET_DATA, true, true);
    }

    private void withdrawReq(int mode, String price, String account, String userName, String bankName) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("withdrawalsMoney", price);
        params.addBodyParameter("account", account);
        params.addBodyParameter("accountUserName", userName);
        params.addBodyParameter("accountType", String.valueOf(mode));
        params.addBodyParameter("accountBank", bankName);
        post(HttpConstant.QINMINBAO_WITHDRAW, params, WITHDRAW, true, true);
    }

    @Override
    public void withdraw(int mode, String price, String account, String userName, String bankName) {
        // Mode 1 cannot post yet because it needs the WeChat openid, which arrives later through
        // the Constant.WITHDRAW broadcast.
        if (mode == 1) {
            // 保存提现信息，微信授权返回openid后再提交
            mMode = mode;
            mPrice = price;
            mApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
            mApi.registerApp("YOUR_WX_APP_ID");

            // Asks for user-info scope authorization; the openid comes back as the broadcast
            // handled in registBroad, not as a return value here.
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";

            mApi.sendReq(req);
        } else {
            // Other modes post straight away with the account, name and bank that the dialog
            // supplied.
            withdrawReq(mode, price, account, userName, bankName);
        }
    }

    private void initData(GarnoLorBaoBean bean) {
        mBalance.setText(Utils.formatDouble(bean.getBalance()));
        String title = "";
        // A null or empty title is replaced by a fixed fallback label.
        if (bean.getTitle() == null || "".equals(bean.getTitle())) {
            title = "暂无";
        } else {
            title = bean.getTitle();
        }
        mName.setText(title);
        mPrincipal.setText(bean.getPrincipal());
        mEarnings.setText(bean.getProfit());
    }

    public void requestSuccess(int requestCode, String result) {
        super.requestSuccess(requestCode, result);
        switch (requestCode) {
            case GET_DATA:
                try {
                    GarnoLorBaoData data = BeanUtils.parseJson(result, GarnoLorBaoData.class);
                    // mBean and the views change only when the reply carries data; a parse failure
                    // is caught and leaves the previous figures in place.
                    if (data.getData() != null) {
                        mBean = data.getData();
                        initData(data.getData());
                    }
                } catch (Exception e) {}
                break;
            case WITHDRAW:
                try {
                    JsonBooleanBean jsonBean = BeanUtils.parseJson(result, JsonBooleanBean.class);
                    // Only a true result refetches the figures and closes the dialog; a false or
                    // unparsable reply leaves the dialog open.
                    if (jsonBean.isData()) {
                        getData();
                        mDialog.dismiss();
                    }
                } catch (Exception e) {}
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the registration in registBroad, so the receiver does not
        // outlive the activity.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }
}

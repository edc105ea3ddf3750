/*
 * Reads a top-up amount and a payment mode, posts the top-up to one of two endpoints, and on a
 * non-empty reply starts the payment step for that mode. The radio listener keeps mPayMode in step
 * with the checked button. click checks the network and the amount, then picks the endpoint from
 * mIsFromQmb. requestSuccess branches on mPayMode to call check or genPayReq, and the paySucceed
 * override closes the screen with RESULT_OK on success.
 */
package com.garnolor.activity.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garnolor.R;
import com.garnolor.activity.pay.PayBaseActivity;
import com.garnolor.bean.JsonStringBean;
import com.garnolor.constant.HttpConstant;
import com.garnolor.utils.BeanUtils;
import com.garnolor.utils.Utils;

/**
 * <p>Title:TopUpActivity.java</p>
 * <p>Description: 充值</p>
 */
public class TopUpActivity extends PayBaseActivity {
	@ViewInject(R.id.top_up_weixin)
	private RadioButton mWeiXin;
	@ViewInject(R.id.top_up_zhifubao)
	private RadioButton mZhiFuBao;
	@ViewInject(R.id.top_up_pay_btn)
	private Button mPayBtn;
	@ViewInject(R.id.top_up_pay_styles_rg)
	private RadioGroup mPayStylesRg;
	@ViewInject(R.id.top_up_price)
	private EditText mTopUpPrice;
	/**
	 * Trimmed amount from the last click; requestSuccess reuses it when it builds the payment, so
	 * it must stay unchanged between the post and its reply.
	 */
	private String mTopUpMoney;
	/**
	 * Read once in onCreate from the "qinminbao" extra, defaulting to false. It picks the endpoint
	 * and amount parameter in click, and the label and success path in requestSuccess.
	 */
	private boolean mIsFromQmb;
	/**
	 * Starts at ZFB_PAY, so paying without touching the radio group sends type "1".
	 */
	private int mPayMode = ZFB_PAY;
	private static final int ZFB_PAY = 1;
	private static final int WX_PAY = 2;
	private static final int BANK_PAY = 3;
	/**
	 * Request code shared by both top-up posts, so one case in requestSuccess handles either
	 * reply.
	 */
	private static final int TOP_UP_ONE = 4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.top_up_activity);
		ViewUtils.inject(this);
		mIsFromQmb = getIntent().getBooleanExtra("qinminbao", false);
		mPayStylesRg.setOnCheckedChangeListener(listener);
	}
	
	RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Any checked id other than the two known buttons leaves mPayMode unchanged.
			switch (checkedId) {
			case R.id.top_up_zhifubao:
				mPayMode = ZFB_PAY;
				break;
			case R.id.top_up_weixin:
				mPayMode = WX_PAY;
				break;
			default:
				break;
			}
		}
	};
	
	@OnClick(R.id.top_up_pay_btn)
	public void click(View v){
		if (!Utils.isNetworkConnected(this)) {
			toast("网络已断开，请检查您的网络！");
			return;
		} 
		mTopUpMoney = mTopUpPrice.getText().toString().trim();
		// Text that Utils.isNumber rejects stops here with a toast, so no request is sent.
		if (!Utils.isNumber(mTopUpMoney)) {
			toast("请输入您要充值的金额");
			return;
		} 
		if (mIsFromQmb) {
			topUpGarnoLorBao();
		} else {
			topUpWallet();
		}
	}
	
	private void topUpWallet() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", String.valueOf(mPayMode));
		params.addBodyParameter("money", mTopUpMoney);
		post(HttpConstant.TOP_UP_ONE, params, TOP_UP_ONE, true, true);
	}
	
	private void topUpGarnoLorBao() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", String.valueOf(mPayMode));
		// Same request as topUpWallet, except the amount goes under "rechargeMoney" and is posted
		// to QINMINBAO_TOP_UP.
		params.addBodyParameter("rechargeMoney", mTopUpMoney);
		post(HttpConstant.QINMINBAO_TOP_UP, params, TOP_UP_ONE, true, true);
	}
	
	@Override
	public void requestSuccess(int requestCode, String result) {
		super.requestSuccess(requestCode, result);
		switch (requestCode) {
		case TOP_UP_ONE:
			JsonStringBean js = BeanUtils.parseJson(result, JsonStringBean.class);
			// A null or empty data string ends the handling silently, with no toast.
			if (js.getData() != null && !"".equals(js.getData())) {
				switch (mPayMode) {
				case ZFB_PAY:
					if (mIsFromQmb) {//亲民宝
						// The success path is HttpConstant.getPath() plus PAY_SUCCESS_TQ here, or
						// plus PAY_SUCCESS_TW in the else branch, chosen by mIsFromQmb.
						check("充值", "亲民宝", mTopUpMoney, js.getData(), HttpConstant.getPath() + HttpConstant.PAY_SUCCESS_TQ);
					} else {//亲民钱宝
						check("充值", "亲民钱宝", mTopUpMoney, js.getData(), HttpConstant.getPath() + HttpConstant.PAY_SUCCESS_TW);
					}
					break;//调用支付宝
				case WX_PAY:
					// genPayReq runs only when msgApi.openWXApp() returns true; otherwise a toast
					// is shown and nothing is paid.
					if (msgApi.openWXApp()) {
						genPayReq(js.getData());
					} else {
						Toast.makeText(this, "您还未安装微信！", Toast.LENGTH_SHORT).show();
					}
					break;//调用微信
				default:
					break;
				}
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void paySucceed(boolean isSucceed) {
		// On success, RESULT_OK is reported to the starting activity and the screen closes. On
		// failure the screen stays open, keeping the entered amount.
		if (isSucceed) {
			toast("充值成功");
			setResult(RESULT_OK);
			finish();
		} else {
			toast("支付失败");
		}
	}
	
}

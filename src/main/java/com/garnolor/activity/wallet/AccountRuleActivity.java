/*
 * Displays the basic account's rules as a fixed, numbered text in a scrollable view: onCreate
 * inflates the layout, injects mRuleTv, then sets the text.
 */
package com.garnolor.activity.wallet;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garnolor.R;
import com.garnolor.activity.BaseAcitivity;

/**
 * 基本账户规则说明
 */
public class AccountRuleActivity extends BaseAcitivity {
	
	@ViewInject(R.id.account_return_rule_introduce)
	private TextView mRuleTv;
	
	private String mText = "1、基本账户由会员通过手机充值和商品退货款项组成；\n" +
			"2、基本账户提现，不需要任何手续费；\n" +
			"3、当基本账户金额大于等于100元时，用户提现的金额必须大于等于100元；当基本账户金额小于100元时，用户必须全部提完；";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_rule_activity);
		// Injection looks up the annotated ids in the content view, so it has to follow
		// setContentView; before it mRuleTv is null.
		ViewUtils.inject(this);
		
		mRuleTv.setText(mText);
		mRuleTv.setMovementMethod(ScrollingMovementMethod.getInstance());
	}
}

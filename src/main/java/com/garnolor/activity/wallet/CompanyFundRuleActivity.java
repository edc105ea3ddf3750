/*
 * Shows the company fund's rules as a fixed text in a scrollable TextView; onCreate sets the
 * layout, injects mRuleTv by its annotation and only then fills it.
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
 * 公司基金规则说明
 */
public class CompanyFundRuleActivity extends BaseAcitivity {
	
	@ViewInject(R.id.company_fund_return_rule_introduce)
	private TextView mRuleTv;
	
	/**
	 * Five numbered rules, each with a tab after its number and ended by a newline except the
	 * last.
	 */
	private String mText = "1、	公司基金由会员消费返现和推荐返现提现时，自动2%转入的；\n" +
			"2、	会员只要有好的项目，均可以申请公司基金；\n" +
			"3、	会员申请公司基金后，公司管理者进行决策，如果允许会员使用该部分基金，将通知会员；\n" +
			"4、	会员最终要到公司，进行办理相关手续，并拿到相应的金额；\n" +
			"5、	根据不同的项目，申请公司基金，需要给公司一定的分红，到期后本金和所有所得需要归还到公司基金；";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.companyfund_rule_activity);
		ViewUtils.inject(this);
		
		mRuleTv.setText(mText);
		mRuleTv.setMovementMethod(ScrollingMovementMethod.getInstance());
	}
}

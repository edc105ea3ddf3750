/*
 * Shown after a failed payment. One button opens the order list and closes this screen; the other
 * only closes it, so the user goes back to the screen beneath. Any other view id is ignored.
 */
package com.garnolor.activity.shopping;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garnolor.R;
import com.garnolor.activity.BaseAcitivity;

public class PayBadActivity extends BaseAcitivity {
	
	@ViewInject(R.id.pay_bad_look_indent)
	private Button mLookIndentBtn;
	@ViewInject(R.id.pay_bad_continue_pay)
	private Button mContinuePayBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_bad_activity);
		ViewUtils.inject(this);
	}

	

	@OnClick({R.id.pay_bad_look_indent,R.id.pay_bad_continue_pay})
	public void click(View v) {
		switch (v.getId()) {
		case R.id.pay_bad_look_indent:
			startActivity(IndentActivity.class);
			finish();
			break;
		case R.id.pay_bad_continue_pay:
			finish();
			break;
		default:
			break;
		}
	}
}

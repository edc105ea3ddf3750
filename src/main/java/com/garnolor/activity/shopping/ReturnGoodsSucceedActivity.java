/*
 * Confirmation screen after a return request. Its two buttons either open the order list or switch
 * the main screen's bottom navigation to index 2, and both close this screen.
 */
package com.garnolor.activity.shopping;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garnolor.MainActivity;
import com.garnolor.R;
import com.garnolor.activity.BaseAcitivity;

public class ReturnGoodsSucceedActivity extends BaseAcitivity {

	@ViewInject(R.id.return_goods_continue_shopping)
	private Button mContinueShopping;// 继续购物
	@ViewInject(R.id.return_goods_look_indent)
	private Button mLookIndent;// 查看订单

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.return_goods_succeed_activity);
		ViewUtils.inject(this);
	}

	@OnClick({ R.id.return_goods_look_indent, R.id.return_goods_continue_shopping })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.return_goods_look_indent:
			startActivity(IndentActivity.class);
			finish();
			break;
		case R.id.return_goods_continue_shopping:
			// Goes through MainActivity's static instance, so the main screen must still exist.
			// markerClick runs before the tab index is set.
			MainActivity.getInstance().markerClick();
			MainActivity.getInstance().getBottomNavView().setNavSelectIndex(2);
			finish();
			break;
		default:
			break;
		}
	}
}

/*
 * Loads the user's delivery addresses into a list when it starts and lets the user pick one. The
 * picked address's id is posted as the selected address, and a true reply closes the screen. An
 * empty address list opens the address management screen and finishes this one. The back action
 * also submits the selection, so with nothing picked it only shows a toast.
 */
package com.garnolor.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garnolor.R;
import com.garnolor.activity.BaseAcitivity;
import com.garnolor.adapter.shopping.ChooseAddressAdapter;
import com.garnolor.bean.AddressBean;
import com.garnolor.bean.JsonBooleanBean;
import com.garnolor.constant.HttpConstant;
import com.garnolor.data.AddressData;
import com.garnolor.utils.BeanUtils;
import com.garnolor.view.ListViewInScrollView;

import java.util.List;

/**
 * 
 * 选择收货地址
 * 
 */
public class ChooseRecipientsAddressActivity extends BaseAcitivity {

	/**
	 * Request codes that requestSuccess uses to tell the address-list reply from the selection
	 * reply.
	 */
	private static final int GET_ADDRESS = 1;
	private static final int SELECT_ADDRESS = 2;

	@ViewInject(R.id.choose_recipients_address_save_btn)
	private Button mSaveAddressBtn;

	@ViewInject(R.id.choose_recipients_address_list)
	private ListViewInScrollView mAddressLv;

	private List<AddressBean> mAddressDatas;// 所有地址数据
	private ChooseAddressAdapter adapter;
	private AddressBean mSelectBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_recipients_address_activity);
		ViewUtils.inject(this);
		getAddressData();
	}

	@OnClick({ R.id.choose_recipients_address_save_btn })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.choose_recipients_address_save_btn:
			selectAddress();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取收货地址
	 */
	private void getAddressData() {
		RequestParams params = new RequestParams();
		post(HttpConstant.USER_ADDRESS, params, GET_ADDRESS, true, true);
	}

	/**
	 * 选择地址
	 */
	private void selectAddress() {
		// Before the list has loaded (or when loading failed) there is nothing selected.
		mSelectBean = adapter == null ? null : adapter.getSelectBean();
		RequestParams params = new RequestParams();
		if (mSelectBean == null) {
			toast(this, "请选择一个地址", Toast.LENGTH_SHORT);
		} else {
			// The numeric id is sent as a string body parameter.
			params.addBodyParameter("id", String.valueOf(mSelectBean.getId()));
			post(HttpConstant.SELECT_ADDRESS, params, SELECT_ADDRESS, true,
					true);
		}
	}

	@Override
	public void requestSuccess(int requestCode, String result) {
		super.requestSuccess(requestCode, result);
		switch (requestCode) {
		case GET_ADDRESS:
			try {
				AddressData data = BeanUtils.parseJson(result,
						AddressData.class);
				// A null or empty list means there is nothing to pick from, so the user is sent to
				// the address management screen.
				if (data.getData().getUserAddressList() == null
						|| data.getData().getUserAddressList().isEmpty()) {
					startActivity(PersonalAddressActivity.class);
					finish();
				}
				mAddressDatas = data.getData().getUserAddressList();
				// The adapter keeps track of the picked row, which selectAddress reads through
				// getSelectBean.
				adapter = new ChooseAddressAdapter(this, mAddressDatas,
						R.layout.choose_recipients_address_item_view);
				mAddressLv.setAdapter(adapter);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case SELECT_ADDRESS:
			try {
				JsonBooleanBean jb = BeanUtils.parseJson(result,
						JsonBooleanBean.class);
				// The screen closes only on a true reply; otherwise the user can pick again.
				if (jb.isData()) {
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Back navigation goes through selectAddress, so leaving this screen records the picked
	 * address first.
	 */
	@Override
	public void goBack(View v) {
		selectAddress();
	}
}

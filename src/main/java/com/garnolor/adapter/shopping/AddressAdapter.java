/*
 * Lists saved addresses in RecipientsAddressView rows with the user-data part hidden. Each row
 * shows the getpName, getcName, getaName and getAddress parts joined with no separator, plus a
 * right-side 修改 action.
 */
package com.garnolor.adapter.shopping;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.garnolor.R;
import com.garnolor.activity.personal.ChangeAddressActivity;
import com.garnolor.adapter.CommonAdapter;
import com.garnolor.adapter.ViewHolder;
import com.garnolor.bean.AddressBean;
import com.garnolor.view.item.RecipientsAddressView;

import java.util.List;

/**
 * 地址列表适配器
 *
 */
public class AddressAdapter extends CommonAdapter<AddressBean>{

	public AddressAdapter(Context context, List<AddressBean> datas,int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(ViewHolder holder, final AddressBean t) {
		
		RecipientsAddressView address = holder.getView(R.id.personal_address_item_address);
		address.setUserDataVisibility(View.GONE);
		address.setAddress(t.getpName()+t.getcName()+t.getaName()+t.getAddress());
		address.setRightText("修改");
		// Tapping passes the whole bean under "addressBean" to ChangeAddressActivity. Because t is
		// final, the listener captures this row's bean, and putExtra accepting it means
		// AddressBean is Serializable or Parcelable.
		address.setOnclickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(mContext,ChangeAddressActivity.class);
				intent.putExtra("addressBean", t);
				mContext.startActivity(intent);
					
			}
		});
		
	}
}

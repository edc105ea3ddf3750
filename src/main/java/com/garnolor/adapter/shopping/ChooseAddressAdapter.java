/*
 * Lists addresses with a checkbox each so that one can be picked. convert sets a row's check state
 * from isDefault and records it by position in mIsCheckedBox. mSelectBox holds the box checked
 * last, so checking another box unchecks it. getSelectBean returns the bean at the lowest position
 * marked true, or null when none is.
 */
package com.garnolor.adapter.shopping;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.garnolor.R;
import com.garnolor.adapter.CommonAdapter;
import com.garnolor.adapter.ViewHolder;
import com.garnolor.bean.AddressBean;
import com.garnolor.view.item.RecipientsAddressView;

import java.util.List;

/**
 * 地址选择适配器
 *
 */
public class ChooseAddressAdapter extends CommonAdapter<AddressBean>{

	private CheckBox mSelectBox;
	private SparseBooleanArray mIsCheckedBox;
	public ChooseAddressAdapter(Context context, List<AddressBean> datas,int layoutId) {
		super(context, datas, layoutId);
		// The size is only an initial capacity; entries appear as rows are bound, so getSelectBean
		// sees only positions that convert has reached.
		mIsCheckedBox = new SparseBooleanArray(datas.size());
	}

	@Override
	public void convert(final ViewHolder holder, AddressBean t) {
		final CheckBox cb = holder.getView(R.id.choose_recipients_address_item_cb);
		if (mDatas.get(holder.getPosition()).isDefault()) {
			cb.setChecked(true);
			mSelectBox = cb;
			mIsCheckedBox.append(holder.getPosition(), true);
		}else {
			cb.setChecked(false);
			mIsCheckedBox.append(holder.getPosition(), false);	
		}
		
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				// For example, with box A checked, checking B unchecks A first, then every
				// recorded flag is cleared and only B's position is set to true.
				if (mSelectBox != null && isChecked) {
					mSelectBox.setChecked(false);
				}
				mSelectBox = cb;
				// Keys are row positions, so this resets positions 0 to size()-1.
				for (int i = 0; i < mIsCheckedBox.size(); i++) {
					mIsCheckedBox.append(i, false);
				}
				mSelectBox.setChecked(isChecked);
				mIsCheckedBox.append(holder.getPosition(), isChecked);
			}
		});
		
		RecipientsAddressView address = holder.getView(R.id.choose_recipients_address_item_address);
		address.setUserData(t.getName()+"\t"+t.getTelephone());
		address.setAddress(t.getpName()+t.getcName()+t.getaName()+t.getAddress());
		address.setRightVisibility(View.GONE);
	}

	public AddressBean getSelectBean(){
		
		for (int i = 0; i < mIsCheckedBox.size(); i++) {
			
			if (mIsCheckedBox.get(i)) {
				return mDatas.get(i);
			}
		}
		return null;
	}
}

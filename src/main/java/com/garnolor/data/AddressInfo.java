/*
 * Wraps a single list, userAddressList, which is null rather than empty when the reply omits it.
 */
package com.garnolor.data;

import com.garnolor.bean.AddressBean;

import java.util.List;

/**
 * Address list payload of AddressData.
 */
public class AddressInfo implements IData{

	private List<AddressBean> userAddressList;

	public List<AddressBean> getUserAddressList() {
		return userAddressList;
	}
}

/*
 * Response wrapper whose payload is a single AddressBean rather than an Info wrapper type.
 */
package com.garnolor.data;

import com.garnolor.bean.AddressBean;

public class DefaultAddressData extends BaseData{

	private AddressBean data;

	public AddressBean getData() {
		return data;
	}

	public void setData(AddressBean data) {
		this.data = data;
	}
	
}

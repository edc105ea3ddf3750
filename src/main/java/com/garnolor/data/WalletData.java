/*
 * Wraps a single WalletBean in the data field, alongside whatever BaseData carries.
 */
package com.garnolor.data;

import com.garnolor.bean.WalletBean;

public class WalletData extends BaseData{
	private WalletBean data;

	public WalletBean getData() {
		return data;
	}

	public void setData(WalletBean data) {
		this.data = data;
	}
	
	
}

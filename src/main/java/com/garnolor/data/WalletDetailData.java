/*
 * Wraps a WalletDetailInfo payload in the data field, alongside whatever BaseData carries.
 */
package com.garnolor.data;

public class WalletDetailData extends BaseData{
	private WalletDetailInfo data;

	public WalletDetailInfo getData() {
		return data;
	}

	public void setData(WalletDetailInfo data) {
		this.data = data;
	}
	
	
}

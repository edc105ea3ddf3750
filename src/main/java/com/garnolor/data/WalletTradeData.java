/*
 * Wraps a WalletTradeInfo payload in the data field, alongside whatever BaseData carries.
 */
package com.garnolor.data;

public class WalletTradeData extends BaseData{
	private WalletTradeInfo data;

	public WalletTradeInfo getData() {
		return data;
	}

	public void setData(WalletTradeInfo data) {
		this.data = data;
	}

	
}

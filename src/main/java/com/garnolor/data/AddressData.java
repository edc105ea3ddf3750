/*
 * Response wrapper pairing the inherited status and message with one AddressInfo payload.
 */
package com.garnolor.data;

public class AddressData extends BaseData{

	private AddressInfo data;

	public AddressInfo getData() {
		return data;
	}

	public void setData(AddressInfo data) {
		this.data = data;
	}
    
}

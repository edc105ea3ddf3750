/*
 * Response wrapper holding a ConsumeReturnInfo payload beside the inherited status fields.
 */
package com.garnolor.data;

public class ConsumeReturnData extends BaseData{

	private ConsumeReturnInfo data;

	public ConsumeReturnInfo getData() {
		return data;
	}

	public void setData(ConsumeReturnInfo data) {
		this.data = data;
	}
	
}

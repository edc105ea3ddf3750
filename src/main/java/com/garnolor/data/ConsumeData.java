/*
 * Response wrapper holding a ConsumeDataInfo payload beside the inherited status fields.
 */
package com.garnolor.data;

public class ConsumeData extends BaseData{
	private ConsumeDataInfo data;

	public ConsumeDataInfo getData() {
		return data;
	}

	public void setData(ConsumeDataInfo data) {
		this.data = data;
	}

	
}

/*
 * Response wrapper carrying an IndentTotalInfo payload next to the inherited status fields.
 */
package com.garnolor.data;

public class IndentTotalData extends BaseData{
	private IndentTotalInfo data;

	public void setData(IndentTotalInfo data) {
		this.data = data;
	}

	public IndentTotalInfo getData() {
		return data;
	}
	
	
}

/*
 * Response wrapper holding an IndentInfo payload beside the inherited status fields.
 */
package com.garnolor.data;

public class IndentData extends BaseData{

	private IndentInfo data;

	public IndentInfo getData() {
		return data;
	}

	public void setData(IndentInfo data) {
		this.data = data;
	}
	
}

/*
 * Response wrapper holding a ConsultInfo payload beside the inherited status fields.
 */
package com.garnolor.data;

public class ConsultData extends BaseData{
	private ConsultInfo data;

	public ConsultInfo getData() {
		return data;
	}

	public void setData(ConsultInfo data) {
		this.data = data;
	}
}

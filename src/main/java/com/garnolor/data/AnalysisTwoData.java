/*
 * Response wrapper holding an AnalysisTwoInfo payload beside the inherited status fields.
 */
package com.garnolor.data;

public class AnalysisTwoData extends BaseData{
	private AnalysisTwoInfo data;

	public AnalysisTwoInfo getData() {
		return data;
	}

	public void setData(AnalysisTwoInfo data) {
		this.data = data;
	}
}

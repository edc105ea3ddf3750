/*
 * Response wrapper holding an AnalysisInfo payload beside the inherited status and message fields.
 */
package com.garnolor.data;

public class AnalysisData extends BaseData{
	private AnalysisInfo data;

	public AnalysisInfo getData() {
		return data;
	}

	public void setData(AnalysisInfo data) {
		this.data = data;
	}
	
}

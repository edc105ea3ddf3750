/*
 * Response wrapper holding a DetailsRecommendInfo payload beside the inherited status fields.
 */
package com.garnolor.data;

public class DetailsRecommendData extends BaseData{
	private DetailsRecommendInfo data;

	public DetailsRecommendInfo getData() {
		return data;
	}

	public void setData(DetailsRecommendInfo data) {
		this.data = data;
	}
}

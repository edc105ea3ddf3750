/*
 * Response wrapper holding an IndexReturnProductInfo payload beside the inherited status fields.
 */
package com.garnolor.data;

public class IndexReturnProductData extends BaseData{

	private IndexReturnProductInfo data;

	public IndexReturnProductInfo getData() {
		return data;
	}

	public void setData(IndexReturnProductInfo data) {
		this.data = data;
	}
	
}

/*
 * Response wrapper holding a ProductRightTypeInfo payload beside the inherited status fields.
 */
package com.garnolor.data;

public class ProductRightTypeData extends BaseData{

	private ProductRightTypeInfo data;

	public ProductRightTypeInfo getData() {
		return data;
	}

	public void setData(ProductRightTypeInfo data) {
		this.data = data;
	}
	
}

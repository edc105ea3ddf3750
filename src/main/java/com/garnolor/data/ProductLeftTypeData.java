/*
 * Response wrapper holding a ProductLeftTypeInfo payload beside the inherited status fields.
 */
package com.garnolor.data;

public class ProductLeftTypeData extends BaseData{

	private ProductLeftTypeInfo data;

	public ProductLeftTypeInfo getData() {
		return data;
	}

	public void setData(ProductLeftTypeInfo data) {
		this.data = data;
	}
	
}

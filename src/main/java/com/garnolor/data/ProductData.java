/*
 * Response wrapper holding a ProductInfo payload beside the inherited status fields.
 */
package com.garnolor.data;

public class ProductData extends BaseData{
	private ProductInfo data;

	public ProductInfo getData() {
		return data;
	}

	public void setData(ProductInfo data) {
		this.data = data;
	}

}

/*
 * Status fields come from BaseData. getData is null when the reply has no data object.
 */
package com.garnolor.data;

import com.garnolor.bean.ProductBean;

/**
 * Product detail reply; data is the ProductBean itself.
 */
public class ProductDetailData extends BaseData{

	private ProductBean data;

	public ProductBean getData() {
		return data;
	}
}

/*
 * One page of products in list, plus the Page that tells whether more follow. Either can be null
 * when the reply omits it.
 */
package com.garnolor.data;

import com.garnolor.bean.ProductBean;

import java.util.List;

/**
 * Product list payload of ProductData, with the Page returned with it.
 */
public class ProductInfo implements IData{

	private List<ProductBean> list;
	private Page page;

	public List<ProductBean> getList() {
		return list;
	}

	public Page getPage() {
		return page;
	}
}

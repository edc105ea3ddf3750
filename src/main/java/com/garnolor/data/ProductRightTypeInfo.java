/*
 * Serializable payload holding one unpaged ProductTypeBean list under styleList, the same element
 * type ProductLeftTypeInfo uses.
 */
package com.garnolor.data;

import com.garnolor.bean.ProductTypeBean;

import java.util.List;

public class ProductRightTypeInfo implements IData{

	private List<ProductTypeBean> styleList;
	
	public List<ProductTypeBean> getStyleList() {
		return styleList;
	}
	public void setStyleList(List<ProductTypeBean> styleList) {
		this.styleList = styleList;
	}
	
}

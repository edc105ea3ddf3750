/*
 * Serializable payload holding one unpaged list of ProductTypeBean entries under classifySubList,
 * null until set.
 */
package com.garnolor.data;

import com.garnolor.bean.ProductTypeBean;

import java.util.List;

public class ProductLeftTypeInfo implements IData{

	private List<ProductTypeBean> classifySubList;
	
	public List<ProductTypeBean> getClassifySubList() {
		return classifySubList;
	}
	public void setClassifySubList(List<ProductTypeBean> classifySubList) {
		this.classifySubList = classifySubList;
	}
}

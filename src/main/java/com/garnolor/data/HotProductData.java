/*
 * Response wrapper whose data is a bare list of IndexCategoryBean, with no Info type and no Page.
 */
package com.garnolor.data;

import com.garnolor.bean.IndexCategoryBean;

import java.util.List;

public class HotProductData extends BaseData{
	
	private List<IndexCategoryBean> data;

	public List<IndexCategoryBean> getData() {
		return data;
	}

	public void setData(List<IndexCategoryBean> data) {
		this.data = data;
	}

}

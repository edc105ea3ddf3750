/*
 * Response wrapper whose payload is a single IndentTotalBean, the same type that IndentTotalInfo
 * lists.
 */
package com.garnolor.data;

import com.garnolor.bean.IndentTotalBean;

public class IndentDetailData extends BaseData{

    private IndentTotalBean data;

	public IndentTotalBean getData() {
		return data;
	}

	public void setData(IndentTotalBean data) {
		this.data = data;
	}
	
	
}

/*
 * Serializable payload for one page of IndentTotalBean entries, held in orderSuperList, together
 * with its Page; both stay null until set.
 */
package com.garnolor.data;

import com.garnolor.bean.IndentTotalBean;

import java.util.List;

public class IndentTotalInfo implements IData{

	private List<IndentTotalBean> orderSuperList;
	private Page page;
	
	public List<IndentTotalBean> getOrderSuperList() {
		return orderSuperList;
	}
	public void setOrderSuperList(List<IndentTotalBean> orderSuperList) {
		this.orderSuperList = orderSuperList;
	}
	public Page getPage() {
		return page;
	}
	public void setPage(Page page) {
		this.page = page;
	}
}

/*
 * Serializable payload for one page of IndentBean orders, held in the field listoder, together
 * with its Page; both are null until set.
 */
package com.garnolor.data;

import com.garnolor.bean.IndentBean;

import java.util.List;

public class IndentInfo implements IData{

	private List<IndentBean> listoder;
	private Page page;
	
	public List<IndentBean> getListoder() {
		return listoder;
	}
	public void setListoder(List<IndentBean> listoder) {
		this.listoder = listoder;
	}
	public Page getPage() {
		return page;
	}
	public void setPage(Page page) {
		this.page = page;
	}
}

/*
 * Serializable payload for one page of ConsultBean entries, kept under contactInfoList, with the
 * matching Page; both fields stay null until set.
 */
package com.garnolor.data;

import com.garnolor.bean.ConsultBean;

import java.util.List;

public class ConsultInfo implements IData{
	private List<ConsultBean> contactInfoList;
	private Page page;
	public List<ConsultBean> getContactInfoList() {
		return contactInfoList;
	}
	public void setContactInfoList(List<ConsultBean> contactInfoList) {
		this.contactInfoList = contactInfoList;
	}
	public Page getPage() {
		return page;
	}
	public void setPage(Page page) {
		this.page = page;
	}
}

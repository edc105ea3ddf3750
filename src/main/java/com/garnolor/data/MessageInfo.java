/*
 * Serializable payload for one page of MessageBean entries, held in announList, together with its
 * Page; both are null until set.
 */
package com.garnolor.data;

import com.garnolor.bean.MessageBean;

import java.util.List;

public class MessageInfo implements IData{
	private List<MessageBean> announList;
	private Page page;
	public List<MessageBean> getAnnounList() {
		return announList;
	}
	public void setAnnounList(List<MessageBean> announList) {
		this.announList = announList;
	}
	public Page getPage() {
		return page;
	}
	public void setPage(Page page) {
		this.page = page;
	}
}

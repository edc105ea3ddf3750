/*
 * Serializable payload for one page of GarnoLorBaoConsumeBean history entries together with the
 * Page describing that page; both fields stay null until their setters run.
 */
package com.garnolor.data;

import com.garnolor.bean.GarnoLorBaoConsumeBean;

import java.util.List;

public class GarnoLorBaoConsumeInfo implements IData{

    private List<GarnoLorBaoConsumeBean> garnoLorBaoHistoryVOList;
    private Page page;
	public List<GarnoLorBaoConsumeBean> getGarnoLorBaoHistoryVOList() {
		return garnoLorBaoHistoryVOList;
	}
	public void setGarnoLorBaoHistoryVOList(
			List<GarnoLorBaoConsumeBean> garnoLorBaoHistoryVOList) {
		this.garnoLorBaoHistoryVOList = garnoLorBaoHistoryVOList;
	}
	public Page getPage() {
		return page;
	}
	public void setPage(Page page) {
		this.page = page;
	}
}

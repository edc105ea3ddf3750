/*
 * Serializable payload for one page of ConsumeBean consumption records together with the Page
 * describing it; both fields are null until set.
 */
package com.garnolor.data;

import com.garnolor.bean.ConsumeBean;

import java.util.List;

public class ConsumeDataInfo implements IData{

    private List<ConsumeBean> consumptionList;
    private Page page;
	
	public List<ConsumeBean> getConsumptionList() {
		return consumptionList;
	}
	public void setConsumptionList(List<ConsumeBean> consumptionList) {
		this.consumptionList = consumptionList;
	}
	public Page getPage() {
		return page;
	}
	public void setPage(Page page) {
		this.page = page;
	}
}

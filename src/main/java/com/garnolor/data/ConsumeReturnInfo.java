/*
 * Serializable payload for one page of ConsumeReturnBean entries, their Page, and a money amount;
 * every field is null until set.
 */
package com.garnolor.data;

import com.garnolor.bean.ConsumeReturnBean;

import java.util.List;

public class ConsumeReturnInfo implements IData{
	/**
	 * Amount kept as text, so a caller must parse it before any arithmetic and check for null
	 * first.
	 */
	private String money;
	private List<ConsumeReturnBean> consumptionBackNowVOList;
	private Page page;
	
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public List<ConsumeReturnBean> getConsumptionBackNowVOList() {
		return consumptionBackNowVOList;
	}
	public void setConsumptionBackNowVOList(
			List<ConsumeReturnBean> consumptionBackNowVOList) {
		this.consumptionBackNowVOList = consumptionBackNowVOList;
	}
	public Page getPage() {
		return page;
	}
	public void setPage(Page page) {
		this.page = page;
	}
	
}

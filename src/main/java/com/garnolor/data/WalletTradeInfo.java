/*
 * One page of WalletTradeBean records held in tradeDetailList, with page describing the paging;
 * both fields stay null until a setter runs, so readers see null, not an empty list.
 */
package com.garnolor.data;

import com.garnolor.bean.WalletTradeBean;

import java.util.List;

public class WalletTradeInfo implements IData{
	private List<WalletTradeBean> tradeDetailList;
	private Page page;
	public List<WalletTradeBean> getTradeDetailList() {
		return tradeDetailList;
	}
	public void setTradeDetailList(List<WalletTradeBean> tradeDetailList) {
		this.tradeDetailList = tradeDetailList;
	}
	public Page getPage() {
		return page;
	}
	public void setPage(Page page) {
		this.page = page;
	}
}

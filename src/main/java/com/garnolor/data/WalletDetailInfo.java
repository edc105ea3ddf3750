/*
 * Same shape as ProductInfo: a list of wallet entries plus its Page. Each is null when the reply
 * omits it.
 */
package com.garnolor.data;

import com.garnolor.bean.WalletDetailBean;

import java.util.List;

/**
 * Wallet detail payload of WalletDetailData, with the Page returned with it.
 */
public class WalletDetailInfo implements IData{

	private List<WalletDetailBean> list;
	private Page page;

	public List<WalletDetailBean> getList() {
		return list;
	}

	public Page getPage() {
		return page;
	}
}

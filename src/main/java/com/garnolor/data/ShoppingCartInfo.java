/*
 * One page of ShoppingCartBean items held in shoppList, with page describing the paging; both
 * fields stay null until a setter runs, so a list that was never set reads as null rather than
 * empty.
 */
package com.garnolor.data;

import com.garnolor.bean.ShoppingCartBean;

import java.util.List;

public class ShoppingCartInfo implements IData{
    private List<ShoppingCartBean> shoppList;
    private Page page;

    public List<ShoppingCartBean> getShoppList() {
        return shoppList;
    }

    public void setShoppList(List<ShoppingCartBean> shoppList) {
        this.shoppList = shoppList;
    }

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }
}

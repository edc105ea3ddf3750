package com.garnolor.data;

import com.garnolor.bean.GarnoLorBaoProductBean;

import java.util.List;

/**
 * One page of GarnoLorBaoProductBean items, with page describing the paging. Both fields stay null
 * until a setter runs.
 */
public class GarnoLorBaoProductInfo implements IData {
    private List<GarnoLorBaoProductBean> garnoLorBaoSaleVOList;
    private Page page;

    public List<GarnoLorBaoProductBean> getGarnoLorBaoSaleVOList() {
        return garnoLorBaoSaleVOList;
    }

    public void setGarnoLorBaoSaleVOList(List<GarnoLorBaoProductBean> garnoLorBaoSaleVOList) {
        this.garnoLorBaoSaleVOList = garnoLorBaoSaleVOList;
    }

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }

}

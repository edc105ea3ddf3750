/*
 * One page of RecommendReturnBean items, with page describing the paging, plus a money value kept
 * as a String; every field stays null until its setter runs.
 */
package com.garnolor.data;

import com.garnolor.bean.RecommendReturnBean;

import java.util.List;

public class RecommendReturnInfo implements IData{
    /**
     * Stored as text, not a number; nothing here parses or checks its format.
     */
    private String money;
    private List<RecommendReturnBean> recommendBackNowVOList;
    private Page page;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public List<RecommendReturnBean> getRecommendBackNowVOList() {
        return recommendBackNowVOList;
    }

    public void setRecommendBackNowVOList(List<RecommendReturnBean> recommendBackNowVOList) {
        this.recommendBackNowVOList = recommendBackNowVOList;
    }

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }
}

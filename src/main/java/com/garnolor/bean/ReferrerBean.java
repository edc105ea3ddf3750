/*
 * Pairs a list of User entries with a Page, so one object carries a slice of results together with
 * its paging data; both are plain fields with accessors.
 */
package com.garnolor.bean;

import com.garnolor.data.IData;
import com.garnolor.data.Page;

import java.util.List;

public class ReferrerBean implements IData {

    private List<User> recommemdPersonList;
    private Page page;

    public List<User> getRecommemdPersonList() {
        return recommemdPersonList;
    }

    public void setRecommemdPersonList(List<User> recommemdPersonList) {
        this.recommemdPersonList = recommemdPersonList;
    }

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }

}
